/*
 * Delegates each call unchanged to the one SharedPreferences passed in, adding no caching of its
 * own; reads and the Editor come straight from it.
 */
package calvofen.com.sdk.core.preferences;

import android.content.SharedPreferences;

/**
 * The default provider, over the app's {@link SharedPreferences}.
 */
public class SharedPreferencesCacheWrapper implements IPreferencesProvider {
    /**
     * Held for the wrapper's whole life; every method reads or edits this one instance.
     */
    private final SharedPreferences mPreferences;

    public SharedPreferencesCacheWrapper(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    @Override
    public SharedPreferences.Editor edit() {
        // Changes made on the returned Editor are not seen by the getters until commit or apply is
        // called on it.
        return mPreferences.edit();
    }

    @Override
    public boolean contains(String key) {
        return mPreferences.contains(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        // As with SharedPreferences, a key stored under another type, such as an int read here as
        // a String, throws ClassCastException instead of returning the default.
        return mPreferences.getString(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }
}
