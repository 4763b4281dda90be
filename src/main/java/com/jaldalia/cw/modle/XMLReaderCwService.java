/*
 * Reads a goods list response. The XML is converted to JSON, the head is checked, and on code 1
 * with a nonzero rownum each item under body.goodList.items becomes one string map appended to the
 * caller's listGoods. addGoodsToMaps copies ten CYSCInfo fields through putField, which leaves out
 * keys the item lacks. Other codes show the server message, and JSON errors show a generic error
 * toast.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.cw.bean.CYSCInfo;
import com.jaldalia.jxtmobile.R;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 车务服务
 * 
 * 
 */
public class XMLReaderCwService {

	public static void jsonToMaps(String result, Context context, 
			 List<Map<String, String>> listGoods) {
		try {
			JSONObject jsonObj = XML.toJSONObject(result);
			// Logs the whole converted response at verbose level.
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

			if (code == 1) {
				// A rownum of 0 means no goods, so the body is not parsed; a missing rownum throws
				// and leads to the error toast.
				int rownum = jsonObj0.getInt("rownum");
				if (rownum != 0) {
					JSONObject jsonObjBody = new JSONObject(body);
					String goodList = jsonObjBody.getString("goodList");
					JSONObject jsonObjGoodList = new JSONObject(goodList);
					// A single good arrives as an object rather than an array after XML
					// conversion, hence the fallback to getJSONObject.
					try {
						JSONArray jsonArray = jsonObjGoodList
								.getJSONArray("items");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj3 = jsonArray.getJSONObject(i);
							// The caller's list is filled in place; the reassignment only changes
							// the local reference to the same list.
							listGoods = addGoodsToMaps(jsonObj3, 
									listGoods, context);
						}
					} catch (Exception e) {
						JSONObject jsonObj2 = jsonObjGoodList
								.getJSONObject("items");
						listGoods = addGoodsToMaps(jsonObj2,
								listGoods, context);
					}
				}

			} else {
				Toast.makeText(context, jsonObj0.getString("message"), 0)
						.show();
			}
		} catch (JSONException e) {
			// Items already appended before the failure remain in listGoods.
			Toast.makeText(context, context.getResources().getString(R.string.error), 0).show();
			e.printStackTrace();
		}
	}

	/**
	 * Fields are copied in order. A missing field is skipped and the rest are still copied; the
	 * map is appended.
	 */
	private static List<Map<String, String>> addGoodsToMaps(JSONObject jsonObj,
			List<Map<String, String>> maps, Context context)
			throws JSONException {
		Map<String, String> map = new MyMap<String, String>();
		try {
			putField(map, jsonObj, CYSCInfo.GID);
			putField(map, jsonObj, CYSCInfo.NAME);
			putField(map, jsonObj, CYSCInfo.SUPPLIER);
			putField(map, jsonObj, CYSCInfo.DETAIL);
			putField(map, jsonObj, CYSCInfo.ORIGIN_PRICE);
			putField(map, jsonObj, CYSCInfo.PROMOTE_PRICE);
			putField(map, jsonObj, CYSCInfo.IMG_URL);
			putField(map, jsonObj, CYSCInfo.SOLD);
			putField(map, jsonObj, CYSCInfo.STOCK);
			putField(map, jsonObj, CYSCInfo.SEO_KEYWORD);
		} catch (Exception e) {
			
		}
		maps.add(map);
		return maps;
	}

	private static void putField(Map<String, String> map, JSONObject jsonObj, String key) {
		// A key absent from the item is left out of the map instead of being stored as null.
		String value = jsonObj.optString(key, null);
		if (value != null) {
			map.put(key, value);
		}
	}
	
}
