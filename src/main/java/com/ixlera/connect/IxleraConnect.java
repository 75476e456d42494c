/*
 * Posts a string body to a URL with every header gathered through addHeader, either without
 * waiting, handing the answer to an optional completion handler, or blocking until the answer is
 * wrapped in a Response. Each send builds its own AsyncHttpClient and releases it when that
 * request ends, so the header map is the only state kept between calls.
 */
package com.ixlera.connect;

import com.ixlera.exception.ClientResponseException;
import com.ning.http.client.AsyncCompletionHandler;
import com.ning.http.client.AsyncCompletionHandlerBase;
import com.ning.http.client.AsyncHttpClient;

import java.util.HashMap;
import java.util.Map;

public class IxleraConnect {
	private HashMap<String, String> headers = new HashMap<String, String>();

	public void addHeader(String name, String value){
		// A repeated name replaces the earlier value, and headers apply to every later send on
		// this instance.
		this.headers.put(name, value);
	}

	public void sendPostData(String url, String body, AsyncCompletionHandler<com.ning.http.client.Response> callback){
		final AsyncHttpClient client = new AsyncHttpClient();
		// closed from another thread: closing runs down the client's pool, which runs this listener
		preparePost(client, url, body).execute(callback != null ? callback : new AsyncCompletionHandlerBase()).addListener(new Runnable() {
			public void run() {
				client.closeAsynchronously();
			}
		}, client.getConfig().executorService());
	}

	public Response sendSyncPostData(String url, String body){
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			com.ning.http.client.Response response = preparePost(client, url, body).execute().get();

			return new Response(response.getStatusCode(), response.getResponseBody());
		} catch (Exception e) {
			// Any failure, connection errors included, reaches the caller as
			// ClientResponseException.
			throw new ClientResponseException(e);
		} finally {
			client.close();
		}
	}

	private AsyncHttpClient.BoundRequestBuilder preparePost(AsyncHttpClient client, String url, String body){
		AsyncHttpClient.BoundRequestBuilder builder = client.preparePost(url).setBody(body);
		for(Map.Entry<String, String> header : this.headers.entrySet()){
			builder.addHeader(header.getKey(), header.getValue());
		}

		return builder;
	}
}
