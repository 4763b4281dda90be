// Stands in for the async HTTP library's AsyncHttpClient: GET and POST over HttpURLConnection on a background thread,
// with the handler's callbacks (progress, then success or failure) on the main looper.
package com.android.async_http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AsyncHttpClient {
	private static final ExecutorService pool = Executors.newCachedThreadPool();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final List<Future<?>> requests = new ArrayList<Future<?>>();
	private volatile boolean cancelled;

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		send("GET", url, params, handler);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		send("POST", url, params, handler);
	}

	/** Stops this client's requests; their handlers get no more callbacks. */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		// The context is ignored: every request this client started is cancelled, and the flag
		// stays set, so later requests on the same client get no callbacks either. The library
		// cancels only the requests tied to the given context.
		cancelled = true;
		synchronized (requests) {
			for (Future<?> f : requests)
				f.cancel(mayInterruptIfRunning);
		}
	}

	/** No basic auth is ever set, so there is nothing to clear. */
	public void clearBasicAuth() {
	}

	private void send(final String method, final String url, final RequestParams params,
			final AsyncHttpResponseHandler handler) {
		final Map<String, String> sent = new LinkedHashMap<String, String>(headers);
		Future<?> f = pool.submit(new Runnable() {
			@Override
			public void run() {
				execute(method, url, params, sent, handler);
			}
		});
		synchronized (requests) {
			requests.add(f);
		}
	}

	private void execute(String method, String url, RequestParams params, Map<String, String> sent,
			final AsyncHttpResponseHandler handler) {
		HttpURLConnection con = null;
		int code = 0;
		Header[] answerHeaders = null;
		byte[] body = null;
		try {
			String query = params == null ? "" : params.query();
			if ("GET".equals(method) && query.length() > 0)
				url += (url.contains("?") ? "&" : "?") + query;
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod(method);
			for (Map.Entry<String, String> e : sent.entrySet())
				con.setRequestProperty(e.getKey(), e.getValue());
			if ("POST".equals(method)) {
				String boundary = "----AsyncHttp" + System.nanoTime();
				List<Object> parts = params == null ? new ArrayList<Object>() : params.body(boundary);
				long total = 0;
				for (Object p : parts)
					total += p instanceof File ? ((File) p).length() : ((byte[]) p).length;
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", params == null ? "application/x-www-form-urlencoded"
						: params.contentType(boundary));
				con.setFixedLengthStreamingMode(total);
				OutputStream out = con.getOutputStream();
				long written = 0;
				for (Object p : parts) {
					if (p instanceof byte[]) {
						out.write((byte[]) p);
						written += ((byte[]) p).length;
						progress(handler, written, total);
						continue;
					}
					InputStream in = new FileInputStream((File) p);
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
							written += n;
							progress(handler, written, total);
						}
					} finally {
						in.close();
					}
				}
				out.close();
			}
			code = con.getResponseCode();
			List<Header> list = new ArrayList<Header>();
			for (Map.Entry<String, List<String>> e : con.getHeaderFields().entrySet())
				if (e.getKey() != null)
					for (String v : e.getValue())
						list.add(new BasicHeader(e.getKey(), v));
			answerHeaders = list.toArray(new Header[0]);
			InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				long total = con.getContentLengthLong();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					bytes.write(buf, 0, n);
					progress(handler, bytes.size(), total);
				}
				in.close();
			}
			body = bytes.toByteArray();
			if (code / 100 == 2) {
				final int c = code;
				final Header[] h = answerHeaders;
				final byte[] b = body;
				post(new Runnable() {
					@Override
					public void run() {
						handler.onSuccess(c, h, b);
					}
				});
				return;
			}
			fail(handler, code, answerHeaders, body, new java.io.IOException("HTTP " + code + " from " + url));
		} catch (Exception e) {
			fail(handler, code, answerHeaders, body, e);
		} finally {
			if (con != null)
				con.disconnect();
		}
	}

	private void progress(final AsyncHttpResponseHandler handler, final long done, final long total) {
		post(new Runnable() {
			@Override
			public void run() {
				handler.onProgress((int) done, (int) total);
			}
		});
	}

	private void fail(final AsyncHttpResponseHandler handler, final int code, final Header[] h, final byte[] b,
			final Throwable error) {
		post(new Runnable() {
			@Override
			public void run() {
				handler.onFailure(code, h, b, error);
			}
		});
	}

	private void post(final Runnable callback) {
		if (!cancelled)
			main.post(new Runnable() {
				@Override
				public void run() {
					if (!cancelled)
						callback.run();
				}
			});
	}
}
