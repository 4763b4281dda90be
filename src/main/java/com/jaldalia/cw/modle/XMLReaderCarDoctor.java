/*
 * Handles car check responses. jsonToMaps parses a JSON string with Gson into a result bean and,
 * when its code is "1", copies the malfunction and result lists of four sections into the two
 * caller-supplied maps under the same keys ("dongli", "dipan", "cheshen", "shebei"). It also
 * appends one string map per recommended supplier to listRecommend. XmlToResult is separate: it
 * converts an XML response to JSON and stores either "1" or the head message as the code of a
 * ReponseData. The private helpers read sections and flat objects from org.json trees.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.widget.Toast;

import com.jaldalia.cw.newbean.CCT_TJ_AllCheckResult;
import com.jaldalia.cw.newbean.CCT_TJ_AllCheckResultItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 手机查车
 * 
 *
 */
public class XMLReaderCarDoctor {

	/**
	 * Parses the check result with Gson and fills mapCheck, map and listRecommend in place.
	 * Returns the "type" field, or "" when the code is not "1" or parsing fails. Any exception is
	 * swallowed, so the outputs may be left partly filled.
	 */
	public static String jsonToMaps(String result, Context context,
			Map<String, List<String>> mapCheck,
			Map<String, List<String>> map, 
			List<Map<String, String>> listRecommend) {
		// Stays empty unless the response code is "1", so callers can treat "" as "no result".
		String type = "";
		try {
			
			// 使用GSON，直接转成Bean对象
			Gson gson = new Gson();
			CCT_TJ_AllCheckResult cr = gson.fromJson(result,
					CCT_TJ_AllCheckResult.class);
			CCT_TJ_AllCheckResultItem ci = cr.getData();
			// A missing code gives a NullPointerException here, which the catch turns into an
			// empty return with nothing filled.
			if (cr.getCode().equals("1")) {
				type = ci.type;
				// Both maps get the same section key, one holding the fault list and the other the
				// evaluation list.
				mapCheck.put("dongli", ci.dongli.malfunction);
				map.put("dongli", ci.dongli.result);
				mapCheck.put("dipan", ci.dipan.malfunction);
				map.put("dipan", ci.dipan.result);
				mapCheck.put("cheshen", ci.cheshen.malfunction);
				map.put("cheshen", ci.cheshen.result);
				mapCheck.put("shebei", ci.shebei.malfunction);
				map.put("shebei", ci.shebei.result);
				
				ArrayList<CCT_TJ_AllCheckResultItem.TuiJianItem> tuiss = ci.tuijian;
				// Each recommendation becomes its own map of six string fields, appended in
				// response order.
				for(int i = 0; i < tuiss.size(); i++)
				{
					HashMap<String, String> tmap = new HashMap<String, String>();
					tmap.put("supplier_name", tuiss.get(i).supplier_name);
					tmap.put("easemob_id", tuiss.get(i).easemob_id);
					tmap.put("user_img", tuiss.get(i).user_img);
					tmap.put("supplier_id", tuiss.get(i).supplier_id);
					tmap.put("user_name", tuiss.get(i).user_name);
					tmap.put("supplier_phone", tuiss.get(i).supplier_phone);
					listRecommend.add(tmap);
				}

			} else {
				// Duration 0 is Toast.LENGTH_SHORT; the server message is shown and the maps are
				// left untouched.
				Toast.makeText(context, cr.getMessage(), 0).show();
			}
		} catch (Exception e) {
			type = "";
		}
		return type;
	}
	
	private static void readByType(CCT_TJ_AllCheckResultItem ci, Map<String, List<String>> mapCheck,
			Map<String, List<String>> map, String type) {
	}

	private static void readByType(JSONObject jsonObj, 
			Map<String, List<String>> mapCheck,
			Map<String, List<String>> map, String type) throws JSONException {
		// Reads the section object named by type; a missing section or a non-object value throws
		// out of this method.
		JSONObject dongliJO = (JSONObject) jsonObj.get(type);
		JSONObject malfunctionJO = (JSONObject) dongliJO.get("malfunction");
		if (mapCheck != null) {
			// 故障项
			List<String> list = new ArrayList<>();
			try {
				// org.json's XML conversion gives an array for repeated elements but a plain
				// object for a single one, so the catch retries "items" as one object.
				JSONArray malfunctionJR = malfunctionJO.getJSONArray("items");
				for (int i = 0; i < malfunctionJR.length(); i++) {
					JSONObject jsonOBJ = malfunctionJR.getJSONObject(i);
					String content = jsonOBJ.getString("content");
					list.add(content);
				}
			} catch (Exception e) {
				String content = ((JSONObject) malfunctionJO.get("items"))
						.getString("content");
				list.add(content);
			}
			// An empty list is not stored, so an absent key means no faults for that section.
			if (list.size() > 0) {
				mapCheck.put(type, list);
			}
		}
		JSONObject malfunctionResultJO = null;
		try {
			// A missing or non-object "result" is swallowed and leaves null, so only the fault
			// list is read for that section.
			malfunctionResultJO = (JSONObject) dongliJO.get("result");
		} catch (Exception e) {
		}
		if(malfunctionResultJO != null && !"".equals(malfunctionResultJO.toString())) {
			// 点评结果
			List<String> malfunctionResultList = new ArrayList<String>();
			try {
				JSONArray malfunctionResultJR = malfunctionResultJO.getJSONArray("items");
				for (int i = 0; i < malfunctionResultJR.length(); i++) {
					JSONObject jsonOBJ = malfunctionResultJR.getJSONObject(i);
					String content = jsonOBJ.getString("content");
					malfunctionResultList.add(content);
				}
			} catch (Exception e) {
				// Same single-item fallback as for the fault list.
				String content = malfunctionResultJO.getJSONObject("items")
						.getString("content");
				malfunctionResultList.add(content);
			}
			if (malfunctionResultList.size() > 0) {
				map.put(type, malfunctionResultList);
			}
		}
	}
	
	// 获得解析结果
	public void XmlToResult(String result, Context context,ReponseData data) {
		// Stays "" when parsing fails, so the code set on data is then the empty string.
		String msg = "";
		try {
			JSONObject jsonObj = XML.toJSONObject(result);
			// The root and head are fetched as strings and re-parsed into objects before their
			// fields are read.
			String root = jsonObj.getString("root");
			String head = new JSONObject(root).getString("head");
			JSONObject jsonObj0 = new JSONObject(head);
			int code = jsonObj0.getInt("code");
			// On success the code field gets "1"; on any other code it gets the server's message
			// text, not the number.
			if (code == 1) {
				msg = code + "";

			} else {
				msg = jsonObj0.getString("message");

			}
		} catch (JSONException e) {
		}
		data.setCode(msg);
	}

	private static List<Map<String, String>> addToMaps(JSONObject jsonObj,
			List<Map<String, String>> maps, Context context)
			throws JSONException {
		// Keys come from splitting the object's text; any key whose read throws is left out of the
		// map.
		Map<String, String> map = new MyMap<String, String>();
		String[] keys = analyzeJsonToArray(jsonObj, "key");
		for (String key : keys) {
			try {
				if (key.equals("id")) {
					// For "id" the element at index 1 of the "id" array is used, not the whole
					// value.
					map.put(key, jsonObj.getJSONArray("id").get(1).toString());
				} else
					map.put(key, jsonObj.getString(key));
			} catch (Exception e) {
			}
		}
		if (map != null)
			maps.add(map);
		return maps;
	}

	/**
	 * json转成数组
	 * 
	 * @param jsonject
	 * @param type
	 *            key 或 value
	 * @return
	 */
	private static String[] analyzeJsonToArray(JSONObject jsonject, String type) {
		// Strips braces and quotes and splits on commas, then each pair on ":"; e.g.
		// {"a":"1","b":"2"} gives keys [a, b] or values [1, 2], and a type other than "key" or
		// "value" returns null.
		String[] strings = jsonject.toString().replace("}", "").replace("{", "")
				.replace("\"", "").split(",");
		String[] stringsName = null;
		if (type.equals("key")) {
			stringsName = new String[strings.length];
			for (int i = 0; i < strings.length; i++)
				stringsName[i] = strings[i].split(":")[0];
		} else if (type.equals("value")) {
			stringsName = new String[strings.length];
			for (int i = 0; i < strings.length; i++) {
				stringsName[i] = strings[i].split(":")[1];
			}
		}
		return stringsName;
	}
}
