/*
 * Reads one order's detail reply into a three-entry list for a ReponseData: first a map of goods
 * fields from body.good, then a map of order fields from body.detail, then a map whose fapiao
 * value records whether body.invoice is present. Once read, the head code is stored; items are
 * read only when the code is 1, body is non-empty and rownum is exactly 1. A JSONException from
 * the conversion or a required node shows an error toast, and the list built so far is still
 * stored.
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

public class XMLReaderMe_OrderDetail {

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
			// rownum is read before the code check. A head without rownum counts as zero rows.
			int itemsize = jsonHead.optInt("rownum");
			data.setCode("" + code);
			if (code == 1) {
				if (!("".equals(body))) {
					JSONObject jsonBody = new JSONObject(body);

					// Any rownum other than 1, such as 2 or -1, skips every branch and leaves the
					// list empty.
					if (!(itemsize == 0)) {
						Map<String, String> map = null;
						if (itemsize == 1) {
							JSONObject jsongood = jsonBody
									.getJSONObject("good");
							list = addToMaps(jsongood, list, mContext);
							// If detail is missing this throws to the outer catch after the goods
							// map was already added, so the stored list holds one entry.
							JSONObject jsondetail = jsonBody
									.getJSONObject("detail");
							list = addToMaps2(jsondetail, list, mContext);
							// 有invoice节点即为普通发票
							try {
								jsonBody.getJSONObject("invoice");

								map = new MyMap<String, String>();
								map.put("fapiao", "普通发票");
								list.add(map);

							} catch (Exception e) {
								// Reached when invoice is missing or not an object; either way the
								// list ends with a fapiao entry, so in this branch its position is
								// index 2.
								map = new MyMap<String, String>();
								map.put("fapiao", "否");
								list.add(map);
								e.printStackTrace();
							}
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

	/**
	 * Copies up to six goods fields as strings, each in its own try so a missing key only drops
	 * that field; the map is appended even when no field was found.
	 */
	private static List<Map<String, String>> addToMaps(
			JSONObject JSONcontent1, List<Map<String, String>> list,
			Context mContext) throws JSONException {

		Map<String, String> map = new MyMap<String, String>();

		try {

			map.put("gid", JSONcontent1.getString("gid"));

		} catch (Exception e) {
		}
		try {

			map.put("name", JSONcontent1.getString("name"));

		} catch (Exception e) {
		}
		try {

			map.put("img", JSONcontent1.getString("img"));

		} catch (Exception e) {
		}
		try {

			map.put("content", JSONcontent1.getString("content"));

		} catch (Exception e) {
		}
		try {

			map.put("parameter", JSONcontent1.getString("parameter"));

		} catch (Exception e) {
		}
		try {

			map.put("brief", JSONcontent1.getString("brief"));

		} catch (Exception e) {
		}
		if (map != null)
			list.add(map);
		return list;
	}

	/**
	 * Same pattern for the nine order fields; the code key read here belongs to the detail node
	 * and is separate from the head code.
	 */
	private static List<Map<String, String>> addToMaps2(
			JSONObject JSONcontent1, List<Map<String, String>> list,
			Context mContext) throws JSONException {

		Map<String, String> map = new MyMap<String, String>();

		try {

			map.put("create_time", JSONcontent1.getString("create_time"));

		} catch (Exception e) {
		}
		try {

			map.put("status", JSONcontent1.getString("status"));

		} catch (Exception e) {
		}
		try {

			map.put("price", JSONcontent1.getString("price"));

		} catch (Exception e) {
		}
		try {

			map.put("pay_time", JSONcontent1.getString("pay_time"));

		} catch (Exception e) {
		}
		try {

			map.put("count", JSONcontent1.getString("count"));

		} catch (Exception e) {
		}
		try {

			map.put("username", JSONcontent1.getString("username"));

		} catch (Exception e) {
		}
		try {

			map.put("phone", JSONcontent1.getString("phone"));

		} catch (Exception e) {
		}
		try {

			map.put("address", JSONcontent1.getString("address"));

		} catch (Exception e) {
		}
		try {

			map.put("code", JSONcontent1.getString("code"));

		} catch (Exception e) {
		}
		if (map != null)
			list.add(map);
		return list;
	}
}
