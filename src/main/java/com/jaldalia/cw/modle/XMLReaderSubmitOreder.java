/*
 * Reads a submit-order reply into a ReponseData, storing code and message first and then at most
 * one map built from the whole body. The body's keys are found by flattening its JSON text in
 * analyzeJsonToArray, and each key found is read back from the body itself.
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

public class XMLReaderSubmitOreder {

	public static void jsonToMaps(String xmlString, Context mContext,
			ReponseData data) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			JSONObject jsonObj = XML.toJSONObject(xmlString);
			Log.v("jsonObj", "" + jsonObj);
			String dataString = jsonObj.getString("root");
			JSONObject jsonDatastr = new JSONObject(dataString);
			String head = jsonDatastr.getString("head");
			String body = jsonDatastr.getString("body");
			JSONObject jsonHead = new JSONObject(head);
			int code = jsonHead.getInt("code");
			// message is required: without it this throws before the code is stored.
			String msg = jsonHead.getString("message");
			data.setCode("" + code);
			data.setMsg(msg);
			if (code == 1) {
				int itemsize = jsonHead.getInt("rownum");

				if (itemsize == 0) {
				data.setList(list);
				return;
				}
				JSONObject jsonBody = new JSONObject(body);
				// Only rownum 1 builds a map; a count such as 2 leaves the list empty.
				if (itemsize == 1) {
					list = addToMaps(jsonBody, list, mContext);
				} 
					

			} else {
				Toast.makeText(mContext, jsonHead.getString("message"),
						Toast.LENGTH_SHORT).show();

			}
		} catch (JSONException e) {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.error), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		data.setList(list);
	}

	private static List<Map<String, String>> addToMaps(JSONObject jsonobject,
			List<Map<String, String>> list, Context mContext)
			throws JSONException {
		Map<String, String> map = new MyMap<String, String>();

		String[] jsonKey = analyzeJsonToArray(jsonobject, "key");

		// Keys that are fragments rather than real keys fail the lookup and are skipped. For
		// {"sn":"x","id":["a","7"]} the split gives sn, id and 7], so 7] is dropped and id maps to
		// 7.
		for (String key : jsonKey) {
			try {
				// id字段取数组中的第二个值
				if (key.equals("id")) {
					map.put(key, jsonobject.getJSONArray("id").get(1)
							.toString());
				} else {
					map.put(key, jsonobject.getString(key));
				}
			} catch (Exception e) {

			}
		}
		if (map != null)
			list.add(map);
		return list;
	}

	/**
	 * 分割json{}中的name和value
	 * 
	 * @param json
	 * @param mode
	 *            key:返回name value:返回value
	 * @return
	 */
	private static String[] analyzeJsonToArray(JSONObject json, String mode) {
		String[] jsonKey = null;
		String[] jsonvalue = null;
		String[] jsonAll = null;
		// Braces and quotes are stripped and the text is cut at every comma, so commas and colons
		// inside values or nested objects yield extra entries; a key is the text before its first
		// colon.
		String[] result = json.toString().replace("}", "").replace("{", "")
				.replace("\"", "").split(",");
		if (mode.equals("key")) {
			jsonAll = result;
			jsonKey = new String[jsonAll.length];
			for (int i = 0; i < result.length; i++) {
				jsonKey[i] = result[i].split(":")[0];
			}
			return jsonKey;
		} else if (mode.equals("value")) {
			jsonAll = result;
			jsonvalue = new String[jsonAll.length];
			for (int i = 0; i < result.length; i++) {
				jsonvalue[i] = result[i].split(":")[1];
			}
			return jsonvalue;
		}
		return null;

	}
}
