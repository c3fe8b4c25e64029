/*
 * Reads and writes settings in the app's private "PREFERENCE" file, the same file SplashActivity
 * reads its server address from. One lazily made instance is shared through getInstance.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormetix.musiceditor.MyApplication;

/**
 * The app's settings, kept in its shared preferences.
 */
public class PreferenceStore {
    public static PreferenceStore instance;

    public static PreferenceStore getInstance() {
        // Made on the first call and reused on every later one.
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    public SharedPreferences preferences() {
        return MyApplication.instance.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
    }

    /**
     * The stored value of a String or Integer setting, or the default when none is stored.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type, T defaultValue) {
        SharedPreferences preferences = preferences();
        // Checked first, so an absent key gives the caller's default rather than 0 or null.
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        if (type == Integer.class) {
            return (T) Integer.valueOf(preferences.getInt(key, 0));
        }
        return (T) preferences.getString(key, null);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Everything but an Integer is stored as text, so true becomes "true" and a null value
            // becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
