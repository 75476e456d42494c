/*
 * Shows the tracker's two send modes for one client. Three items (a sign-up event with params, an
 * add-to-cart product event and a charged transaction) are flushed synchronously so the answer can
 * be read back; then the tracker is set up again in async mode, and a log-in event's answer
 * arrives through a callback.
 */
package com.ixlera.example;

import com.ixlera.IxleraTracker;
import com.ixlera.connect.Response;
import com.ixlera.producers.Charge;
import com.ixlera.producers.Client;
import com.ixlera.producers.Event;
import com.ixlera.producers.Product;
import com.ixlera.producers.Transaction;
import com.ning.http.client.AsyncCompletionHandler;

import java.util.HashMap;

public class TrackerExample {
	public static void main(String[] args) {
		Client client = new Client("customer-42");

		// The last argument false selects synchronous flushing, which is why getLastSyncResponse
		// can return the server's answer after flush.
		IxleraTracker.init("example-api-key", "1.0", false);
		IxleraTracker tracker = IxleraTracker.getInstance();

		Event signUp = new Event(client);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("plan", "premium");
		params.put("source", "newsletter");
		signUp.params("sign-up", params);
		tracker.track(signUp);

		Event addToCart = new Event(client);
		addToCart.addProduct(new Product("sku-1", "Coffee mug", 12.5, 2));
		tracker.track(addToCart);

		Transaction transaction = new Transaction(client);
		// The amount 37.5 matches the products added below: 12.5 × 2 + 12.5 × 1.
		transaction.setCharge(new Charge("order-1001", 37.5));
		transaction.addProduct(new Product("sku-1", "Coffee mug", 12.5, 2));
		transaction.addProduct(new Product("sku-7", "Tea towel", 12.5, 1));
		tracker.track(transaction);

		tracker.flush();
		Response response = tracker.getLastSyncResponse();
		System.out.println("Sync answer: " + response.getStatusCode() + " " + response.getBody());

		IxleraTracker.init("example-api-key", "1.0", true);
		tracker = IxleraTracker.getInstance();
		tracker.setCallback(new AsyncCompletionHandler<com.ning.http.client.Response>() {
			@Override
			public com.ning.http.client.Response onCompleted(com.ning.http.client.Response response) throws Exception {
				System.out.println("Async answer: " + response.getStatusCode() + " " + response.getResponseBody());
				return response;
			}
		});

		Event logIn = new Event(client);
		logIn.params("log-in");
		tracker.track(logIn);
		tracker.flush();
	}
}
