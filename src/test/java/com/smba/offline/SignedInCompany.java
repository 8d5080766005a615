package com.smba.offline;

import android.content.ContentValues;
import android.content.Context;

import unnamed.AppPreferences;
import unnamed.OAuthStorage;
import unnamed.RealmContract;
import unnamed.ServerUrls;
import unnamed.Utils;

/**
 * Test helper: leaves the state that a finished sign-in to an online company stores (OAuth tokens
 * and expiry, the user, the selected realm row), then has the app rebuild its company state from it
 * as it does in a new process (Utils.reinitUserData: OAuthUtils.selectDatabase, applyCompanyInfo,
 * the company database opened).
 */
public final class SignedInCompany {

    public static final String USER = "pat@example.com";

    private SignedInCompany() {
    }

    /** app is the realm's app name, "qbo" or "qbm". */
    public static void signIn(Context context, String app) {
        OAuthStorage storage = OAuthStorage.getInstance(context);
        storage.setValue("consumer_key", "key");
        storage.setValue("consumer_secret", "secret");
        storage.setValue("access_token", "token");
        storage.setValue("access_secret", "secret");
        storage.setState(4);
        storage.putPreference("access_token_expiry", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        storage.putPreference("user", USER);
        storage.putPreference("realm", "4101");
        storage.putPreference("app_name", app);
        AppPreferences.getInstance(context).putString("username", USER);
        ContentValues realm = new ContentValues();
        realm.put("realm_id", 4101);
        realm.put("name", "Pat's Bakery");
        realm.put("username", USER);
        realm.put("app_instance_id", "77");
        realm.put("app_name", app);
        realm.put("selected", ServerUrls.flagOn);
        realm.put("state", ServerUrls.flagOn);
        realm.put("is_sync_enabled", true);
        realm.put("estimate_enabled", true);
        context.getContentResolver().insert(RealmContract.realmsUri, realm);
        AppPreferences.getInstance(context).putString("simple_start_estimate_enabled", "1");
        Utils.reinitUserData(context.getApplicationContext());
    }
}
