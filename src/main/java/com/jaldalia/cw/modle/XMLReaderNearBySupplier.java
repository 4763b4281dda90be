/*
 * Parses nearby-supplier items into maps keyed by NearBySupplierInfo constants and appends them to
 * the list the caller passes in; nothing is returned, so the caller reads results from that same
 * list. Each map holds eight string fields, an optional GOODSLIST list of goods maps and a
 * SERVICEINFO list of content values. rownum 1 means items is one object, any other nonzero count
 * means an array. JSON failures in the head, rownum or items shape show an error toast and leave
 * whatever was already appended.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.cw.bean.NearBySupplierInfo;
import com.jaldalia.jxtmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 附近修理厂
 * 
 * @Title: XMLReaderNearBySupplier.java
 * @Package com.jaldalia.cw.modle
 * 
 */
public class XMLReaderNearBySupplier {

	public static void jsonToMaps(String xmlString, Context mContext, List listData) {
		try {
			JSONObject jsonObj = XML.toJSONObject(xmlString);
			Log.v("jsonObj", "" + jsonObj);
			String dataString = jsonObj.getString("root");
			JSONObject jsonDatastr = new JSONObject(dataString);
			String head = jsonDatastr.getString("head");
			String body = jsonDatastr.getString("body");
			JSONObject jsonHead = new JSONObject(head);
			int code = jsonHead.getInt("code");
			if (code == 1) {
				// rownum is required only when the code is 1; a missing value throws and shows the
				// error toast.
				int row = jsonHead.getInt("rownum");
				if (0 != row) {
					JSONObject jsonBody = new JSONObject(body);
					if (1 == row) {
						JSONObject jsonDate = jsonBody.getJSONObject("items");
						// addToMaps returns the list it was given, so reassigning listData still
						// refers to the caller's list.
						listData = addToMaps(jsonDate, listData, mContext);
					} else {
						JSONArray jsonArray = jsonBody.getJSONArray("items");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsobj = jsonArray.getJSONObject(i);
							listData = addToMaps(jsobj, listData, mContext);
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
	}

	private static List<Map<String, String>> addToMaps(
			JSONObject JSONcontent1, List list, Context mContext)
			throws JSONException {
		// Values are Objects because two entries hold lists rather than strings.
		Map<String, Object> map = new MyMap<String, Object>();

		// A missing basic field or serviceInfo throws to the outer catch below, yet the partly
		// filled map is still appended, e.g. an item without lng keeps only LAT.
		try {
			map.put(NearBySupplierInfo.LAT, JSONcontent1.getString("lat"));
			map.put(NearBySupplierInfo.LNG, JSONcontent1.getString("lng"));
			map.put(NearBySupplierInfo.SUPPLIER_ADDR, JSONcontent1
					.getString("supplier_addr"));
			map.put(NearBySupplierInfo.SID, JSONcontent1.getString("sid"));
			map.put(NearBySupplierInfo.NAME, JSONcontent1.getString("name"));
			map.put(NearBySupplierInfo.PHONE, JSONcontent1.getString("phone"));
			map.put(NearBySupplierInfo.LOGO, JSONcontent1.getString("logo"));
			map.put(NearBySupplierInfo.DISTANCE, JSONcontent1
					.getString("distance"));

			// 在线机油机滤
			try {
				String goodslistJson = JSONcontent1
						.getString("goodslist");
				
				JSONObject json = new JSONObject(goodslistJson);

					// optJSONArray gives null when items is a single object, which is then wrapped
					// in a one-element array so the loop handles both shapes.
					JSONArray goodslistArray = json.optJSONArray("items");
					if (goodslistArray == null) {
						// items只有一项时不是数组
						goodslistArray = new JSONArray().put(json.getJSONObject("items"));
					}
					int goodslistArrayLength = goodslistArray.length();
					List<Map<String, Object>> goodslistList = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < goodslistArrayLength; i++) {
						Map<String, Object> goodslistMap = new MyMap<String, Object>();
						json = goodslistArray.getJSONObject(i);
						// 机油机滤gid
						goodslistMap
								.put(
										NearBySupplierInfo.GOODSLIST_GID,
										json
												.getString("gid"));
						// 机油机滤name
						goodslistMap
								.put(
										NearBySupplierInfo.GOODSLIST_NAME,
										json
												.getString("name"));
						// 机油机滤购买数量
						goodslistMap
								.put(
										NearBySupplierInfo.GOODSLIST_BUY_COUNT,
										json
												.getString("buy_count"));

						goodslistList.add(goodslistMap);
					}
					// Put only after every goods entry is read; any failure in this block leaves
					// GOODSLIST out of the map without affecting the rest.
					map.put(NearBySupplierInfo.GOODSLIST, goodslistList);
			} catch (Exception e) {

			}
			// 记录服务内容
			String serviceInfoJson = JSONcontent1.getString("serviceInfo");
			JSONObject json = new JSONObject(serviceInfoJson);

			List<Object> listObj = new ArrayList<Object>();
			try {
				JSONArray array = json.getJSONArray("items");
				int num = array.length();

				for (int i = 0; i < num; i++) {
					JSONObject contentjson = array.getJSONObject(i);
					// content is stored as the raw value object, not converted to a String.
					Object content = contentjson.get("content");
					listObj.add(content);
				}
			} catch (Exception e) {
				// items只有一项时不是数组
				JSONObject json2 = new JSONObject(json.getString("items"));
				
				Object content = json2.get("content");
				listObj.add(content);
			}

			map.put(NearBySupplierInfo.SERVICEINFO, listObj);

		} catch (Exception e) {
		}
		if (map != null) {
			list.add(map);
		}
		return list;
	}
}
