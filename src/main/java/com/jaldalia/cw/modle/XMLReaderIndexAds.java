/*
 * Parses the home page ads response. On code 1 with a nonzero rownum, each entry of body.ads.items
 * becomes a map of content and link URL, and the finished list is stored in the caller's map under
 * CYSCInfo.ADS. addGoodsToMaps builds a similar map of eleven goods fields. Other codes show the
 * server message, and JSON errors show a generic error toast.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.cw.bean.CYSCInfo;
import com.jaldalia.jxtmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 首页广告
 * 
 * 
 */
public class XMLReaderIndexAds {

	public static void jsonToMaps(String result, Context context,
			Map<String, Object> map) {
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
				// A rownum of 0 skips the body, so no ADS entry is added.
				int rownum = jsonObj0.getInt("rownum");
				if (rownum != 0) {
					JSONObject jsonObjBody = new JSONObject(body);
					String ads = jsonObjBody.getString("ads");
					JSONObject jsonObjAds = new JSONObject(ads);

					// Built locally and put into the map only after every item is read, so a
					// JSONException that escapes leaves ADS absent rather than partly filled.
					List<Map<String, String>> listAds = new ArrayList<Map<String, String>>();
					try {
						// A single ad arrives as an object rather than an array after XML
						// conversion, hence the fallback.
						JSONArray jsonArray = jsonObjAds
								.getJSONArray("items");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj4 = jsonArray.getJSONObject(i);
							listAds = addAdsToMaps(jsonObj4, 
									listAds, context);
						}
					} catch (Exception e) {
						JSONObject jsonObj2 = jsonObjAds
								.getJSONObject("items");
						listAds = addAdsToMaps(jsonObj2,
								listAds, context);
					}
					// The value is a list, which is why the caller's map holds Object values.
					map.put(CYSCInfo.ADS, listAds);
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

	private static List<Map<String, String>> addAdsToMaps(JSONObject jsonObj,
			List<Map<String, String>> maps, Context context)
			throws JSONException {
		Map<String, String> map = new MyMap<String, String>();
		try {
			// If CONTENT is missing, LINKURL is not read either; the map is still appended,
			// possibly empty.
			map.put(CYSCInfo.CONTENT, jsonObj.getString(CYSCInfo.CONTENT));
			map.put(CYSCInfo.LINKURL, jsonObj.getString(CYSCInfo.LINKURL));
			
		} catch (Exception e) {
			
		}
		maps.add(map);
		return maps;
	}
	
	private static List<Map<String, String>> addGoodsToMaps(JSONObject jsonObj,
			List<Map<String, String>> maps, Context context)
			throws JSONException {
		Map<String, String> map = new MyMap<String, String>();
		try {
			// One try covers all fields, so the first missing one stops the rest, and the map is
			// appended anyway with the fields read so far.
			map.put(CYSCInfo.GID, jsonObj.getString(CYSCInfo.GID));
			map.put(CYSCInfo.NAME, jsonObj.getString(CYSCInfo.NAME));
			map.put(CYSCInfo.BRIEF, jsonObj.getString(CYSCInfo.BRIEF));
			map.put(CYSCInfo.DETAIL, jsonObj.getString(CYSCInfo.DETAIL));
			map.put(CYSCInfo.PARAMETER, jsonObj.getString(CYSCInfo.PARAMETER));
			map.put(CYSCInfo.COLOR, jsonObj.getString(CYSCInfo.COLOR));
			map.put(CYSCInfo.TAG, jsonObj.getString(CYSCInfo.TAG));
			map.put(CYSCInfo.ORIGIN_PRICE, jsonObj.getString(CYSCInfo.ORIGIN_PRICE));
			map.put(CYSCInfo.PROMOTE_PRICE, jsonObj.getString(CYSCInfo.PROMOTE_PRICE));
			map.put(CYSCInfo.IMG_URL, jsonObj.getString(CYSCInfo.IMG_URL));
			map.put(CYSCInfo.MARK, jsonObj.getString(CYSCInfo.MARK));
		} catch (Exception e) {
			
		}
		maps.add(map);
		return maps;
	}
	
	
}
