/*
 * Runs a background load of the data URI given at bind time and hands its result to an activity
 * callback. onBind stores the intent's URI and returns a binder built around this service.
 * startLoader must come after that, since it passes the stored URI to a new PreviewWorkerThread
 * along with this service and its application context. The worker reports through onResult, which
 * forwards to the callback set by setActivityCallback and then stops the service.
 */
package com.intuit.quickbooks.preview;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import unnamed.ActivityCallback;
import unnamed.DownloadCallback;
import unnamed.PreviewServiceCallback;
import unnamed.PreviewWorkerThread;
import unnamed.ServiceCallbackStub;
import unnamed.Utils;

/**
 * This class talks with the PreviewServiceCallback class to get a callback.
 * A background thread is started with this service.
 * Provides a callback to the user of this service and stops the service when done.
 */
public class PreviewService extends Service implements DownloadCallback {
    private Uri dataUri = null;
    private PreviewWorkerThread loader = null;
    private ServiceCallbackStub binder = new PreviewServiceCallback(this);
    private ActivityCallback callback;

    /**
     * Replaces any earlier callback; with a null callback onResult skips forwarding but still
     * stops the service.
     */
    public static void setActivityCallback(PreviewService service, ActivityCallback callback) {
        service.callback = callback;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        Utils.debugLog("SBAIndia", "PreviewService: bind called.");
        dataUri = intent.getData();
        return binder;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        try {
            // The loader stays null until startLoader runs, so an unbind before any load has
            // nothing to cancel.
            if (loader != null) {
                loader.cancel();
            }
            Utils.debugLog("SBAIndia", "PreviewService: Unbind called.");
        } catch (Exception e) {
            // Do nothing
        }
        // Returning true makes the system call onRebind, not onBind, for later clients, so dataUri
        // keeps the URI from the first bind.
        return true;
    }

    @Override
    public void onStart(final Intent intent, final int startId) {
        Utils.debugLog("SBAIndia", "PreviewService: onStart() started");
    }

    public static void startLoader(PreviewService service) {
        service.loader = new PreviewWorkerThread(service, service, service.getApplicationContext(), service.dataUri);
        service.loader.start();
    }

    @Override
    public final void onResult(int resultCode, int requestCode, String filepath) {
        try {
            if (callback != null) {
                callback.onResult(resultCode, requestCode, filepath);
            }
        } catch (Exception ex) {
            return;
        } finally {
            // The finally block runs even after the return in the catch, so every result stops the
            // service.
            stopSelf();
        }
    }
}
