/*
 * Posts a notification while a call from a known customer is ringing. Tapping it opens
 * LockPatternActivity for that customer with a CLIENT_NOTFIY extra, and the event is tracked as
 * callin.start.notify. It uses id 1, the id CallEndedReceiver cancels when the call ends.
 */
package com.intuit.notification.callin.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.intuit.oauth.lockpattern.ui.LockPatternActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.CustomerContract;
import unnamed.ErrorLogger;
import unnamed.Utils;

public class CallStartedReceiver extends AbstractCallReceiver
{

    @Override
    public final void showCallNotification(long customerId)
    {
        try
        {
            NotificationManager manager;
            Notification notification;

            int iconId = R.drawable.icon_notification_gray_offline;
            manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            try
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    iconId = R.drawable.ic_notification_offline;
                }
            }catch (Exception e){}
            // A null ticker means no ticker text is shown when the ringing notice appears.
            notification = new Notification(iconId, null,
                    System.currentTimeMillis());

            Intent intent = new Intent(context, LockPatternActivity.class).setData(ContentUris.withAppendedId(
                    CustomerContract.customersUri, customerId));
            intent.putExtra("CLIENT_NOTFIY", "1");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            // The message text is the same follow-up string CallEndedReceiver uses; only the
            // ticker and analytics page differ.
            final String message = context.getString(R.string.notification_follow_up);
            final String title = String.format(context.getString(R.string.notification_title),
                    getContactName(customerId));

            notification = new Notification.Builder(context).setSmallIcon(notification.icon).setTicker(notification.tickerText).setWhen(notification.when).setContentTitle(title).setContentText(message).setContentIntent(pendingIntent).build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Posting under id 1 replaces any earlier call notice still shown, so one call notice
            // is visible at a time.
            manager.notify(1, notification);

            Utils.debugLog("SBAIndia", "CallStartedReceiver: notify() - notified with  " + title + " - " + message);

            // Tracked only after notify succeeds; a failure above skips tracking and goes to the
            // log.
            AnalyticsTracker2.create(null).trackPage("callin.start.notify");
        }
        catch (Exception e)
        {
            ErrorLogger.getInstance()
                    .logError(e, "SBAIndia", "CallStartedReceiver: notify() " + customerId);
        }
    }

}
