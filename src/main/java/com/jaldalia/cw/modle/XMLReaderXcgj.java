/*
 * Parses XML replies whose body holds nested items into lists of string maps, one inner list per
 * outer item, and appends them to the caller's trackList. XmlToResult reads only the head and
 * reduces it to one status string. addToMaps copies each key of one JSON object into a fresh map
 * and appends that map to the list it is given.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.jxtmobile.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 完成对xml的读取，转换成json
 */
public class XMLReaderXcgj {
	public static void jsonToMaps(String result, Context context,
			List<List<Map<String, String>>> trackList) {
		try {
			JSONObject jsonObj = XML.toJSONObject(result);
			Log.v("jsonObj", jsonObj + "");
			String root = jsonObj.getString("root");
			JSONObject jsonObj1 = new JSONObject(root);
			String body = jsonObj1.getString("body");

			JSONObject jsonObj2 = new JSONObject(body);
			// The items value is kept as text so the fallback branch can reparse it when items is
			// not an array.
			String items = jsonObj2.getString("items");
			try {
				// org.json's XML conversion makes repeated sibling elements an array and a single
				// element an object. Several items land here, and one item goes to the catch
				// below.
				JSONArray jsonArray = jsonObj2.getJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++) {
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					JSONObject js = jsonArray.getJSONObject(i);
					// An outer item without its own items array, or with a bad entry, throws here
					// and adds nothing to trackList.
					try {
						JSONArray jsonArray_t = js.getJSONArray("items");
						for (int j = 0; j < jsonArray_t.length(); j++) {
							jsonObj1 = jsonArray_t.getJSONObject(j);
							list = addToMaps(jsonObj1, list, context);

						}
						trackList.add(list);
					} catch (Exception e) {
					}

				}

			} catch (Exception e) {
				// items 不是数组时按单个行程解析
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				

				// A JSONException here is thrown inside the catch, so it reaches the outer handler
				// and shows the error toast.
				jsonObj2 = new JSONObject(items);
				try {
					JSONArray jsonArray_t = jsonObj2.getJSONArray("items");
					for (int j = 0; j < jsonArray_t.length(); j++) {
						jsonObj1 = jsonArray_t.getJSONObject(j);
						list = addToMaps(jsonObj1, list, context);

					}
					trackList.add(list);
				} catch (Exception e1) {

				}
			}

		} catch (JSONException e) {
			Toast.makeText(context,
					context.getResources().getString(R.string.error),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	public static void XmlToResult(String result, Context context,
			ReponseData reponseData) {
		String msg = "";
		try {
			JSONObject jsonObj = XML.toJSONObject(result);
			String root = jsonObj.getString("root");
			JSONObject jsonObj1 = new JSONObject(root);
			String head = jsonObj1.getString("head");

			JSONObject jsonObj2 = new JSONObject(head);
			int code = jsonObj2.getInt("code");
			// Code 1 stores "1" and any other code stores the message. A parse failure leaves msg
			// at its initial value.
			if (code == 1) {
				msg = code + "";
			} else {
				msg = jsonObj2.getString("message");
			}
		} catch (JSONException e) {

		}
		reponseData.setCode(msg);
	}

	/**
	 * 拼接出一个list map, 把json中的key-value放到一个map中,并把该map放到一个list中
	 */

	private static List<Map<String, String>> addToMaps(JSONObject jsonObj,
			List<Map<String, String>> maps, Context context)
			throws JSONException {
		Map<String, String> map = new MyMap();
		// Keys come from the object itself. For example, {"a":"1","b":"2"} gives the keys a
		// and b.
		Iterator<String> key_json = jsonObj.keys();
		while (key_json.hasNext()) {
			String key = key_json.next();
			map.put(key, jsonObj.getString(key));
		}
		if (map != null) {
			maps.add(map);
		}
		return maps;
	}
}
