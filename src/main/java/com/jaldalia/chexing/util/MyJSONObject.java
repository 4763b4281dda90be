/*
 * Builds request bodies whose put stores a Collection as a JSON array and a Map as a JSON object,
 * by wrapping them first.
 */
package com.jaldalia.chexing.util;

import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求体。put时集合转为JSON数组、Map转为JSON对象，其余同JSONObject
 */
public class MyJSONObject extends JSONObject {

	@Override
	public JSONObject put(String name, Object value) throws JSONException {
		if (value instanceof Collection || value instanceof Map) {
			value = wrap(value);
		}
		// Every other value goes to JSONObject.put unchanged.
		return super.put(name, value);
	}
}
