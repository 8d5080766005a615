/*
 * Bound service that looks up the device location for a client. The client binds with a data Uri
 * and a client key and sets a callback. startLocationUpdates then checks the network and the
 * location providers: it either reports an error and stops, or requests updates under a 20-second
 * timer. timeoutTimer also marks a pending lookup: onError reports only while it is non-null and
 * then clears it. A found address goes to AddressSaver with the Uri and key taken at bind time,
 * and unbinding cancels the timer and removes the updates.
 */
package com.intuit.quickbooks.contacts.model;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.IBinder;

import com.smba.offline.R;

import java.util.Timer;

import unnamed.ActivityCallback;
import unnamed.AddressSaver;
import unnamed.GpsCallback;
import unnamed.GpsLocationListener;
import unnamed.GpsResultListener;
import unnamed.GpsTimeoutTask;
import unnamed.ServiceCallbackStub;
import unnamed.Utils;

/**
 * Locator service to retrieve a current address. The service impliments a
 * callback to the client and calls back on Error or Address found. The service
 * can be terminated at any time either by disconnecting in Error call back or
 * using the service interface. Address lookup times out after 20 seconds.
 */
public class GPSService extends Service implements GpsResultListener {
	/**
	 * onBind reads this extra into clientKey.
	 */
	public static String clientKeyExtra = "gpsService.client.key";
	public static String billingAddressExtra = "gpsService.client.add.customer.billing_address";
	public static String shippingAddressExtra = "gpsService.client.add.customer.shipping_address";

	// Client callback notified of errors
	private ActivityCallback callback;
	private Uri dataUri;
	private LocationListener myLocationListener;
	private LocationManager lm;
	/**
	 * Non-null only between scheduling in startLocationUpdates and cancellation in onError or
	 * onUnbind.
	 */
	public Timer timeoutTimer = null;
	private String clientKey = null;


	/**
	 * One binder per service instance, returned by every onBind call.
	 */
	private ServiceCallbackStub binder = new GpsCallback(this);

	public static void setCallback(GPSService service,
			ActivityCallback callback) {
		service.callback = callback;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Utils.debugLog("SBAIndia",
				"GPSService: bind called.");
		// Each bind overwrites the Uri and key, so an address is saved with the values from the
		// latest onBind.
		dataUri = intent.getData();
		clientKey = intent.getStringExtra(clientKeyExtra);
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		try {
			if (timeoutTimer != null) {
				timeoutTimer.cancel();
				timeoutTimer = null;
			}
			if (myLocationListener != null) {
				lm.removeUpdates(myLocationListener);
			}
			Utils.debugLog("SBAIndia",
					"GPSService: Unbind called.");
		} catch (Exception e) {
		}
		// Returning true makes the system call onRebind, not onBind, when clients bind again, so
		// dataUri and clientKey keep their earlier values.
		return true;
	}
	@Override
	public void onStart(Intent intent, int startid) {
		Utils.debugLog("SBAIndia",
				"GPSService: onStart() started");
	}

	/**
	 * The callback must be set through setCallback before this runs, because both error branches
	 * call it directly; any exception from it is swallowed and the service still stops.
	 */
	public static void startLocationUpdates(GPSService service) {

		service.lm = (LocationManager) service
				.getSystemService(Context.LOCATION_SERVICE);
		service.myLocationListener = new GpsLocationListener(service
				.getApplicationContext(), service);

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		// Network is checked first, so with no network the error is reported with code 603 even
		// when providers are on.
		if (!Utils.isNetworkAvailable(service.getApplicationContext())) {
			try {
				service.callback
						.onResult(
								603,
								603,
								service.getString(R.string.network_disconnected));
			} catch (Exception e) {
			} finally {
				service.stopSelf();
			}
		} else if ((!service.lm
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) &&
				(!service.lm
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
			try {
				service.callback
						.onResult(
								-2,
								-2,
								service.getString(R.string.error_gps_not_switched_on));
			} catch (Exception e) {
			} finally {
				service.stopSelf();
			}
		} else {
			// With enabledOnly true, the best provider is chosen among enabled ones; at least one
			// of GPS or network is enabled on this branch.
			String provider = service.lm.getBestProvider(criteria, true);
			Utils.debugLog("SBAIndia", "GPSService : Best location provider : " + provider);

			service.timeoutTimer = new Timer();
			GpsTimeoutTask timeoutTask = new GpsTimeoutTask(service);
			// The timeout task runs once after 20000 ms. Updates come at most every 10000 ms and
			// every 1000 m of movement, until onError or onUnbind removes them.
			service.timeoutTimer.schedule(timeoutTask, 20000L);
			service.lm.requestLocationUpdates(provider, 10000, 1000,
					service.myLocationListener);
		}
	}

	/**
	 * Stops location updates, reports the error to the client while the
	 * lookup is still pending, and stops the service.
	 */
	@Override
	public final void onError(int errorCode, int httpCode, String messageToUser) {
		try {
			if (callback != null) {
				if (myLocationListener != null) {
					lm.removeUpdates(myLocationListener);
				}
				// Locking on the service makes check, report and clear of timeoutTimer one step,
				// so a second onError finds the timer null and does not report again.
				synchronized (this) {
					if (timeoutTimer != null) {
						callback.onResult(errorCode, httpCode, messageToUser);
					}
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer = null;
					}
				}
			}
		} catch (Exception e) {
		} finally {
			// stopSelf runs even when callback is null or throws.
			stopSelf();
		}
	}


	@Override
	public final void onAddressFound(Address address) {
		// Only AddressSaver is constructed here, with the bind-time Uri and key; the listener and
		// timer are left running.
		new AddressSaver(address, dataUri, clientKey);
	}
}
