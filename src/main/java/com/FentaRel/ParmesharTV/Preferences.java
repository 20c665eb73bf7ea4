package com.FentaRel.ParmesharTV;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings (push token and registration flags) on the application context, so it
 * can be made anywhere after MyApplication.onCreate.
 */
public class Preferences {

    private final SharedPreferences prefs;

    public Preferences() {
        prefs = MyApplication.getAppContext().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
