/*
 * Handles the install-referrer broadcast. It reads the referrer extra, or a fixed placeholder
 * campaign when that extra is absent or empty. It reports a first-launch page view with that
 * campaign to one analytics tracker, then creates a second tracker over the application and clears
 * its session. Failures after the action check are logged, not thrown.
 */
package com.intuit.tracking.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import unnamed.AnalyticsTracker;
import unnamed.AnalyticsTracker2;
import unnamed.ErrorLogger;
import unnamed.OAuthUtils;
import unnamed.Utils;

public class ReferralReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			Bundle extras = intent.getExtras();

			// Unparcel the extras; a malformed bundle throws here and the broadcast is ignored
			if (extras != null) {
				extras.containsKey(null);
			}
		} catch (Exception ex) {
			return;
		}

		// A null action or any other action falls through with no tracking.
		if ((intent.getAction() != null) && (intent.getAction().equals("com.android.vending.INSTALL_REFERRER"))) {
			Utils.debugLog("SBAIndia", "INSTALL_REFERRER EVENT: " + intent.getAction());
			Utils.debugLog("SBAIndia", "INSTALL_REFERRER DATA: " + intent.getDataString());
			Utils.debugLog("SBAIndia", "INSTALL_REFERRER INTENT: " + intent.toString());
			Utils.debugLog("SBAIndia", "INSTALL_REFERRER REFERRER: " + intent.getStringExtra("referrer"));

			try {
				String campaign = intent.getStringExtra("referrer");
				if (TextUtils.isEmpty(campaign)) campaign = "ipd_no_referrer";

				// The tracker id depends on whether the app is debuggable, so debug builds report
				// under a separate id.
				String appId = OAuthUtils.isAppDebuggable(context) ? "UA-00000000-2" : "UA-00000000-1";
				AnalyticsTracker tracker = AnalyticsTracker.getInstance();
				tracker.init(appId, context);

				tracker.setCampaign(campaign);
				tracker.trackPage("/FirstLaunch");
				tracker.send();
				tracker.close();

				// Splits a query-style referrer such as utm_source=a&utm_campaign=b on & and then
				// on =. The loop breaks after the first parameter containing utm_campaign, so only
				// that one is examined.
				if (campaign.contains("utm_campaign")) {
					String[] params = campaign.split("&");

					for (String p : params) {
						if (p.contains("utm_campaign")) {
							String[] strings = p.split("=");

							if ((strings.length == 2) && (strings[1].length() > 0)) {
							}
							break;
						}
					}
				}

				// create needs the Application instance, hence the cast of the application
				// context.
				AnalyticsTracker2.create((Application)context.getApplicationContext());
				AnalyticsTracker2.clearSession();

			} catch (Exception e) {
				ErrorLogger.getInstance();
				ErrorLogger.logError(e, "ReferralReceiver", "Failed in referral receiver.");
			}
		}
	}
}
