/*
 * Runs the tracker end to end against a local TrackerServer, which is started once for the class.
 * That server records each posted item together with the Api-Key and Api-Version headers. Before
 * each test the tracker URL property is pointed at the server and its record is emptied. flushSync
 * sets the tracker up with key-1 and version 2.0 in sync mode, tracks the given items, flushes,
 * and returns the record, so the tests can check the JSON shape of each item type, the sync and
 * async answers and the failure path.
 */
package com.ixlera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixlera.exception.ClientResponseException;
import com.ixlera.exception.IxleraException;
import com.ixlera.producers.AbstractIxleraProducer;
import com.ixlera.producers.Charge;
import com.ixlera.producers.Client;
import com.ixlera.producers.Event;
import com.ixlera.producers.Product;
import com.ixlera.producers.Transaction;
import com.ixlera.stub.TrackerServer;
import com.ning.http.client.AsyncCompletionHandler;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class IxleraTrackerTest {
	private static TrackerServer server;
	private static String url;

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the URL is then built from the port actually
		// bound.
		server = new TrackerServer(0);
		url = "http://localhost:" + server.getPort() + "/sdk-proxy";
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	@BeforeEach
	void pointAtServer() {
		// Set again before every test because syncFlushWithoutServerThrows points it at a dead
		// port.
		System.setProperty("ixlera.tracker.url", url);
		// The server and its list are shared by every test, so clearing makes index 0 this test's
		// first item.
		server.getReceived().clear();
	}

	/**
	 * Returns the server's own list rather than a snapshot, so items sent later also show up in
	 * it.
	 */
	private static List<JSONObject> flushSync(AbstractIxleraProducer... items) {
		// Re-initialising in sync mode on each call keeps an async setup from another test from
		// affecting this flush.
		IxleraTracker.init("key-1", "2.0", false);
		for(AbstractIxleraProducer item : items){
			IxleraTracker.getInstance().track(item);
		}
		IxleraTracker.getInstance().flush();
		return server.getReceived();
	}

	@Test
	void initRejectsEmptyOrBlankKey() {
		// Both an empty key and a whitespace-only key must be refused.
		assertThrows(IxleraException.class, () -> IxleraTracker.init("", "2.0", false));
		assertThrows(IxleraException.class, () -> IxleraTracker.init("  ", "2.0", false));
	}

	@Test
	void namedEventSendsLabelParamsClientAndHeaders() {
		Event event = new Event(new Client("customer-1"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("plan", "premium");
		params.put("source", "mail");
		event.params("sign-up", params);
		// Removing source leaves only plan, so the params must equal exactly {plan:'premium'}.
		event.removeAttribute("source");

		JSONObject received = flushSync(event).get(0);
		assertEquals("key-1", received.getString("apiKey"));
		assertEquals("2.0", received.getString("apiVersion"));
		JSONObject item = received.getJSONObject("item");
		assertEquals("event.track", item.getString("object"));
		assertEquals("sign-up", item.getString("label"));
		assertEquals("customer-1", item.getString("customIdentify"));
		// similar compares JSON content regardless of key order.
		assertTrue(new JSONObject("{plan:'premium'}").similar(item.getJSONObject("params")));
	}

	@Test
	void productAddedAndRemovedCarryProductFields() {
		Event added = new Event(new Client("customer-1"));
		added.addProduct(new Product("sku-1", "Mug", 12.5, 2));
		Event removed = new Event(new Client("customer-1"));
		removed.removeProduct(new Product("sku-2", "Towel", 4.0, 1));

		List<JSONObject> received = flushSync(added, removed);
		JSONObject item = received.get(0).getJSONObject("item");
		assertEquals("product.add", item.getString("object"));
		// An event's product carries no orderId key, since none was set.
		assertTrue(new JSONObject("{id:'sku-1',name:'Mug',price:12.5,quantity:2}").similar(item.getJSONObject("params")));
		item = received.get(1).getJSONObject("item");
		assertEquals("product.remove", item.getString("object"));
		assertEquals("sku-2", item.getJSONObject("params").getString("id"));
	}

	@Test
	void transactionSendsChargeAndProductsWithOrderId() {
		Transaction transaction = new Transaction(new Client("customer-1"));
		transaction.setCharge(new Charge("order-7", 29.0));
		Product dropped = new Product("sku-3", "Pen", 1.0, 1);
		transaction.addProduct(new Product("sku-1", "Mug", 12.5, 2));
		transaction.addProduct(dropped);
		transaction.addProduct(new Product("sku-2", "Towel", 4.0, 1));
		// Removing the middle product leaves sku-1 and sku-2 in the order they were added, each
		// stamped with the charge's order-7; the amount 29.0 equals 12.5 × 2 + 4.0 × 1.
		transaction.removeProduct(dropped);

		JSONObject item = flushSync(transaction).get(0).getJSONObject("item");
		assertEquals("transaction.charge", item.getString("object"));
		assertEquals("customer-1", item.getString("customIdentify"));
		assertTrue(new JSONObject("{orderId:'order-7',amount:29.0,products:["
				+ "{id:'sku-1',name:'Mug',price:12.5,quantity:2,orderId:'order-7'},"
				+ "{id:'sku-2',name:'Towel',price:4.0,quantity:1,orderId:'order-7'}]}").similar(item.getJSONObject("params")));
	}

	@Test
	void syncFlushKeepsAnswerAndEmptiesQueue() {
		Event event = new Event(new Client("customer-1"));
		event.params("log-in");
		// Tracking the same event twice queues two items, so the server answers {"received":2}.
		flushSync(event, event);
		assertEquals(200, IxleraTracker.getInstance().getLastSyncResponse().getStatusCode());
		assertEquals("{\"received\":2}", IxleraTracker.getInstance().getLastSyncResponse().getBody());

		// Flushing with nothing tracked still posts, and the server's count of 0 shows the first
		// flush emptied the queue.
		IxleraTracker.getInstance().flush();
		assertEquals("{\"received\":0}", IxleraTracker.getInstance().getLastSyncResponse().getBody());
	}

	@Test
	void asyncFlushHandsAnswerToCallback() throws Exception {
		// Carries the answer from the HTTP client's callback thread to the test thread.
		final CompletableFuture<String> answer = new CompletableFuture<String>();
		IxleraTracker.init("key-1", "2.0", true);
		IxleraTracker tracker = IxleraTracker.getInstance();
		tracker.setCallback(new AsyncCompletionHandler<com.ning.http.client.Response>() {
			@Override
			public com.ning.http.client.Response onCompleted(com.ning.http.client.Response response) throws Exception {
				answer.complete(response.getStatusCode() + " " + response.getResponseBody());
				return response;
			}
		});
		Event event = new Event(new Client("customer-1"));
		event.params("log-in");
		tracker.track(event);
		tracker.flush();

		// Waits at most 10 seconds; if the callback never runs, get throws TimeoutException and
		// the test fails.
		assertEquals("200 {\"received\":1}", answer.get(10, TimeUnit.SECONDS));
		// The server records the item before it answers, so once the callback has fired the item
		// is already in the list.
		assertEquals("event.track", server.getReceived().get(0).getJSONObject("item").getString("object"));
	}

	@Test
	void syncFlushWithoutServerThrows() throws Exception {
		// Binding port 0 and then closing the socket yields a port with nothing listening, so the
		// sync post fails to connect.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		System.setProperty("ixlera.tracker.url", "http://localhost:" + socket.getLocalPort() + "/sdk-proxy");
		Event event = new Event(new Client("customer-1"));
		event.params("log-in");

		assertThrows(ClientResponseException.class, () -> flushSync(event));
	}
}
