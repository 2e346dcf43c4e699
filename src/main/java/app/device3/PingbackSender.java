/*
 * Sends one GET to a prepared URL with the network library's automatic parameters and retries
 * turned off. The callback logs the outcome, and on an error it may resend once, guided by the
 * retryPending flag.
 */
package app.device3;

import app.device2.Logger2;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class PingbackSender {

	private String url;
	/**
	 * Starts true so the first error can resend; a success clears it, so a later error does not
	 * resend.
	 */
	private boolean retryPending = true;

	public PingbackSender(String url) {
		this.url = url;
	}

	public void send() {
		new Request.Builder<String>()
				.url(url)
				.disableAutoAddParams()
				.maxRetry(0)
				.method(Request.Method.GET)
				.build(String.class)
				.sendRequest(new IHttpCallback<String>() {
					@Override
					public void onResponse(String s) {
						Logger2.info("QimoPingBack", "pingback success>>" + url);
						retryPending = false;
					}

					@Override
					public void onErrorResponse(HttpException e) {
						Logger2.info("QimoPingBack", "pingback failed>>" + url);
						// A resend is started only while the flag is still set; the flag is
						// cleared afterwards in either case.
						if (retryPending) {
							send();
						}

						retryPending = false;
						e.printStackTrace();
					}
				});
	}
}
