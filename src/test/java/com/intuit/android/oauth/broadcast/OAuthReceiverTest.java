/*
 * Checks how a signed-in session is exchanged through the CHECK broadcast with another package
 * signed with the same key. The test seeds storage in state 4 with a token, secret and realm,
 * installs a sibling package with the app's own signature and a receiver for CHECK, then
 * broadcasts CHECK carrying only the sibling's uid. It expects a reply aimed at the sibling
 * package with the token and realm, and a HAS_CREDENTIALS flag. A second CHECK that carries a
 * token, secret and realm must then replace the stored session.
 */
package com.intuit.android.oauth.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.intuit.oauth.ui.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.OAuthStorage;

/** The session shared with sibling apps (signed alike) through the CHECK broadcast. */
@RunWith(RobolectricTestRunner.class)
public class OAuthReceiverTest {

    @Test
    public void aSiblingAskingGetsTheSessionAndOneSharingItsSessionIsKept() throws Exception {
        SignIn.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        OAuthStorage storage = OAuthStorage.getInstance(app);
        storage.setState(4);
        storage.setValue("access_token", "T1");
        storage.setValue("access_secret", "S1");
        storage.putPreference("realm", "1000002");
        // The uid is one past the app's own, so the request reads as coming from another app and
        // not from this one.
        int sibling = app.getApplicationInfo().uid + 1;
        PackageManager pm = app.getPackageManager();
        Signature key = new Signature("0a0b0c");
        // The app's own package info is given the same signature as the sibling package, so the
        // two are signed alike.
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {key};
        PackageInfo siblingApp = new PackageInfo();
        siblingApp.packageName = "com.smba.sibling";
        siblingApp.signatures = new Signature[] {key};
        shadowOf(pm).installPackage(siblingApp);
        ComponentName siblingReceiver = new ComponentName("com.smba.sibling", "com.smba.sibling.OAuthReceiver");
        IntentFilter check = new IntentFilter("com.intuit.android.oauth.CHECK");
        check.addCategory(Intent.CATEGORY_DEFAULT);
        // The receiver and its CHECK filter with the default category let the package manager
        // resolve a CHECK intent to the sibling package.
        shadowOf(pm).addReceiverIfNotPresent(siblingReceiver);
        shadowOf(pm).addIntentFilterForReceiver(siblingReceiver, check);

        // Only the UID extra and no token: this is a sibling asking for the session.
        app.sendBroadcast(new Intent("com.intuit.android.oauth.CHECK").putExtra("com.intuit.android.oauth.extras.UID", sibling));
        // Runs queued main-looper work so the broadcast is delivered and any reply is sent before
        // the sent intents are read.
        ShadowLooper.idleMainLooper();
        boolean shared = false;
        boolean answered = false;
        // The sent list holds every broadcast, the request included, so the flags are ORed over
        // all of them: shared needs one intent with token T1, realm 1000002 and the sibling as its
        // package, and answered needs any intent with HAS_CREDENTIALS true.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            shared |= "T1".equals(sent.getStringExtra("com.intuit.android.oauth.extras.TOKEN"))
                    && "1000002".equals(sent.getStringExtra("com.intuit.android.oauth.extras.REALM"))
                    && "com.smba.sibling".equals(sent.getPackage());
            answered |= sent.getBooleanExtra("com.intuit.android.oauth.extras.HAS_CREDENTIALS", false);
        }
        assertTrue(shared && answered);

        // This CHECK carries a token, secret and realm, as a sibling sharing its session does; T1,
        // S1 and 1000002 must give way to T2, S2 and 1000001.
        app.sendBroadcast(new Intent("com.intuit.android.oauth.CHECK").putExtra("com.intuit.android.oauth.extras.UID", sibling)
                .putExtra("com.intuit.android.oauth.extras.TOKEN", "T2").putExtra("com.intuit.android.oauth.extras.SECRET", "S2")
                .putExtra("com.intuit.android.oauth.extras.REALM", "1000001"));
        ShadowLooper.idleMainLooper();
        assertEquals("T2", storage.getValue("access_token"));
        assertEquals("S2", storage.getValue("access_secret"));
        assertEquals("1000001", storage.getPreference("realm"));
    }
}
