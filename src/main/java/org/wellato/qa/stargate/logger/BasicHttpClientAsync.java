/*
 * Sends one HTTP POST on a background thread and passes the response to a callback. Callers set
 * the request with setHttpPost, then getResponse submits the shared task to a new executor and
 * returns at once; the task builds its own client, executes the post, calls the listener, then
 * closes the client.
 */
package org.wellato.qa.stargate.logger;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class BasicHttpClientAsync {

	public interface OnRequestFinishedListener {

		void onRequestFinished(HttpResponse res);
	}

	private OnRequestFinishedListener mListener;

	public BasicHttpClientAsync(OnRequestFinishedListener mListener) {
		this.mListener = mListener;
	}

	private HttpPost post;

	public void setHttpPost(HttpPost post) {
		this.post = post;
	}

	/**
	 * The task reads post when it runs on the pool thread, not when getResponse is called.
	 */
	private Runnable task = new Runnable() {
		@Override
		public void run() {

			CloseableHttpClient httpClient = HttpClientBuilder.create().build();

			if (post != null) {
				HttpResponse res = null;
				try {
					res = httpClient.execute(post);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// res stays null when execute threw, so the listener must accept null; with no
				// post set, the listener is not called at all.
				mListener.onRequestFinished(res);
			}
			// Closing the client also releases the response's connection, once the listener is done.
			HttpClientUtils.closeQuietly(httpClient);
		}
	};

	public void getResponse() {
		ExecutorService ex = Executors.newFixedThreadPool(10);
		FutureTask<?> ft = new FutureTask<>(task, null);
		ex.execute(ft);
		// The task still runs; its thread ends after it, so no idle pool is left behind.
		ex.shutdown();
	}

}
