/*
 * Bound service that sends email through an EmailSendTask and reports the outcome to a registered
 * ActivityCallback. onBind stores the Intent's data URI, which startSyncTask then hands to the
 * task, so binding must come first. onActivityResult forwards the result, keeps its Intent in a
 * static field read by getResultIntent, and stops the service.
 */
package com.intuit.quickbooks.email;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import unnamed.ActivityCallback;
import unnamed.ActivityResultListener;
import unnamed.EmailSendTask;
import unnamed.EmailServiceCallback;
import unnamed.ServiceCallbackStub;
import unnamed.Utils;

public class EmailService extends Service implements ActivityResultListener {

	private Uri dataUri = null;
	private EmailSendTask syncTask = null;

	private ServiceCallbackStub binder = new EmailServiceCallback(this);
	
	private ActivityCallback resultListener;
	private static Intent resultIntent = null;
	
	public static void setResultListener(EmailService emailService, ActivityCallback activityCallback) {
		emailService.resultListener = activityCallback;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		Utils.debugLog("SBAIndia", "EmailService: bind called.");

		this.dataUri = arg0.getData();

		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		try {
			if (this.syncTask != null) {
				// Unbinding cancels a running send; returning true asks the system to call
				// onRebind on a later bind.
				this.syncTask.cancel();
			}
			Utils.debugLog("SBAIndia", "EmailService: Unbind called.");
		} catch (Exception e) {
		
		}

		return true;
	}

	@Override
	public void onStart(Intent intent, int startId) {

		Utils.debugLog("SBAIndia", "EmailService: onStart() started");

	}

	public static void startSyncTask(EmailService emailService) {
		emailService.syncTask = new EmailSendTask(emailService, emailService, emailService.getApplicationContext(),
				emailService.dataUri);
		emailService.syncTask.start();
	}

	@Override
	public final void onActivityResult(int requestId, int resultCode, Intent intent, String message) {
		try {
			if (this.resultListener != null) {

				// The Intent is stored only when a listener is registered.
				resultIntent = intent;

				this.resultListener.onResult(requestId, resultCode, message);
			}

		} catch (Exception e) {
			Log.e("SBAIndia", "EmailService: result delivery failed", e);
		} finally {
			// In finally, so the service stops even without a listener or when the listener
			// throws.
			stopSelf();
		}
	
	}
	
	public static Intent getResultIntent(){
		return resultIntent;
	}

}
