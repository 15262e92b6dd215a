package com.google.android.gms.internal.ads;

import android.content.Context;

import java.io.IOException;
import java.security.GeneralSecurityException;

import security.KeyScheme;
import security.SecurePreferences;
import security.ValueScheme;

/** Gives the one SecurePreferences of the application, shared by the activity and the service. */
public final class SecurePreferencesFactory {
    private static Context application;
    private static SecurePreferences prefs;

    public static synchronized SecurePreferences create(Context context, KeyScheme keyScheme,
            ValueScheme valueScheme, String masterKeyAlias) throws GeneralSecurityException, IOException {
        Context app = context.getApplicationContext();
        if (prefs == null || application != app) {
            prefs = new SecurePreferences(app, keyScheme, valueScheme, masterKeyAlias);
            application = app;
        }
        return prefs;
    }
}
