/*
 * Relays a CALLBACK broadcast's HAS_CREDENTIALS flag to the ReceiverGuard given at construction by
 * calling its releaseReceiver.
 */
package com.intuit.android.oauth.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ReceiverGuard;

public class OAuthReceiverListener extends BroadcastReceiver {
    private ReceiverGuard listener;

    public OAuthReceiverListener(ReceiverGuard listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An absent extra counts as false, the same value OAuthReceiver sends when it has nothing
        // to offer.
        final boolean hasCredentials = intent.getBooleanExtra("com.intuit.android.oauth.extras.HAS_CREDENTIALS", false);
        listener.releaseReceiver(hasCredentials);
    }
}
