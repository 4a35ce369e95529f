/*
 * Keeps a static pool of requestors for each integer cookie and hands out one with no request in
 * flight. bindConnector creates two endpoints from a QueueManager: a response endpoint wrapping
 * this object in an HttpResponseDispatcher, and a request endpoint wrapping it in an
 * HttpMessageSink. isReady lazily gets an HttpClientConnection from the request endpoint, and send
 * issues the URL through it. Responses and errors clear the pending flag and go to the single
 * listener. The first requestor for a cookie is not bound by its constructor, so bindConnector
 * must run before its first send.
 */
package cip.service;

import cip.http.HttpClientConnection;
import cip.http.HttpClientResponse;
import cip.http.HttpConnection;
import cip.http.HttpMessageSink;
import cip.http.HttpResponseDispatcher;
import cip.http.HttpResponseInterface;
import cip.http.HttpResponseProxy;
import cip.http.HttpServerListener;
import cip.http.HttpTask;
import cip.logger.LogLevel;
import cip.system.QueueManager;
import cip.pool.PropertyList;
import cip.pool.Recyclable;

import java.util.Hashtable;

public final class XsiRequestor implements
HttpServerListener, HttpResponseInterface {
	private HttpResponseProxy connection = null;
	private HttpConnection requestSpec = null;
	private HttpClientConnection httpTask;
	private HttpResponseInterface listener = null;
	private QueueManager connector;
	private boolean pending = false;

	private HttpUrl body = new HttpUrl("");
	private static Hashtable instances = new Hashtable();

	/**
	 * Scans the cookie's list in insertion order and returns the first requestor whose pending
	 * flag is clear. If there is no list, or every requestor is busy, a new one is built and adds
	 * itself to the list. The class lock also covers the constructor's table updates, because the
	 * constructor is only reached from here.
	 */
	public static synchronized XsiRequestor getInstance(int cookie) {
		PropertyList entries = null;
		Integer key = new Integer(cookie);
		entries = (PropertyList) instances.get(key);
		if (entries == null) return new XsiRequestor(cookie);
		Recyclable iterator = entries.iterator();
		while (iterator.isReady()) {
			XsiRequestor requestor = (XsiRequestor) iterator.obtain();
			if (! requestor.isPending()) return requestor;
		}
		return new XsiRequestor(cookie);
	}

	/**
	 * The first requestor of the cookie with a request in flight, or null when none is busy.
	 */
	public static synchronized XsiRequestor findPending(int cookie) {
		PropertyList entries = (PropertyList) instances.get(new Integer(cookie));
		if (entries == null) return null;
		Recyclable iterator = entries.iterator();
		while (iterator.isReady()) {
			XsiRequestor requestor = (XsiRequestor) iterator.obtain();
			if (requestor.isPending()) return requestor;
		}
		return null;
	}

	/**
	 * A later requestor for a cookie takes the QueueManager of the list's first entry, so only the
	 * first requestor needs bindConnector called from outside.
	 */
	private XsiRequestor(int cookie) {
		PropertyList entry = null;
		Integer key = new Integer(cookie);
		entry = (PropertyList) instances.get(key);
		if (entry == null) {
			entry = new PropertyList();
			entry.add(this);
			instances.put(key, entry);
		} else {
			entry.add(this);
			XsiRequestor ir = (XsiRequestor) entry.peek();
			bindConnector(ir.connector);
		}
	}

	/**
	 * Fails while unbound. The client connection is created on first use, and again after
	 * onRequest or releaseInstance has set it to null.
	 */
	boolean isReady() {
		if (connection == null) {
			if (ServiceLog.isLoggable(LogLevel.ERROR)) {
				ServiceLog.auxLogger.error(this.getClass().getName(), "?",
						"XsiRequestor uninitialized");
			}
			return false;
		}
		if (httpTask == null) {
			httpTask = HttpTask.getClientConnection2(requestSpec);
			if (httpTask == null) return false;
		}
		return true;
	}

	/**
	 * When the requestor is not ready, the URL is dropped without an error and pending keeps its
	 * old value.
	 */
	public void send(HttpUrl uri) {
		if (isReady()) {
				this.body = uri;
			    httpTask.request(connection, 0, uri.buildUrl());
			    pending = true;
		}
	}

	public void setListener(HttpResponseInterface listener) {
		this.listener = listener;
	}

	public void removeListener(HttpResponseInterface obj) {
		if (this.listener == obj) {
			cancelRequest();
			this.listener = null;
		}
	} 

	public boolean hasListener() {
		return listener != null;
	}

	public void bindConnector(QueueManager ep) {
		connector = ep;
		connection = (HttpResponseProxy) ep.createEndpoint(
				new HttpResponseDispatcher(this),
				HttpResponseInterface.family);
		requestSpec = (HttpConnection) ep.createEndpoint(new HttpMessageSink(
				this), HttpServerListener.FAMILY);
	}

	@Override
	public void onRequest() {
		cancelRequest();
		if (httpTask != null) {
			httpTask.close();
			httpTask = null;
		}
		body = null;
	}

	/**
	 * Removes the cookie's whole pooled list from the table, not just this requestor, then
	 * releases both endpoints. connector must have been bound before this is called.
	 */
	public void releaseInstance(int cookie) {
		Integer key = new Integer(cookie);
		instances.remove(key);
		cancelRequest();
		removeListener(listener);
		connector.releaseEndpoint(connection);
		connector.releaseEndpoint(requestSpec);
		if (httpTask != null) {
			httpTask.close();
			httpTask = null;
		}
		body = null;
		connection = null;
		requestSpec = null;
	}

	void cancelRequest() {
		if (httpTask != null) httpTask.cancel();
		pending = false;
	}

	@Override
	public void onResponse(HttpClientResponse resp) {
		// Only final responses and errors clear pending, which makes the requestor reusable by
		// getInstance; partial responses leave it busy.
		pending = false;
		if (listener != null) listener.onResponse(resp);
	}

	@Override
	public void onStatus(int arg1) {
		pending = false;
		if (listener != null) listener.onStatus(arg1);
	}

	@Override
	public void onError(HttpClientResponse resp) {
		pending = false;
		if (listener != null) listener.onError(resp);
	}

	@Override
	public void onFullyRegistered() {
		if (listener != null) listener.onFullyRegistered();
	}

	public boolean isPending() {
		return pending;
	}
}
