// Stands in for the async HTTP library's RequestParams: text fields and files, sent as a query, a form or multipart.
package com.android.async_http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		fields.put(key, value);
	}

	public void put(String key, File file) {
		// Unlike the library's put, which throws FileNotFoundException for a file that does not
		// exist, this stub stores any File. A missing file fails only when the POST body is read.
		files.put(key, file);
	}

	String query() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet())
			sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		return sb.toString();
	}

	String contentType(String boundary) {
		return files.isEmpty() ? "application/x-www-form-urlencoded" : "multipart/form-data; boundary=" + boundary;
	}

	/** The body as byte arrays and files, in order. */
	List<Object> body(String boundary) throws UnsupportedEncodingException {
		List<Object> parts = new ArrayList<Object>();
		if (files.isEmpty()) {
			parts.add(query().getBytes(StandardCharsets.UTF_8));
			return parts;
		}
		for (Map.Entry<String, String> e : fields.entrySet())
			parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
					+ (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes(StandardCharsets.UTF_8));
		for (Map.Entry<String, File> e : files.entrySet()) {
			parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
					+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			parts.add(e.getValue());
			parts.add("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		parts.add(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return parts;
	}
}
