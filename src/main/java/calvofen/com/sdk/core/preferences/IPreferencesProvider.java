/*
 * Read and edit operations shaped like SharedPreferences; getters take a fallback default, and
 * writes go through the returned Editor, so they take effect only once it is committed or applied.
 */
package calvofen.com.sdk.core.preferences;

import android.content.SharedPreferences;

/**
 * Where {@link CalvofenPreferences} keeps the settings.
 */
public interface IPreferencesProvider {
    SharedPreferences.Editor edit();

    boolean contains(String key);

    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    boolean getBoolean(String key, boolean defaultValue);
}
