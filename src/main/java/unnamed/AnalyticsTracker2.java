/*
 * Routes each tracking call to one of two back ends chosen by AppConfig.isInitialized(). When it
 * is true, calls go to AnalyticsTracker as page views or events, each followed by dispatch and
 * flush. Otherwise fields on the OmnitureTracker are filled and its track is called through
 * sendTracking. create builds the shared instance and sets the static appPrefix and platformTag
 * that later calls embed in their strings. Each create or getInstance call with a non-null
 * application replaces the shared instance.
 */
package unnamed;

import android.app.Application;
import android.os.Build;

import java.util.Hashtable;

/**
 * This is the class for logging analytics data.
 * 
 * 
 */
public final class AnalyticsTracker2 {


	/**
	 * Replaced by create whenever the application is non-null; flush and sendEvents do nothing
	 * while it is null.
	 */
	private static AnalyticsTracker2 instance;

	/**
	 * Set only when AppConfig is initialized at construction time, otherwise left null.
	 */
	private AnalyticsTracker tracker = null;
	
	/**
	 * Set only when AppConfig is not initialized at construction time; every non-initialized
	 * branch below dereferences it.
	 */
	private OmnitureTracker omnitureData;
	
	/**
	 * Set by create to "android|" plus the prefix on the non-initialized path, and sent as prop4
	 * and eVar4.
	 */
	private static String platformTag = null;
	
	private String deviceInfo;
	
	private String trackingId;
	
	/**
	 * Recomputed by create: "qbm_offline" when AppConfig is initialized, otherwise "qbm", "qbmo"
	 * or "qb" by the product checks.
	 */
	private static String appPrefix = "qbm";
	
	/**
	 * Called by the constructor for debuggable builds, with the stored environment value.
	 */
	public void useQaEnvironment(int aVersion) {
		omnitureData.reportSuite = "REPORT_SUITE_ID";
	}
			
	private AnalyticsTracker2(Application application) {
		if (AppConfig.isInitialized()) {
			tracker = AnalyticsTracker.getInstance();
			// Stored environment 1 picks the first tracking id; any other value, including the
			// default -1, picks the second.
			int currentEnv = AppPreferences.getInstance(application.getApplicationContext()).getInt("current_omniture_env", -1);
			if (currentEnv == 1) {
				trackingId = "UA-XXXXXXXX-1";				
			} else {
				trackingId = "UA-XXXXXXXX-2";				
			}
			tracker.start(trackingId, application);
		} else {
			omnitureData = new OmnitureTracker(application);						
			omnitureData.trackingServer = "metrics.example";
			omnitureData.useSsl = false;
			// Release builds store environment 1 under the same key that the initialized branch
			// reads to pick its tracking id.
			if (!OAuthUtils.isAppDebuggable(application.getApplicationContext())) {
				omnitureData.reportSuite = "REPORT_SUITE_ID";
				AppPreferences.getInstance(application.getApplicationContext()).putInt("current_omniture_env", 1);
			} else {
				int currentEnv = AppPreferences.getInstance(application.getApplicationContext()).getInt(
						"current_omniture_env", -1);
				useQaEnvironment(currentEnv);
			}
		}		
		// The app version name is later appended to the prefix in prop5.
		deviceInfo = OAuthUtils.getAppVersionName(application.getApplicationContext());
	}

	private void sendTracking(Hashtable events) {
		if (!AppConfig.isInitialized()) {
			omnitureData.prop1 = omnitureData.eVar1 = "sbe";
			omnitureData.prop2 = omnitureData.eVar2 = "qbcs";
			omnitureData.prop3 = omnitureData.eVar3 = "android";
			omnitureData.prop4 = omnitureData.eVar4 = platformTag;
			// For example, prefix qbm and version 2.0 give "Maker|Model|os_9|qbm2.0".
			omnitureData.prop5 = omnitureData.eVar5 = String.format("%s|%s|os_%s|%s%s", Build.MANUFACTURER, Build.MODEL,
					Build.VERSION.RELEASE, appPrefix, deviceInfo);
			// prop6 is set only when an app key exists, and prop7 only for a non-zero start time.
			if (AppConfig.appKey != null) {
				omnitureData.prop6 = omnitureData.eVar6 = AppConfig.deviceName;
			}
			if (AppConfig.startTime != 0) {
				omnitureData.prop7 = omnitureData.eVar7 = String.valueOf(AppConfig.startTime);
			}
			Utils.debugLog("SBAIndia", "OmnitureTracker : Env = " + omnitureData.reportSuite);
			omnitureData.track(events);
		}
	}
	
	/**
	 * Tracks any pages viewed by the user
	 */
	public void trackPage(String pageName) {
		if (AppConfig.isInitialized()) {
			tracker.trackPageView("/" + pageName);
			tracker.dispatch();
			tracker.flush();
		} else {
			// For page "home" and prefix qbm this yields "sbe|qbcs|home|android|qbm".
			omnitureData.pageName = String.format("%s|%s|%s|%s|%s", "sbe",
					"qbcs", pageName, "android", appPrefix);
			sendTracking(null);
		}
	}

	/**
	 * Tracks any links clicked by the user
	 */
	public void trackLink(String name, String url) {
		if (AppConfig.isInitialized()) {
			tracker.trackEvent("Link", name, "Clicked", 1);
			tracker.dispatch();
			tracker.flush();
		} else {
			// For name "help", url "u" and prefix qb, both fields become "android_qb:help_u".
			omnitureData.linkName = omnitureData.linkEvar = String.format("%s_%s:%s_%s", "android", appPrefix, name, url);
			sendTracking(null);
		}
	}

	/**
	 * Tracks any events completed by the user
	 */
	public void trackEvent(short action, String name, String value) {
		if (AppConfig.isInitialized()) {
			tracker.trackEvent("Events", name, value, 1);
			tracker.dispatch();
			tracker.flush();
		} else {
			String targetEvent = null;

			// Action 0 selects event1; action 1 selects event2 and also fills the second event
			// prop from value.
			switch (action) {

				case 0: {
					targetEvent = "event1";
					break;
				}
				case 1: {
					targetEvent = "event2";
					// A null value is replaced before formatting, so with prefix qbm the prop
					// becomes "android_qbm.11pNA".
					if (value == null) {
						value = "11pNA";
					}
					omnitureData.eventEvar2 = omnitureData.eventProp2 = String.format("%s_%s.%s", "android", appPrefix,
							value);
					break;
				}
			}

			omnitureData.eventEvar1 = omnitureData.eventProp1 = String.format("%s_%s.%s", "android", appPrefix, name);
			Hashtable trackingEvents = new Hashtable();
			trackingEvents.put("events", targetEvent);
			sendTracking(trackingEvents);
		}
	}

	/**
	 * Tracks any success actions completed by the user
	 */
	public void trackSuccess(String name) {
		if (AppConfig.isInitialized()) {
			tracker.trackEvent("Events", name, "success", 1);
			tracker.dispatch();
			tracker.flush();
		} else {
			omnitureData.successEvar = omnitureData.successProp = String.format("%s_%s: %s", "android", appPrefix, name);
			sendTracking(null);
		}
	}
	
	public static void startSession() {
	}

	public static void endSession() {

	}

	public static void clearSession() {
	}	

	/**
	 * Builds a new instance on every call, exactly like create.
	 */
	public static AnalyticsTracker2 getInstance(Application application) {
		return create(application);
	}

	/** Sends what the tracker holds. */
	public static void flush() {
		// Does nothing before the first create, or when the instance took the Omniture path and
		// has no tracker.
		if (instance != null && instance.tracker != null) {
			instance.tracker.flush();
		}
	}

	/** Hands the tracker's queued events on. */
	public static void sendEvents() {
		if (instance != null && instance.tracker != null) {
			instance.tracker.dispatch();
		}
	}

	/**
	 * With a null application the previous instance is kept, but the prefix is still recomputed.
	 */
	public static AnalyticsTracker2 create(Application application) {
		if (application != null) {
			instance = new AnalyticsTracker2(application);
		}
		// On the non-initialized path an instance must already exist, because its omnitureData is
		// reset below.
		if (AppConfig.isInitialized()) {
			appPrefix = "qbm_offline";
		} else {
			if (Utils.isQuickBooksMobile()) {
				appPrefix = "qbm";
			} else {
				if (Utils.isQuickBooksOnline()) {
					appPrefix = "qbmo";
				} else {
					appPrefix = "qb";
				}
			}
			// For example, prefix qbmo gives "android|qbmo".
			platformTag = "android" + '|' + appPrefix;
			// Clear the page values
			instance.omnitureData.resetState();
			instance.omnitureData.pageName = null;
			instance.omnitureData.pageType = null;
			instance.omnitureData.channel = null;
		}
		return instance;
	}	
}
