/*
 * Keeps the SDK's session data (user id, account type, login, password, tokens, cookie and
 * assorted flags) in one static IPreferencesProvider, reached only through static getters and
 * setters. init must run first: it reads the device's ANDROID_ID, wraps the private "main"
 * SharedPreferences file, and hands it to setCustomPreferencesProvider, which also stores the
 * manifest URL and the app version code. Most readers return a default and most writers do nothing
 * while no provider is set. The account type lives in two places: the in-memory
 * sCurrentAccountType, which setId(String) uses, and the persisted ACCOUNT_TYPE value, which
 * accountType() and isLoggedIn read.
 */
package calvofen.com.sdk.core.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

import com.calvofen.kernel.R;

import java.util.Date;

public class CalvofenPreferences {
    private static final String TAG = CalvofenPreferences.class.getSimpleName();

    public static final String ACCOUNT_TYPE = "acct_type";
    /**
     * The single store behind every accessor; null until init or setCustomPreferencesProvider
     * runs.
     */
    private static IPreferencesProvider preferences;
    /**
     * Set only by init, so it stays null if a custom provider is installed without calling init.
     */
    private static String deviceIdentifier;

    private CalvofenPreferences() {
    }

    /**
     * Init some internal values in CalvofenPreferences
     *
     * @param context your Application Context
     */
    public static void init(@NonNull Context context) {
        // MODE_PRIVATE keeps the "main" file readable only by this app.
        SharedPreferences prefs = context.getSharedPreferences("main", Context.MODE_PRIVATE);
        deviceIdentifier = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Going through setCustomPreferencesProvider means init also gets the manifest URL and
        // version stamp.
        setCustomPreferencesProvider(context, new SharedPreferencesCacheWrapper(prefs));
    }

    public static void setCustomPreferencesProvider(@NonNull Context context, @NonNull IPreferencesProvider provider) {
        // Stays 0 if the package lookup fails, and that 0 is then stored as APP_VERSION.
        int version = 0;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error accessing application version number", e);
        }

        // The provider is swapped before writing, so the two values below land in the new store;
        // nothing is copied from a previous provider.
        preferences = provider;
        // Runs on every call, overwriting MANIFEST_URL with the R.string.manifestUrl resource and
        // APP_VERSION with the current versionCode.
        preferences.edit()
                .putString(CalvofenPreferences.MANIFEST_URL, context.getString(R.string.manifestUrl))
                .putInt(CalvofenPreferences.APP_VERSION, version)
                .apply();
    }

    public static String id() {
        String id = null;

        // Returns null when the key was never written; after onLogout the key exists with value
        // "", so the result is "" rather than null.
        if (null != preferences && preferences.contains(CalvofenPreferences.ID)) {
            id = preferences.getString(CalvofenPreferences.ID, null);
        }

        return id;
    }

    @NonNull
    public static AccountType accountType() {
        // SDK is the result when there is no provider, no stored value, or a name fromName does
        // not recognise.
        AccountType type = AccountType.SDK;
        if (null != preferences && preferences.contains(CalvofenPreferences.ACCOUNT_TYPE)) {
            String saved = preferences.getString(CalvofenPreferences.ACCOUNT_TYPE, null);
            Log.d(TAG, "accountType: " + saved);
            type = AccountType.fromName(saved);
        }

        return type;
    }

    /**
     * True only when all three hold: a non-empty cookie, a non-empty login, and a stored account
     * type of CONNECTED. Right after onLogout, cookie and login are "", so this returns false.
     */
    public static boolean isLoggedIn() {
        Log.d(TAG, "isLoggedIn " + accountType());

        if (null == preferences) return false;

        String cookie = preferences.getString(CalvofenPreferences.COOKIE, null);

        if (null != cookie && 0 != cookie.length() && isLoginConnected()) {
            return AccountType.CONNECTED.equals(accountType());
        } else {
            return false;
        }
    }

    public static void setId(String id) {
        // Uses the in-memory sCurrentAccountType, which is SDK after each process start until
        // setCurrentAccountType runs; it is not reloaded from the store.
        setId(id, sCurrentAccountType);
    }

    public static void setId(String id, AccountType type) {
        // Id and account type are written in one edit, so both are applied together.
        if (null != preferences)
            preferences.edit().putString(CalvofenPreferences.ID, id).putString(CalvofenPreferences.ACCOUNT_TYPE, type.name()).apply();
    }

    public static String login() {
        if (null == preferences) return null;

        return preferences.getString(LOGIN, null);
    }

    private static boolean isLoginConnected() {
        String login = login();
        // An empty login counts as not connected, matching the "" that onLogout writes.
        return null != login && login.length() > 0;
    }

    public static String password() {
        if (null == preferences) return null;

        return preferences.getString(PASSWORD, null);
    }

    public static String token() {
        if (null == preferences) return null;

        return preferences.getString(ACCESS_TOKEN, null);
    }

    public static long conferenceTimeout() {
        if (null == preferences) return -1L;

        // -1 means no value, both when there is no provider and when the key is absent.
        return preferences.getLong(CONFERENCE_TIMEOUT, -1L);
    }

    public static String uploadToken() {
        if (null == preferences) return null;

        return preferences.getString(UPLOAD_TOKEN, null);
    }

    public static String deviceIdentifier() {
        return deviceIdentifier;
    }

    public static boolean isFacebookConnected() {
        if (null == preferences) return false;

        return preferences.getBoolean(FACEBOOK_CONNECTED, false);
    }

    public static boolean isGoogleConnected() {
        if (null == preferences) return false;

        return preferences.getBoolean(GOOGLE_CONNECTED, false);
    }

    public static int delayMs() {
        // Without a provider this returns 0, but with a provider and no stored value it returns
        // -1.
        if (null == preferences) return 0;

        return preferences.getInt(DELAY_ESTIMATION, -1);
    }

    public static boolean getAutoLogin() {
        // No null check here, so calling this before a provider is set throws
        // NullPointerException.
        return preferences.getBoolean(CalvofenPreferences.AUTOLOGIN, false);
    }

    public static void setAutoLogin(boolean autologin) {
        if (null != preferences)
            preferences.edit().putBoolean(CalvofenPreferences.AUTOLOGIN, autologin).apply();
    }

    public static void setLogin(String login) {
        if (null != preferences)
            preferences.edit().putString(CalvofenPreferences.LOGIN, login).apply();
    }

    public static void setConferenceTimeout(long timeout) {
        if (null != preferences)
            preferences.edit().putLong(CalvofenPreferences.CONFERENCE_TIMEOUT, timeout).apply();
    }

    public static void setPassword(String password) {
        if (null != preferences)
            preferences.edit().putString(CalvofenPreferences.PASSWORD, password).apply();
    }

    public static void onLogout() {
        Log.d(TAG, "onLogout");
        if (null != preferences) {
            // Credentials are overwritten with "" and flags with false rather than removed.
            // ACCOUNT_TYPE, PREMIUM, AUTOLOGIN and the address-book time are left as they are.
            preferences.edit()
                    .putString(CalvofenPreferences.LOGIN, "")
                    .putString(CalvofenPreferences.PASSWORD, "")
                    .putString(CalvofenPreferences.ACCESS_TOKEN, "")
                    .putString(CalvofenPreferences.UPLOAD_TOKEN, "")
                    .putString(CalvofenPreferences.COOKIE, "")
                    .putString(CalvofenPreferences.ID, "")
                    .putBoolean(CalvofenPreferences.FACEBOOK_CONNECTED, false)
                    .putBoolean(CalvofenPreferences.GOOGLE_CONNECTED, false)
                    .apply();
        }
    }

    public static String getLoginCookie() {
        // Needs a provider set first; there is no null guard.
        return preferences.getString(CalvofenPreferences.COOKIE, null);
    }

    public static void saveLoginCookie(String cookie) {
        Log.d(TAG, "saveLoginCookie");
        // Needs a provider set first; there is no null guard.
        preferences.edit().putString(CalvofenPreferences.COOKIE, cookie).apply();
    }

    public static String getUploadToken() {
        // Reads the same key as uploadToken().
        if (null != preferences) {
            return preferences.getString(UPLOAD_TOKEN, null);
        }

        return null;
    }

    public static boolean isPremium() {
        if (null != preferences) {
            return preferences.getBoolean(CalvofenPreferences.PREMIUM, false);
        }
        return false;
    }

    public static void setIsPremium(boolean isPremium) {
        if (null != preferences) {
            preferences.edit().putBoolean(CalvofenPreferences.PREMIUM, isPremium).apply();
        }
    }


    public static void setUploadToken(String uploadToken) {
        if (null != preferences) {
            preferences.edit().putString(UPLOAD_TOKEN, uploadToken).apply();
        }
    }

    public static void setLastAddressBookImport(Date date) {
        if (null != preferences) {
            // Stored as epoch milliseconds; a null date throws NullPointerException.
            preferences.edit().putLong(ADDRESS_BOOK_SYNCED, date.getTime()).apply();
        }
    }

    public static Date getLastAddresssBookScan() {
        Date date = null;
        // Returns null when no scan time was ever stored; otherwise it rebuilds the Date from the
        // stored milliseconds.
        if (null != preferences && preferences.contains(ADDRESS_BOOK_SYNCED)) {
            date = new Date(preferences.getLong(ADDRESS_BOOK_SYNCED, new Date().getTime()));
        }
        return date;
    }

    public static void setDefaultActivity(String pathActivity) {
        if (null != preferences) {
            preferences.edit().putString(DEFAULT_ACTIVITY, pathActivity).apply();
        }
    }

    public static String getDefaultActivity() {
        // No null guard; requires a provider.
        return preferences.getString(DEFAULT_ACTIVITY, null);
    }

    public enum AccountType {
        SDK, GUEST, CONNECTED;

        /**
         * Only the exact names "CONNECTED" and "GUEST" match. Null or any other text, such as
         * "connected", maps to SDK.
         */
        static AccountType fromName(String name) {
            if (null == name) return SDK;
            switch (name) {
                case "CONNECTED":
                    return CONNECTED;
                case "GUEST":
                    return GUEST;
                default:
                    return SDK;
            }
        }
    }

    /**
     * In-memory account type, reset to SDK on each process start.
     */
    private static AccountType sCurrentAccountType = AccountType.SDK;

    /**
     * Updates memory and the store together, so setId(String) and accountType() agree afterwards.
     */
    public static void setCurrentAccountType(@NonNull AccountType accountType) {
        Log.d(TAG, "setCurrentAccountType: " + accountType + " " + accountType.name());
        sCurrentAccountType = accountType;

        if (null != preferences) {
            preferences.edit().putString(CalvofenPreferences.ACCOUNT_TYPE, accountType.name()).apply();
        }
    }

    //Keys
    public static final String ID = "id";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String UPLOAD_TOKEN = "upload_token";
    public static final String LOGIN = "login";
    public static final String COOKIE = "cookie";
    public static final String PASSWORD = "password";
    public static final String MINIMAL_VERSION = "minimal_version";
    public static final String APP_VERSION = "app_version";
    public static final String REFERRAL_ENABLED = "referral_enabled";
    public static final String REFERRAL_URL = "referral_url";
    public static final String REFERRAL_IMAGE_URL = "referral_image_url";
    public static final String FACEBOOK_ENABLED = "facebook_enabled";
    public static final String FACEBOOK_CONNECTED = "facebook_connected";
    public static final String AUTOLOGIN = "autologin";
    public static final String PREMIUM = "premium";
    public static final String GOOGLE_CONNECTED = "google_connected";
    /**
     * This string is the key on disk; changing it would orphan values saved under the old key.
     */
    public static final String ADDRESS_BOOK_SYNCED = "adress_book_synced";
    public static final String DEFAULT_ACTIVITY = "default_activity";
    public static final String MANIFEST_URL = "manifest_url";
    public static final String CONFERENCE_TIMEOUT = "conference_timeout";
    /**
     * The stored key is "delay_estimation_new", not the constant's name; keep it as is to read
     * existing values.
     */
    public static final String DELAY_ESTIMATION = "delay_estimation_new";
}
