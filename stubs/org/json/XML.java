// Stands in for org.json's XML (missing from Android's org.json): toJSONObject only. Elements become keys, an element with
// no child elements has its trimmed text as value (attributes and children otherwise, its text under "content"),
// and repeated elements become arrays.
package org.json;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class XML {

	public static JSONObject toJSONObject(String string) throws JSONException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(string));
			JSONObject top = new JSONObject();
			for (int event; (event = parser.next()) != XmlPullParser.END_DOCUMENT;)
				if (event == XmlPullParser.START_TAG)
					put(top, parser.getName(), read(parser));
			return top;
		} catch (JSONException e) {
			throw e;
		} catch (Exception e) {
			throw new JSONException(e.toString());
		}
	}

	/** Reads the element the parser is at, up to its end tag. */
	private static Object read(XmlPullParser parser) throws Exception {
		JSONObject object = new JSONObject();
		for (int i = 0; i < parser.getAttributeCount(); i++)
			put(object, parser.getAttributeName(i), parser.getAttributeValue(i));
		StringBuilder text = new StringBuilder();
		for (int event; (event = parser.next()) != XmlPullParser.END_TAG;) {
			if (event == XmlPullParser.START_TAG)
				put(object, parser.getName(), read(parser));
			else if (event == XmlPullParser.TEXT)
				text.append(parser.getText());
		}
		String value = text.toString().trim();
		if (object.length() == 0)
			return value;
		if (value.length() > 0)
			put(object, "content", value);
		return object;
	}

	private static void put(JSONObject object, String key, Object value) throws JSONException {
		Object old = object.opt(key);
		if (old == null)
			object.put(key, value);
		else if (old instanceof JSONArray)
			((JSONArray) old).put(value);
		else
			object.put(key, new JSONArray().put(old).put(value));
	}
}
