package com.intuit.util.logs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.ActivityCallback;
import unnamed.LogcatReader;
import unnamed.LogServiceSink;
import unnamed.ServiceCallbackStub;

/**
 * Bound service that runs a LogcatReader thread on each start and hands its output to a delegate.
 */
public class LogService extends Service {
	private ServiceCallbackStub binder;
	private ActivityCallback delegate;

	public LogService() {
		this.binder = new LogServiceSink(this);
	}

	/***
	 * Establishes a delegate or listener to return the output of
	 * the transaction when it completes.
	 * 
	 * @param callback
	 */
	public static void setDelegate(LogService logService, ActivityCallback callback) {
		logService.delegate = callback;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Every start command launches a new reader thread.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// Start a work thread
		Thread service = new LogcatReader(null, this, getApplicationContext());
		service.start();
	}

	/**
	 * The service stops after the first result, even if the delegate throws. With no delegate set,
	 * the log is dropped.
	 */
	public final void forwardLog(int code, int id, String log) {
		try {
			if(delegate != null) {
				delegate.onResult(code, id, log);
			}
		} catch (Exception e) {
		} finally {
			stopSelf();
		}
	}
}
