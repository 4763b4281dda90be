/*
 * Fills the caller's map with one product's details. jsonToMaps converts the XML response, checks
 * the head code and rownum, and passes the body object to addToMap. addToMap copies fields in a
 * fixed order: four are optional, the rest are required. A missing required field escapes as
 * JSONException and shows the generic error toast, while fields copied before it stay in the map.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.cw.bean.CYSCInfo;
import com.jaldalia.jxtmobile.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 商品详情
 * 
 * 
 */
public class XMLReaderGoodDetail {
	/**
	 * 存放所有商品信息并保存
	 * 
	 * @param result
	 * @param context
	 * @param map
	 * 
	 */
	public void jsonToMaps(String result, Context context, Map<String, String> map) {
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

			if (code == 1) {
				// 第三层rownum判空
				int rownum = jsonObj0.getInt("rownum");
				if (rownum != 0) {
					JSONObject jsonObjBody = new JSONObject(body);	
					addToMap(jsonObjBody, map, context);
				}

			} else {
				Toast.makeText(context, jsonObj0.getString("message"), 0)
						.show();
			}
		} catch (JSONException e) {
			Toast.makeText(context, context.getResources().getString(R.string.error), 0).show();
			e.printStackTrace();
		}
	}
	
	

	/**
	 * 封装商品详情
	 * 
	 * @param jsonObj
	 * @param map
	 * @param context
	 * @return
	 * @throws JSONException
	 */
	private Map<String, String> addToMap(JSONObject jsonObj,
			Map<String, String> map, Context context)
			throws JSONException {
		try {
			// The id is read from the GID_ key but stored under GID.
			map.put(CYSCInfo.GID, jsonObj.getString(CYSCInfo.GID_));
			map.put(CYSCInfo.NAME, jsonObj.getString(CYSCInfo.NAME));
			map.put(CYSCInfo.DETAIL, jsonObj
					.getString(CYSCInfo.DETAIL));

			// 这四个参数可能没有
			try {
				map.put(CYSCInfo.BRIEF, jsonObj
						.getString(CYSCInfo.BRIEF));
				map.put(CYSCInfo.PARAMETER, jsonObj
						.getString(CYSCInfo.PARAMETER));
				map.put(CYSCInfo.COLOR, jsonObj
						.getString(CYSCInfo.COLOR));
				map.put(CYSCInfo.TAG, jsonObj
						.getString(CYSCInfo.TAG));
			} catch (Exception e) {
			}

			// A missing required field from here on throws, and the fields after it are not
			// copied.
			map.put(CYSCInfo.SEO_KEYWORD, jsonObj
					.getString(CYSCInfo.SEO_KEYWORD));
			map.put(CYSCInfo.ORIGIN_PRICE, jsonObj
					.getString(CYSCInfo.ORIGIN_PRICE));
			map.put(CYSCInfo.PROMOTE_PRICE, jsonObj
					.getString(CYSCInfo.PROMOTE_PRICE));
			map.put(CYSCInfo.SOLD, jsonObj
					.getString(CYSCInfo.SOLD));
			map.put(CYSCInfo.IMG_URL, jsonObj
					.getString(CYSCInfo.IMG_URL));
			map.put(CYSCInfo.MARK, jsonObj.getString(CYSCInfo.MARK));
			map.put(CYSCInfo.STOCK, jsonObj.getString(CYSCInfo.STOCK));

			
			map.put(CYSCInfo.PHONE, jsonObj.getString(CYSCInfo.PHONE));
		} catch (Exception e) {
			// JSONException is rethrown to reach the caller's error toast; any other exception is
			// swallowed and the partly filled map returned.
			if (e instanceof JSONException) {
				throw (JSONException) e;
			}
			
		}
		return map;
	}
}
