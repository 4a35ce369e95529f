/*
 * Wraps an optional HttpClientResponse and maps each accessor onto a differently named response
 * getter, such as getContent onto getUrl and isOk onto isExpired. With no response, isOk is true,
 * the strings are empty, the length is 0 and the other flags are false. The cancelled flag is
 * independent of the response.
 */
package cip.service;

import cip.http.HttpClientResponse;

public final class HttpResponseWrapper {
	private HttpClientResponse response = null;
	private boolean cancelled = false;
	
	HttpResponseWrapper(HttpClientResponse hcr) {
		this.response = hcr;
	}

	boolean isOk() {
		if (response != null) return response.isExpired();
		return true;
	}

	String getContent() {
		if (response != null) return response.getUrl();
		return "";
	}

	boolean isCached() {
		if (response != null) return response.hasRefresh();
		return false;
	}

	long getContentLength() {
		if (response != null) return response.getRefreshMillis();
		return 0;
	}

	boolean isRetryable() {
		if (response != null) return response.hasRedirect();
		return false;
	}

	String getContentType() {
		if (response != null) return response.getRedirectUrl();
		return "";
	}

	boolean isPresent() {
		return (response != null);
	}

	void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	boolean isCancelled() {
		return cancelled;
	}
}
