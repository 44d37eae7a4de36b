package com.renrimex.driver.Common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The driver's stored values, by the keys of {@link Constants}. Values set here are written by
 * {@link #commit()}.
 */
public class Preferences {

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public Preferences(Context context) {
        preferences = context.getSharedPreferences("driver", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /** The stored value, or "" when the key was never set. */
    public String get(String key) {
        return preferences.getString(key, "");
    }

    public void set(String key, String value) {
        editor.putString(key, value);
    }

    public void commit() {
        editor.commit();
    }
}
