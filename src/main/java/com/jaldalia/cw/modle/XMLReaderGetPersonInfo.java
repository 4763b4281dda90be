/*
 * Parses a personal info response into a ReponseData. The head's code and message are always
 * copied to data once the head is read. On code 1 with a non-empty body, it walks
 * body.ads.items.detail.items and copies up to ten profile fields into a single map stored under
 * Logininfo keys. Any JSON failure shows a generic error toast, and the list is set on data at the
 * end in every case.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.jxtmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 获得个人信息
 * 
 *
 */
public class XMLReaderGetPersonInfo {
	/**
	 * 
	 * @param result
	 *            xml文件内容
	 * @param context
	 * @param data
	 *            封装
	 */
	public static void jsonToMaps(String result, Context context,
			ReponseData data) {
		// Always handed to data at the end, so callers get an empty list rather than none when
		// nothing was parsed.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			JSONObject jsonObj = XML.toJSONObject(result);
			Log.v("jsonObj", jsonObj + "");
			String root = jsonObj.getString("root");
			// 第二层 head body
			JSONObject jsonObj1 = new JSONObject(root);
			String head = jsonObj1.getString("head");
			String body = jsonObj1.getString("body");

			// 第二层按照head解析
			JSONObject jsonObj0 = new JSONObject(head);
			int code = jsonObj0.getInt("code");
			String msg = jsonObj0.getString("message");

			// Set before the code check, so a failure code and its message still reach data.
			data.setCode(code + "");
			data.setMsg(msg);

			if (code == 1) {
				// An empty body means no profile, leaving the list empty.
				if (!"".equals(body)) {
					JSONObject bodyjsonObj1 = new JSONObject(body);
					// This fixed nesting is required; a missing level throws JSONException, which
					// shows the error toast and leaves the list empty.
					JSONObject adsjsonObj1 = bodyjsonObj1.getJSONObject("ads");
					JSONObject adsjsonObj2 = adsjsonObj1.getJSONObject("items");
					JSONObject adsjsonObj3 = adsjsonObj2
							.getJSONObject("detail");
					JSONObject bod = adsjsonObj3.getJSONObject("items");

					Map<String, String> yzmmap = new MyMap<String, String>();

					// Each field has its own try so one missing field does not drop the others;
					// server names differ from stored keys, e.g. "nickname" goes under USERNAME
					// and "picUrl" under HEADURL.
					try {
						yzmmap.put(Logininfo.USERNAME, bod.getString("nickname"));
					} catch (Exception e) {
					}

					try {
						yzmmap.put(Logininfo.UID, bod.getString("uid"));
					} catch (Exception e) {
					}

					try {
						yzmmap.put(Logininfo.CWAPPID, bod.getString("cwappid"));
					} catch (Exception e) {
					}

					try {
						yzmmap.put(Logininfo.HEADURL, bod.getString("picUrl"));
					} catch (Exception e) {
					}

					try {
						yzmmap.put(Logininfo.PHONE, bod.getString("telephone"));
					} catch (Exception e) {
					}

					try {
						yzmmap.put(Logininfo.SIGN, bod.getString("sign"));
					} catch (Exception e) {
					}
					
					try {
						yzmmap.put(Logininfo.EMAIL, bod.getString("mail"));
					} catch (Exception e) {
					}
					
					try {
						yzmmap.put(Logininfo.SEX, bod.getString("sex"));
					} catch (Exception e) {
					}
					
					try {
						yzmmap.put(Logininfo.City, bod.getString("city"));
					} catch (Exception e) {
					}
					
					try {
						yzmmap.put(Logininfo.ADDR, bod.getString("addr"));
					} catch (Exception e) {
					}

					list.add(yzmmap);
				}

			} else {
				// Any code other than 1 shows the server message and leaves the list empty.
				Toast.makeText(context, jsonObj0.getString("message"), 0)
						.show();
			}
		} catch (JSONException e) {
			Toast.makeText(context, context.getResources().getString(R.string.error), 0).show();
			e.printStackTrace();
		}
		data.setList(list);
	}
}
