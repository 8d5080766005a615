/*
 * Shares OAuth credentials between apps over broadcasts. If a broadcast from another uid carries a
 * token, the token is written into the local OAuthStorage. If it carries no token and LoginManager
 * is authorized, this app's own uid, token, secret and realm go out as a CHECK intent, only to
 * packages whose signature matches this app's. Every path except the token-storing one ends with a
 * CALLBACK broadcast whose HAS_CREDENTIALS extra says whether credentials were sent. A broadcast
 * stamped with this app's own uid is answered with false at once.
 */
package com.intuit.android.oauth.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashSet;
import java.util.Set;

import unnamed.LoginManager;
import unnamed.OAuthStorage;

public class OAuthReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean hasCredentials = false;

        final int callerUid = context.getApplicationInfo().uid;
        // A missing UID extra reads as 0, so unless this app's uid is 0 the intent is handled as
        // coming from another uid.
        final int originatingUid = intent.getIntExtra("com.intuit.android.oauth.extras.UID", 0);
        if (callerUid == originatingUid) {
            /* this is our own broadcast, so report no credentials and return */
            context.sendBroadcast(new Intent("com.intuit.android.oauth.action.CALLBACK")
                    .putExtra("com.intuit.android.oauth.extras.HAS_CREDENTIALS", false));
            return;
        }

        /* now get our oauth storage */
        final OAuthStorage localOAuthStorage = OAuthStorage.getInstance(context);

        /**
         * the intent came from another uid: store the credentials it carries,
         * or otherwise answer with our own
         */
        if (callerUid != originatingUid && intent.hasExtra("com.intuit.android.oauth.extras.TOKEN")) {
            // Token and secret go into values and realm into preferences, the same split the CHECK
            // intent reads from below, so a stored set can be handed on the same way; this branch
            // sends no CALLBACK.
            localOAuthStorage.setValue("access_token", intent.getStringExtra("com.intuit.android.oauth.extras.TOKEN"));
            localOAuthStorage.setValue("access_secret", intent.getStringExtra("com.intuit.android.oauth.extras.SECRET"));
            localOAuthStorage.putPreference("realm", intent.getStringExtra("com.intuit.android.oauth.extras.REALM"));
        } else if (callerUid != originatingUid) {
            final LoginManager localLoginManager = LoginManager.getInstance(context);
            /* if it is authorized, broadcast the uid, token, secret and realm for checking */
            if (localLoginManager.isAuthorized()) {
                final Intent checkIntent = new Intent("com.intuit.android.oauth.CHECK")
                                                    .addCategory(Intent.CATEGORY_DEFAULT)
                                                    .putExtra("com.intuit.android.oauth.extras.UID", callerUid)
                                                    .putExtra("com.intuit.android.oauth.extras.TOKEN", localOAuthStorage.getValue("access_token"))
                                                    .putExtra("com.intuit.android.oauth.extras.SECRET", localOAuthStorage.getValue("access_secret"))
                                                    .putExtra("com.intuit.android.oauth.extras.REALM", localOAuthStorage.getPreference("realm"));
                sendToSameSignature(context, checkIntent);
                // Set only after the CHECK intent went out, so the CALLBACK reports true just when
                // credentials were offered.
                hasCredentials = true;
            }

            context.sendBroadcast(new Intent("com.intuit.android.oauth.action.CALLBACK")
                    .putExtra("com.intuit.android.oauth.extras.HAS_CREDENTIALS", hasCredentials));
        }
    }

    /**
     * Resolves every receiver for the intent and, for each distinct package whose signature
     * matches this app's, sends a copy pinned to that package with setPackage, so packages signed
     * otherwise get no copy.
     */
    private static void sendToSameSignature(Context context, Intent intent) {
        final PackageManager pm = context.getPackageManager();
        final Set<String> packages = new HashSet<String>();
        for (ResolveInfo info : pm.queryBroadcastReceivers(intent, 0)) {
            final String pkg = info.activityInfo.packageName;
            // packages.add returns false for a package already seen, so a package with several
            // receivers gets one copy and the signature check is skipped for repeats.
            if (packages.add(pkg) && pm.checkSignatures(context.getPackageName(), pkg) == PackageManager.SIGNATURE_MATCH) {
                context.sendBroadcast(new Intent(intent).setPackage(pkg));
            }
        }
    }
}
