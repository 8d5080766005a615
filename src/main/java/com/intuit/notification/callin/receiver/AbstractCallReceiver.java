/*
 * Base receiver for call notices. It takes the caller's number from the broadcast, looks for a
 * customer whose main or alternate phone matches, and passes that customer's id to the subclass's
 * showCallNotification. An IN_CALL broadcast stores the number in the callpref preferences, and
 * POST_CALL reads it back and clears it, so the ended call is matched by the stored number. The
 * context field is set on each onReceive and is used by resolveCustomerId, getContactName and the
 * subclasses.
 */
package com.intuit.notification.callin.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import unnamed.CustomerContract;
import unnamed.ErrorLogger;
import unnamed.AppConfig;
import unnamed.Utils;

public abstract class AbstractCallReceiver extends BroadcastReceiver {

    /**
     * Set at the start of each onReceive, before any lookup; null until the first broadcast
     * arrives.
     */
    protected Context context;
    /**
     * Column order matters: resolveCustomerId reads the id at index 0 and the two phones at 1 and
     * 2.
     */
    private static final String[] phoneProjection = new String[] {"_id", "phone_main", "phone_alt"};
    private static final String[] nameProjection = new String[] {"name"};

    @Override
    public void onReceive(Context context, Intent intent)
	{
		try
		{
			// Stays null when the extra is absent; an IN_CALL then stores null, which
			// resolveCustomerId ignores.
			String number = null;
			if (intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER))
			{
                number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

            }
            Utils.debugLog("SBAIndia", "AbstractCallReceiver: onReceive() - number " + number);
            this.context = context;
            // A call may start a new process, before any screen has opened the company database.
            if (AppConfig.appContext == null) {
                Utils.reinitUserData(context.getApplicationContext());
            }
            // Any other action does nothing; a null action throws here and is logged by the catch
            // below.
            if (intent.getAction().equals("com.intuit.android.quickbooks.demo.action.IN_CALL"))
            {
                SharedPreferences prefs = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("num", number);
                edit.commit();
                resolveCustomerId(number);
            }
            else if (intent.getAction().equals("com.intuit.android.quickbooks.demo.action.POST_CALL"))
            {
                SharedPreferences prefs = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
                // The number saved by IN_CALL for this call. Clearing it means a later POST_CALL
                // with no new IN_CALL finds null and shows nothing.
                String num = prefs.getString("num", null);
                SharedPreferences.Editor edit = context.getSharedPreferences("callpref", Context.MODE_PRIVATE).edit();
                edit.putString("num", null);
                edit.commit();
                resolveCustomerId(num);
            }
		}
		catch (Exception e)
		{
			ErrorLogger.getInstance().logError(e, "SBAIndia", "AbstractCallReceiver: onReceive() ");
		}
	}


    /**
     * Scans the customers in cursor order and stops at the first whose main or alternate phone
     * matches by PhoneNumberUtils.compare. A null or empty number, no match, or a failed query
     * sends no notification.
     */
    private void resolveCustomerId(String phone)
    {

        if (phone != null && phone.length() > 0)
        {
            Cursor customerCursor = null;
            long customerId = -1;
            try
            {
                customerCursor = context.getContentResolver().query(CustomerContract.customersUri, phoneProjection, null, null, null);
                while (customerCursor.moveToNext())
                {
                    // customerId holds this row's id only while the row is checked; the reset to
                    // -1 at the end of the loop leaves -1 when no row matches.
                    customerId = customerCursor.getLong(0);
                    if (PhoneNumberUtils.compare(phone, customerCursor.getString(1)))
                    {
                        break;
                    }
                    else if (PhoneNumberUtils.compare(phone, customerCursor.getString(2)))
                    {
                        break;
                    }
                    customerId = -1;
                }
            }
            catch (Exception e)
            {
                ErrorLogger.getInstance().logError(e, "SBAIndia", "AbstractCallReceiver: send() ");
                // An exception mid-scan discards any id, so a partly read result is never
                // notified.
                customerId = -1;
            }
            finally
            {
                if (customerCursor != null)
                {
                    customerCursor.close();
                }
            }
            Utils.debugLog("SBAIndia", "AbstractCallReceiver: send() - customerId " + customerId);
            if (customerId != -1)
            {
                showCallNotification(customerId);
            }
        }
    }

    /**
     * Returns the customer's name, or an empty string when no row comes back or the query fails;
     * subclasses use it to build notification titles.
     */
    protected final String getContactName(long customerId)
    {
        Cursor customerCursor = null;
        String name = "";
        try
        {
            customerCursor = context.getContentResolver().query(ContentUris.withAppendedId(CustomerContract.customersUri, customerId), nameProjection, null, null, null);
            if (customerCursor.moveToFirst())
            {
                name = customerCursor.getString(0);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "AbstractCallReceiver: getContactName() " + customerId);
        }
        finally
        {
            if (customerCursor != null)
            {
                customerCursor.close();
            }
        }
        return name;
    }

    /**
     * Called only with an id found by resolveCustomerId, never -1.
     */
    protected abstract void showCallNotification(long customerId);

}
