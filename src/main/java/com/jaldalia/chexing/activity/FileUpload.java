/*
 * Sends files and text fields as one multipart/form-data POST over HttpURLConnection and returns
 * the response body as a UTF-8 string. Text fields are written first, then each file is streamed
 * in 8 KB chunks under one shared field name, then the closing boundary. Any status other than 200
 * becomes an IOException after the body is read, and the connection is disconnected on every path.
 */
package com.jaldalia.chexing.activity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 文件上传：同步的multipart/form-data POST，须在子线程调用，返回服务器的应答文本
 */
public class FileUpload {
	private static final String LINE_END = "\r\n";

	/**
	 * @param files   每个文件一个part，字段名为fileKey（为null时用"file"）
	 * @param params  普通表单字段，可为null
	 */
	public static String post(String url, List<File> files, Map<String, String> params, String fileKey) throws IOException {
		// The timestamp makes the boundary unlikely to appear inside the file data.
		String boundary = "----FileUpload" + System.currentTimeMillis();
		String key = fileKey == null ? "file" : fileKey;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Timeouts are in milliseconds: 20 s to connect and 60 s between reads.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Each text part is a boundary line, a disposition with the field name, a
					// content type, a blank line, then the value and CRLF.
					out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE_END
							+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END + e.getValue() + LINE_END).getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (File file : files) {
					out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName()
							+ "\"" + LINE_END + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
						}
					} finally {
						in.close();
					}
					// CRLF ends the file's bytes before the next boundary line.
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			// The closing boundary ends with "--" to mark the end of the body.
			out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			// Bodies of responses with status 400 and above come from the error stream, which may
			// be null.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					bytes.write(buf, 0, n);
				}
				in.close();
			}
			// Only exactly 200 counts as success; e.g. 201 also throws.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("upload failed: " + code);
			}
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
