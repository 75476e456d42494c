/*
 * Stand-in for the Ixlera tracking server (https://tck.ixlera.com/sdk-proxy), which can't be had here.
 * It takes POST /sdk-proxy on localhost, keeps and prints each item of the posted JSON array with the
 * request's Api-Key and Api-Version headers, and answers 200 with how many items it got: {"received":3}.
 * Tests start it in-process; `exec:java` starts it on its own, on the port given as its argument.
 */
package com.ixlera.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackerServer implements HttpHandler {
	private List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());
	private HttpServer server;

	public TrackerServer(int port) throws IOException {
		this.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		this.server.createContext("/sdk-proxy", this);
		this.server.start();
	}

	public static void main(String[] args) throws IOException {
		TrackerServer trackerServer = new TrackerServer(Integer.parseInt(args[0]));
		System.out.println("Tracker stand-in listening on http://localhost:" + trackerServer.getPort() + "/sdk-proxy");
	}

	public void handle(HttpExchange exchange) throws IOException {
		JSONArray items = new JSONArray(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
		for(int i = 0; i < items.length(); i++){
			JSONObject entry = new JSONObject();
			entry.put("apiKey", exchange.getRequestHeaders().getFirst("Api-Key"));
			entry.put("apiVersion", exchange.getRequestHeaders().getFirst("Api-Version"));
			entry.put("item", items.getJSONObject(i));
			this.received.add(entry);
			System.out.println(entry);
		}

		byte[] answer = new JSONObject().put("received", items.length()).toString().getBytes("UTF-8");
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	public int getPort() {
		return this.server.getAddress().getPort();
	}

	public List<JSONObject> getReceived() {
		return this.received;
	}

	public void stop() {
		this.server.stop(0);
	}
}
