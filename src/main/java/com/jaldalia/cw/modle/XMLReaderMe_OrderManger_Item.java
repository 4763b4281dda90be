/*
 * Parses a page of order list items into maps of seven string fields each and stores them with the
 * head code in a ReponseData. rownum in the head decides the shape of items: 1 means a single
 * object, more than 1 an array, while 0 or a negative count reads nothing. A code other than 1
 * shows a fixed toast text rather than the head message and leaves the list empty.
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

public class XMLReaderMe_OrderManger_Item {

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
			// rownum is read before the code is stored. A head without rownum counts as zero rows.
			int itemsize = jsonHead.optInt("rownum");
			data.setCode("" + code);
			if (code == 1) {
				if (!("".equals(body))) {
					JSONObject jsonBody = new JSONObject(body);
					if (!(itemsize == 0)) {
						// The count must match the shape: rownum 2 with items as a single object
						// makes getJSONArray throw, the outer catch shows the error toast, and the
						// list is stored empty.
						if (itemsize==1) {
							JSONObject JSONcontent1 = jsonBody
									.getJSONObject("items");
							list = addToMaps(JSONcontent1, list, mContext);
						} else if (itemsize > 1) {
							JSONArray JSONcontent1 = jsonBody
									.getJSONArray("items");
							for (int i = 0; i < JSONcontent1.length(); i++) {
								JSONObject jsobj = JSONcontent1
										.getJSONObject(i);
								list = addToMaps(jsobj, list, mContext);
							}
						}
					}
				}
			} else {
				Toast.makeText(mContext, "没有更多",
						Toast.LENGTH_SHORT).show();

			}
		} catch (JSONException e) {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.error), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		// Reached after the parse succeeds or its JSONException is caught, so the caller still
		// receives a list, possibly empty.
		data.setList(list);
	}

	private static List<Map<String, String>> addToMaps(
			JSONObject JSONcontent1, List<Map<String, String>> list,
			Context mContext) throws JSONException {
		
		Map<String, String> map = new MyMap<String, String>();
		// All fields share one try, so the first missing key stops the rest. An item with a
		// missing field is left out of the list.
		try {

			map.put("order_sn", JSONcontent1.getString("order_sn"));

			map.put("create_time", JSONcontent1.getString("create_time"));

			map.put("status", JSONcontent1
					.getString("status"));

			map.put("price", JSONcontent1.getString("price"));

			map.put("deal_name", JSONcontent1.getString("deal_name"));

			map.put("aid", JSONcontent1.getString("aid"));

			map.put("cate", JSONcontent1.getString("cate"));
		} catch (Exception e) {
			e.printStackTrace();
			// Returns the list unchanged so later items in the array are still added.
			return list;
		}
		if (map != null)
			list.add(map);
		return list;
	}
}
