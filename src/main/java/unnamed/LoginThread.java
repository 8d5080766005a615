/*
 * Runs one sign-in request on a worker thread. startRequest stores the request and starts the
 * thread, and run builds the POST, executes it and, on a 200 answer, has the request parse the
 * body before reporting. Every call to the callback happens on this worker thread, not the
 * caller's.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Sends one OAuth request on its own thread and reports to the callback: (0, step, parsed
 * bundle) on success, (1, error code, details) on failure. Network failures are 603.
 */
final class LoginThread extends Thread {
	private final LoginManager manager;
	private final ThreadCallback callback;
	private OAuthRequest request;

	LoginThread(LoginManager manager, ThreadCallbackStub callback) {
		this.manager = manager;
		this.callback = callback;
	}

	/**
	 * The request is stored before start() so that run() sees it; a second call fails, because a
	 * Thread can only be started once.
	 */
	void startRequest(OAuthRequest request) {
		this.request = request;
		start();
	}

	@Override
	public void run() {
		DefaultHttpClient client = new DefaultHttpClient();
		// The connection must open within 20 seconds, and each read may wait up to 90 seconds for
		// data.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 90000);
		Bundle details = new Bundle();
		int code;
		try {
			HttpResponse response = client.execute(request.createHttpRequest(LoginManager.userAgent));
			request.setResponse(response);
			// Any status other than 200 is a failure, even another 2xx.
			if (response.getStatusLine().getStatusCode() == 200) {
				int step = request.parseResult();
				callback.onResult(0, step, request.result);
				return;
			}
			// checkForProblem can throw for a server-reported problem; if it returns normally, the
			// failure falls back to code 100, with the status line as its description.
			request.checkForProblem();
			code = 100;
			details.putString("description", response.getStatusLine().toString());
		} catch (AppException e) {
			code = e.getErrorCode();
			details.putString("exception", e.getMessage());
		} catch (IOException e) {
			code = 603;
			details.putString("exception", String.valueOf(e));
		} catch (RuntimeException e) {
			code = 100;
			details.putString("exception", String.valueOf(e));
		} finally {
			// This runs on every path, including the early return after a success, so the client's
			// connections are always released.
			client.getConnectionManager().shutdown();
		}
		if (manager.loggingEnabled) {
			Log.d(OAuthUtil.logTag, "LoginManager : request failed with " + code);
		}
		// errorCode lets a request subclass remap the failure code before it is reported.
		callback.onResult(1, request.errorCode(code), details);
	}
}
