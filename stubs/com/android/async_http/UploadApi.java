// Stands in for the UploadApi helper: a Volley multipart POST of one picture (field "file", JPEG). As its callers read it,
// the server's reply comes to the error listener as the error's message; a failed request gives an error without one.
package com.android.async_http;

import android.graphics.Bitmap;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class UploadApi {

	public Request<String> uploadImg(Bitmap bitmap, final Response.ErrorListener listener, String url) {
		final String boundary = "----UploadApi" + System.nanoTime();
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"image.jpg\"\r\n"
				+ "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8);
		body.write(head, 0, head.length);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, body);
		byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
		body.write(tail, 0, tail.length);
		return new Request<String>(Request.Method.POST, url, listener) {
			@Override
			public String getBodyContentType() {
				return "multipart/form-data; boundary=" + boundary;
			}

			@Override
			public byte[] getBody() {
				return body.toByteArray();
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				try {
					return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")),
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return Response.error(new VolleyError(e));
				}
			}

			@Override
			protected void deliverResponse(String reply) {
				listener.onErrorResponse(new VolleyError(reply));
			}
		};
	}
}
