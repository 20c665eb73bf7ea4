package com.FentaRel.ParmesharTV;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad settings, kept in their own shared preferences file.
 */
public class AdPrefs {

    private final SharedPreferences prefs;

    public AdPrefs(Context context) {
        prefs = context.getSharedPreferences("AdPrefs", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }
}
