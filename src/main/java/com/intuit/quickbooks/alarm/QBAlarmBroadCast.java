/*
 * Alarm receiver that posts a notification counting overdue payable invoices. On each broadcast it
 * rebuilds static user data if needed, counts overdue invoices only when the login has a valid
 * access token, and posts only if the count is positive and the online check in Utils passes.
 * Tapping the notification opens LockPatternActivity with CLIENT_NOTFIY set to "3", and the
 * posting time is saved in AppPreferences. Any exception is logged and swallowed, so a failed
 * count or post never escapes onReceive.
 */
package com.intuit.quickbooks.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import com.intuit.oauth.lockpattern.ui.LockPatternActivity;
import com.smba.offline.R;

import unnamed.AppConfig;
import unnamed.Utils;
import unnamed.InvoiceQueries2;
import unnamed.ErrorLogger;
import unnamed.LoginManager;
import unnamed.AppPreferences;

public class QBAlarmBroadCast extends BroadcastReceiver{
	
	 /* Notification manager used to post the overdue notice */
    private NotificationManager notificationManager;

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		try{
			// The alarm may start a new process, before any screen has rebuilt the static state
			// (company, database) that the count and the edition check read.
			if (AppConfig.appContext == null) {
				Utils.reinitUserData(paramContext.getApplicationContext());
			}
			LoginManager loginManager = LoginManager.getInstance(paramContext);
			// Stays 0 without a valid token, so nothing is posted.
			int overdueinvoice = 0;
			if(loginManager.hasValidAccessToken()){
				 overdueinvoice = getOverdueCount(paramContext);   
			}
			if(overdueinvoice > 0 && Utils.isQuickBooksOnline()){
				notificationManager = (NotificationManager) paramContext.getSystemService(Context.NOTIFICATION_SERVICE);
				String notifyText = paramContext.getString(R.string.active_use_overdue_subheader);
				String overdueTxt = paramContext.getString(R.string.active_use_overdue_header);
				// The count is substituted as text into the header, so 4 overdue invoices fill its
				// placeholder with "4".
				overdueTxt = String.format(overdueTxt, String.valueOf(overdueinvoice));
				Intent intent = new Intent(paramContext, LockPatternActivity.class);
				intent.putExtra("CLIENT_NOTFIY", "3");
				// REORDER_TO_FRONT brings an existing instance forward; NEW_TASK is needed to
				// start an activity from a receiver context.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				
				int icon = R.drawable.icon_notification_gray_offline;
				// Versions from GINGERBREAD on get ic_notification_offline; older ones keep the
				// gray icon.
				try {
					// pick the notification icon by platform version
					int sdkVersion = 0;
					sdkVersion = Build.VERSION.SDK_INT;
					if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
						icon = R.drawable.ic_notification_offline;
						} else {
						icon = R.drawable.icon_notification_gray_offline;
						}
				}catch(Exception ex){
				}
				// This object only carries the icon, the app name as ticker, and the current time
				// into the Builder below.
				Notification notification = new Notification(icon,
						paramContext.getString(R.string.app_name), System.currentTimeMillis());
				PendingIntent pendingIntent = PendingIntent.getActivity(paramContext, 0,
						intent, 131072);
				// Records when the notice was posted, in epoch milliseconds.
				AppPreferences.getInstance(paramContext)
						.putLong("active_use_invoice_overdue_notify_shown",
								System.currentTimeMillis());
				notification = new Notification.Builder(paramContext).setSmallIcon(notification.icon).setTicker(notification.tickerText).setWhen(notification.when)
						.setContentTitle(overdueTxt).setContentText(notifyText).setContentIntent(pendingIntent).build();
				// Auto-cancel removes the notification once it is tapped.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				// Posting again with id 2 replaces the earlier notification rather than adding a
				// second.
				notificationManager.notify(2, notification);

			}
		}catch (Exception e) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia","QBAlarmBroadCast: onReceive() ");
		}
	}
	
	/**
	 * The selection is null and whereArgs go in as selection arguments, so the provider behind
	 * overdueInvoiceCountUri decides how they are applied; the result is the first column of the
	 * first row, or 0 for an empty cursor.
	 */
	private static int getOverdueCount(Context context) {
		// counts overdue payables through the content provider
		int invoiceCount = 0;
		Cursor cursor = null;
		// The arguments are the payable type, "false", and today's start in millis from Utils.
		final String[] whereArgs = { "Payable", "false",
				String.valueOf(Utils.getTodayMillis()) };
		try {
			cursor = context.getContentResolver().query(InvoiceQueries2.overdueInvoiceCountUri,
					null, null, whereArgs, null);
			if (cursor.moveToFirst()) {
				invoiceCount = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return invoiceCount;
	}

}
