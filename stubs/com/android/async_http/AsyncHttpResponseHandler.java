// Stands in for the async HTTP library's AsyncHttpResponseHandler: the callbacks AsyncHttpClient calls on the main looper.
package com.android.async_http;

import org.apache.http.Header;

public abstract class AsyncHttpResponseHandler {

	/** A 2xx answer, with its headers and whole body. */
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	}

	/** Any other answer (statusCode 0 and no headers when none came). */
	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

	/** Bytes sent of the request body, then bytes read of the answer (totalSize -1 when unknown). */
	public void onProgress(int bytesWritten, int totalSize) {
	}
}
