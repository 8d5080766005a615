/*
 * Shows the customize settings list. It holds a call-in notification toggle, an overdue-invoice
 * notification toggle that appears only when Utils.isQuickBooksOnline() is true, and a link to the
 * security screen. Each toggle keeps its value in AppPreferences, flips it on click, and rewrites
 * its row title from a format string filled with an on or off word. The overdue toggle also
 * schedules or cancels the AlarmScheduler alarm and sets AppConfig.testMode to match. This happens
 * both on click and every time onCreate builds the screen.
 */
package com.intuit.quickbooks.prefs;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.common.model.PreferencesHelperActivity;
import com.smba.offline.R;

import unnamed.AlarmScheduler;
import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.Utils;

public class PreferencesCustomizeActivity extends PreferencesHelperActivity implements Preference.OnPreferenceClickListener,
        View.OnClickListener {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker2 tracker = AnalyticsTracker2.create(this.getApplication());
        tracker.trackPage("customize");

        // Load the preferences from an XML resource
        this.addPreferencesFromResource(R.xml.preferences_customize);

        // change title text
        TextView title = (TextView) this.findViewById(R.id.titlebar_text);
        title.setText(R.string.preferences_customize_title);

        getListView().setSelector(R.drawable.list_item_background);
        
        /** Getting boolean value for notify call in Alert from shared preference
         * And changing notify calls setting title accordingly
         */
        boolean isCallinNotifyChecked = AppPreferences.getInstance(this.getApplicationContext()).getBooleanDefaultTrue(
        								"callin_notify", true);
        // Both stored flags default to true, so a key that was never written shows as on.
        this.updateCallinTitle(isCallinNotifyChecked);
        
        /**
		 * Getting boolean value for Active use invoice Overdue Notification in
		 * Alert from shared preference And changing for Active use invoice
		 * Overdue Notification setting title accordingly
		 */
        if (Utils.isQuickBooksOnline()) {
        	boolean isInvoiceOverdueNotifyChecked = AppPreferences.getInstance(this.getApplicationContext()).getBooleanDefaultTrue(
					"active_use_invoice_overdue_notify_is_set", true);
        	this.updateOverdueTitle(isInvoiceOverdueNotifyChecked);
        	Preference activeUseInvoiceOverdueNotify = this.findPreference("preference_active_use_overdue_invoice");
			activeUseInvoiceOverdueNotify.setOnPreferenceClickListener(this);
        }
        else {
            // Outside QuickBooks Online the overdue row is removed and no listener is attached to
            // it.
            PreferenceScreen screen = getPreferenceScreen();
            Preference  pref = this.findPreference("preference_active_use_overdue_invoice");
            screen.removePreference(pref);
        }

        Preference callinNotify = this.findPreference("preference_callin_notify");
        callinNotify.setOnPreferenceClickListener(this);
        Preference security = this.findPreference("preference_security");
        security.setOnPreferenceClickListener(this);
    }
    
    /**
     * The title resource is used as a format string with one argument, generic_on or generic_off.
     * This method only retitles the row and stores nothing.
     */
    private void updateCallinTitle(final boolean isCheck) {
    	Preference callinNotify = this.findPreference("preference_callin_notify");
    	String callinTitle = this.getString(R.string.preferences_callin_title);
    	callinNotify.setTitle(isCheck ? String.format(callinTitle,
				this.getString(R.string.generic_on)) : String.format(
						callinTitle, this.getString(R.string.generic_off)));
    }
    
    /**
     * Sets the title the same way as updateCallinTitle. It then schedules the alarm when isCheck
     * is true or cancels it when false, and finally copies isCheck into the static
     * AppConfig.testMode.
     */
    private void updateOverdueTitle(final boolean isCheck) {
    	Preference activeUseInvoiceOverdueNotify = this.findPreference("preference_active_use_overdue_invoice");
    	String title = this.getString(R.string.preferences_active_use_invoice_overdue_title);
    	AlarmScheduler alarmScheduler = AlarmScheduler.getInstance();
    	String updateTitle = "";
    	boolean testMode = isCheck;
		if(isCheck)
		{
			updateTitle = String.format(title,
					this.getString(R.string.generic_on));
			alarmScheduler.scheduleAlarm(this.getApplicationContext());
			
		}else
		{
			updateTitle = String.format(title,
					this.getString(R.string.generic_off));
			alarmScheduler.cancelAlarm(this.getApplicationContext());
			
		}
		activeUseInvoiceOverdueNotify.setTitle(updateTitle);
		AppConfig.testMode = testMode;
    }

    /** {@inheritDoc} */
    @Override
    public final void onOptionSelected(final int optionsMenuId) {
    	AnalyticsTracker2.create(this.getApplication()).trackLink("customize", "pref.customize.homeFromTop");
    	startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only pref_menu_home is handled here, and it returns true; any other item gets the
        // superclass result.
        boolean result = true;
        switch (item.getItemId()) {

        case R.id.pref_menu_home:
            AnalyticsTracker2.create(this.getApplication()).trackLink("customize", "pref.customize.homeFromMenu");
            this.startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            break;

        default:
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        
        /**
         * If user clicked on notify call preference,getting boolean value from
         * shared preference for notification is on or off
         *  And changing notify calls setting title accordingly
         */
        if ("preference_callin_notify".equals(key)) {
            // The toggle reads the flag, writes its negation, then retitles the row and tracks the
            // new value. Example: if true is stored, false is written, the title shows
            // generic_off, and the tracked link is callin.notify_false.
            boolean isCallinNotifyChecked = AppPreferences.getInstance(this.getApplicationContext())
                .getBooleanDefaultTrue("callin_notify", true);
            
            AppPreferences.getInstance(this.getApplicationContext()).putBoolean("callin_notify", !isCallinNotifyChecked);
            this.updateCallinTitle(!isCallinNotifyChecked);
            AnalyticsTracker2.create(this.getApplication()).trackLink("customize", "callin.notify_" + (!isCallinNotifyChecked));
            
        } else if ("preference_security".equals(key)) {
            AnalyticsTracker2.create(this.getApplication()).trackLink("customize", "security");
            startActivity(new Intent(this, SecurityPreferencesActivity.class));
        }else if ("preference_active_use_overdue_invoice".equals(key)) {
            /**
             * If user clicked on Active use invoice Overdue Notification, getting boolean value from shared preference
             * for Active use invoice Overdue Notification is on or off And changing
             * Active use invoice Overdue Notification setting title accordingly
             */
        		boolean isInvoiceOverdueNotifyChecked = AppPreferences.getInstance(this.getApplicationContext())
                    .getBooleanDefaultTrue("active_use_invoice_overdue_notify_is_set", true);
        	// Same flip as the call-in toggle. Example: if false is stored, true is written, the
        	// alarm is scheduled, testMode becomes true, and the tracked link is
        	// overdueInvoice.notify_true.
        	AppPreferences.getInstance(this.getApplicationContext()).putBoolean("active_use_invoice_overdue_notify_is_set", !isInvoiceOverdueNotifyChecked);
			this.updateOverdueTitle(!isInvoiceOverdueNotifyChecked);        	
        	 AnalyticsTracker2.create(this.getApplication()).trackLink("customize", "overdueInvoice.notify_" + (!isInvoiceOverdueNotifyChecked));

        }

        // False is returned for every key.
        return false;
    }

}
