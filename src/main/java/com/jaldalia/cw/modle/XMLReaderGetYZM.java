/*
 * Parses a verification code response into a ReponseData. Code and message from the head go into
 * data before the code is checked. On code 1 with a non-empty body, one map is built holding the
 * server's "passwd" under "yzm" plus up to seven user fields under their own names, and the list
 * is set on data at the end.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.jxtmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 获得验证码
 * 
 *
 */
public class XMLReaderGetYZM {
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

			data.setCode(code + "");
			data.setMsg(msg);

			if (code == 1) {
				// This try also catches a malformed body, which leaves the list empty without the
				// error toast that head failures get.
				try {
					if (!"".equals(body)) {
						JSONObject bod = new JSONObject(body);

						Map<String, String> yzmmap = new MyMap<String, String>();
						try {
							// "passwd" is stored as "yzm"; the other fields keep their server
							// names, each in its own try so missing ones are just skipped.
							yzmmap.put("yzm", bod.getString("passwd"));
						} catch (Exception e) {
						}
						try {
							yzmmap.put("name", bod.getString("name"));
						} catch (Exception e) {
						}
						try {
							yzmmap.put("uid", bod.getString("uid"));
						} catch (Exception e) {
						}

						try {
							yzmmap.put("cwappid", bod.getString("cwappid"));
						} catch (Exception e) {
						}

						try {
							yzmmap.put("headurl", bod.getString("headurl"));
						} catch (Exception e) {
						}

						try {
							yzmmap.put("phone", bod.getString("phone"));
						} catch (Exception e) {
						}

						try {
							yzmmap.put("sign", bod.getString("sign"));
						} catch (Exception e) {
						}

						try {
							yzmmap.put("addr", bod.getString("addr"));
						} catch (Exception e) {
						}

						// Added even when every field was missing.
						list.add(yzmmap);
					}
				} catch (Exception e) {
				}
			} else {
				// A failure code shows the server message; data already holds the code and
				// message.
				Toast.makeText(context, jsonObj0.getString("message"), 0).show();
			}
		} catch (JSONException e) {
			Toast.makeText(context, context.getResources().getString(R.string.error), 0).show();
			e.printStackTrace();
		}
		data.setList(list);
	}
}
