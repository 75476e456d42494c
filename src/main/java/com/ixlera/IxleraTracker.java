/*
 * Collects producer objects in one shared queue and posts them as a single JSON array to the
 * tracker endpoint. A caller first creates the instance through init or getInstance with an API
 * key, then calls track for each producer and flush to send. flush serialises each queued producer
 * through toJSON and adds key, content type and version headers. It then sends either
 * asynchronously with the stored callback or synchronously, keeping the reply for
 * getLastSyncResponse.
 */
package com.ixlera;

import com.ning.http.client.AsyncCompletionHandler;
import com.ixlera.connect.Response;
import com.ixlera.connect.IxleraConnect;
import com.ixlera.exception.IxleraException;
import com.ixlera.producers.AbstractIxleraProducer;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public class IxleraTracker {
	private static IxleraTracker instance = null;
	private static final String TRACKER_URL = "https://tck.ixlera.com/sdk-proxy";
	private String apiKey;
	private String apiVersion;
	private boolean async = true;
	private Response lastSyncResponse;

	private AsyncCompletionHandler<com.ning.http.client.Response> callback;
	private ArrayList<AbstractIxleraProducer> queue;

	private IxleraTracker(String apiKey, String apiVersion, boolean async){
		this.apiKey = apiKey;
		this.apiVersion = apiVersion;
		this.async = async;

		// A null, empty or whitespace-only key, such as "  ", is rejected before the queue is
		// created.
		if(apiKey == null || apiKey.trim().equals("")){
			throw new IxleraException("Api Key is empty");
		} else {
			this.queue = new ArrayList<AbstractIxleraProducer>();
		}

	}

	public void flush(){
		// Reset first so that an asynchronous flush does not leave an older synchronous reply in
		// place.
		this.lastSyncResponse = null;

		synchronized (this) {
			sendData();

		}
		this.queue.clear();
	}

	public Response getLastSyncResponse() {
		return lastSyncResponse;
	}

	public static IxleraTracker getInstance(String apiKey, String apiVersion, boolean async){
		// The arguments only take effect on the first call. Once an instance exists they are
		// ignored, whereas init replaces the instance every time.
		if(instance == null){
			instance = new IxleraTracker(apiKey, apiVersion, async);
		}

		return instance;
	}

	public static IxleraTracker getInstance(){
		if(instance == null){
			throw new IxleraException("Instance Ixlera Tracker is not initializes");
		}

		return instance;
	}

	public static void init(String apiKey, String apiVersion, boolean async){
		instance = new IxleraTracker(apiKey, apiVersion, async);
	}

	public void track(AbstractIxleraProducer ixleraObject){
		synchronized (this) {
			queue.add(ixleraObject);
		}
	}

	public void setCallback(AsyncCompletionHandler<com.ning.http.client.Response> callback){
		this.callback = callback;

	}

	protected void sendData(){
		JSONArray data = new JSONArray();

		Iterator<AbstractIxleraProducer> iterator = this.queue.iterator();
    	while (iterator.hasNext()) {
    		// A producer whose serialisation throws is logged and left out, so the rest of the
    		// batch is still sent.
    		try {
    			data.put(iterator.next().toJSON());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}

    	}

		IxleraConnect connect = new IxleraConnect();
		connect.addHeader("Api-Key", this.apiKey);
		connect.addHeader("Content-Type", "application/json;charset=utf-8");
		connect.addHeader("Api-Version", this.apiVersion);

		// The system property ixlera.tracker.url, when set, overrides the default endpoint.
		String url = System.getProperty("ixlera.tracker.url", TRACKER_URL);
		if(this.async){
			connect.sendPostData(url, data.toString(), this.callback);
		} else{
			this.lastSyncResponse = connect.sendSyncPostData(url, data.toString());

		}

	}
}
