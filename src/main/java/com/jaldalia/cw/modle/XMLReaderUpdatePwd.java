/*
 * Turns an XML reply into JSON and copies the head's code and message into the given ReponseData.
 * When the code is 1 and the body is not blank, it packs the body's profile fields into one map.
 * The result list is handed to reponseData after the parse, either empty or holding that single
 * map. Failures are shown as short toasts.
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
 * 完成对xml的读取，转换成json
 */
public class XMLReaderUpdatePwd {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void jsonToMaps(String result, Context context, ReponseData reponseData) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			JSONObject jsonObj = XML.toJSONObject(result);
			Log.v("jsonObj", jsonObj + "");
			String root = jsonObj.getString("root");
			JSONObject jsonObj1 = new JSONObject(root);
			String head = jsonObj1.getString("head");
			String body = jsonObj1.getString("body");
			JSONObject jsonObj2 = new JSONObject(head);
			int code = jsonObj2.getInt("code");
			String msg = jsonObj2.getString("message");
			// These are stored before the body is read, so they stay set even if parsing the body
			// later fails.
			reponseData.setCode(code + "");
			reponseData.setMsg(msg);
			// 判断返回信息是否正常
			if (code != 1 || body == null) {// 结果异常
				Toast.makeText(context, jsonObj2.getString("message"),
						Toast.LENGTH_SHORT).show();
			} else {
				// A blank body, for example from an empty body element, adds no map.
				if (!"".equals(body.trim())) {
					JSONObject bod = new JSONObject(body);
					//解析body
					Map<String, String> yzmmap = new MyMap();// 每条记录封装成一个map
					// Each field is optional: a missing key throws inside its own try and is
					// skipped. A body with only nickname and uid gives a two-entry map.
					try {
						yzmmap.put(Logininfo.USERNAME, bod.getString("nickname"));
					} catch (Exception e) {
					}
					try {
						yzmmap.put("message", bod.getString("message"));
					} catch (Exception e) {
					
					}
					try {
					yzmmap.put(Logininfo.UID,bod.getString("uid"));
					} catch (Exception e) {
					
					}
					try {
					yzmmap.put(Logininfo.CWAPPID,bod.getString("cwappid"));
					} catch (Exception e) {
					
					}
					try {
					yzmmap.put(Logininfo.HEADURL,bod.getString("picUrl"));
					} catch (Exception e) {
					
					}
					try {
					yzmmap.put(Logininfo.PHONE,bod.getString("telephone"));
					} catch (Exception e) {
					
					}
					try {
					yzmmap.put(Logininfo.SIGN,bod.getString("sign"));
					} catch (Exception e) {
					
					}
					try {
						yzmmap.put(Logininfo.EMAIL,bod.getString("mail"));
					} catch (Exception e) {
					
					}
					try {
						yzmmap.put(Logininfo.SEX,bod.getString("sex"));
					} catch (Exception e) {
					
					}
					try {
						yzmmap.put(Logininfo.City,bod.getString("city"));
					} catch (Exception e) {
					
					}
					try {
						yzmmap.put(Logininfo.ADDR,bod.getString("addr"));
					} catch (Exception e) {
					
					}
					list.add(yzmmap);
				}
			}
		} catch (JSONException e) {
			// A JSON failure, such as a missing root, head or body element, shows the generic
			// error string instead of the server message.
			Toast.makeText(context,
					context.getResources().getString(R.string.error),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		reponseData.setList(list);
	}
}
