/*
 * Converts an XML reply into a list of one-key maps, each holding the content text of one item,
 * and hands the list and the head code to a ReponseData. The root's head and body are read as
 * strings and parsed again as JSON objects, and only a head code of 1 leads to reading items; any
 * other code shows the head message as a toast.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.jxtmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * obd车型介绍
 * @Title: XMLReaderMe_OBD_CarType.java
 * @Package com.jaldalia.cw.modle
 *
 */
public class XMLReaderMe_OBD_CarType {

	public static void jsonToMaps(String xmlString, Context mContext,
			ReponseData data) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			// org.json's converter turns repeated sibling elements into a JSONArray and a lone
			// element into a JSONObject, which is why items is read both ways below.
			JSONObject jsonObj = XML.toJSONObject(xmlString);
			Log.v("jsonObj", "" + jsonObj);
			String dataString = jsonObj.getString("root");
			JSONObject jsonDatastr = new JSONObject(dataString);
			String head = jsonDatastr.getString("head");
			String body = jsonDatastr.getString("body");
			JSONObject jsonHead = new JSONObject(head);
			int code = jsonHead.getInt("code");
			data.setCode(code+"");
			if (code == 1) {

				if (!("".equals(body))) {
					JSONObject jsonBody = new JSONObject(body);
	
					try {
						// When items is a single object this throws and the catch reads it as one
						// object instead; if items is missing both reads fail and the list stays
						// empty.
						JSONArray JSONcontent1 = jsonBody.getJSONArray("items");
						if (JSONcontent1 != null) {
							for (int i = 0; i < JSONcontent1.length(); i++) {
								JSONObject jsobj = JSONcontent1.getJSONObject(i);
								list = addToMaps(jsobj, list, mContext);
							}
						}
					} catch (Exception e) {
						// items只有一项时不是数组
						try {
							JSONObject JSONcontent1 = jsonBody.getJSONObject("items");
							list = addToMaps(JSONcontent1, list, mContext);
						} catch (Exception e2) {

						}

					}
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

	private static List<Map<String, String>> addToMaps(
			JSONObject JSONcontent1, List<Map<String, String>> list, Context mContext)
			throws JSONException {
		// The map is added even without content, so an item lacking it gives an empty map.
		Map<String, String> map = new MyMap<String, String>();
		try {
			map.put("content", JSONcontent1.getString("content"));

		} catch (Exception e) {
		}
		if (map != null){
			list.add(map);
		}
		return list;
	}

}
