/*
 * Parses the response that carries a payment TN. The head's code and message go into data. On code
 * 1 with a non-empty body, one map holding "TnNumber" is added to the list, which is set on data
 * in every case.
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

/**
 * 获得TN,用于银联支付
 *
 */
public class XMLReaderGetTN {
	/**
	 * 
	 * @param result
	 *            xml文件内容
	 * @param context
	 * @param data
	 *            封装
	 */
	public static void jsonToMaps(String result, Context context,
			ReponseData data) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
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

			data.setCode(code + "");
			data.setMsg(msg);

			if (code == 1) {
				// An empty body leaves the list empty.
				if (!"".equals(body)) {
					JSONObject bod = new JSONObject(body);

					Map<String, String> yzmmap = new MyMap<String, String>();

					// If TnNumber is missing the map is still added empty, so callers must check
					// for the key.
					try {
						yzmmap.put("TnNumber", bod.getString("TnNumber"));
					} catch (Exception e) {
					}

					list.add(yzmmap);
				}

			} else {
				Toast.makeText(context, jsonObj0.getString("message"), 0)
						.show();
			}
		} catch (JSONException e) {
			Toast.makeText(context, context.getResources().getString(R.string.error), 0).show();
			e.printStackTrace();
		}
		// Runs after success and failure alike, so the list is never left unset.
		data.setList(list);
	}
}
