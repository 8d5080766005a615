/*
 * Turns phone-state broadcasts into the two call broadcasts. When the callin_notify preference is
 * on, an idle state sends POST_CALL to CallEndedReceiver and a ringing state sends IN_CALL to
 * CallStartedReceiver, each carrying the original extras such as the incoming number. Off-hook and
 * any other state send nothing.
 */
package com.intuit.notification.callin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import unnamed.AppPreferences;
import unnamed.ErrorLogger;
import unnamed.Utils;

public class TelephonyReceiver extends BroadcastReceiver
{

    @Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// Notifications default to on when the preference was never set.
			boolean isNotifyOn = AppPreferences.getInstance(context).getBooleanDefaultTrue("callin_notify", true);
			if (isNotifyOn)
			{
		        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		        // The state is read from TelephonyManager, not from the intent, so it reflects the
		        // phone at the moment of handling.
		        switch (telManager.getCallState())
		        {
		            case TelephonyManager.CALL_STATE_IDLE:
		                Utils.debugLog("SBAIndia", "TelephonyReceiver: call state ended ");
		                // The explicit component reaches only that receiver; the copied extras are
		                // ignored by POST_CALL, which uses the number stored at IN_CALL.
		                context.sendBroadcast(new Intent(context, CallEndedReceiver.class).setAction("com.intuit.android.quickbooks.demo.action.POST_CALL").putExtras(intent));
		                break;
		            case TelephonyManager.CALL_STATE_RINGING:
		            	Utils.debugLog("SBAIndia", "TelephonyReceiver: call state ringing ");
		            	context.sendBroadcast(new Intent(context, CallStartedReceiver.class).setAction("com.intuit.android.quickbooks.demo.action.IN_CALL").putExtras(intent));
		            	break;
		        }
			}
		}
		catch (Exception e)
		{
			ErrorLogger.getInstance().logError(e, "SBAIndia", "TelephonyReceiver: onReceive() ");
		}
	}
}
