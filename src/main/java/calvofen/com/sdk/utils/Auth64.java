package calvofen.com.sdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class Auth64 {
    private Auth64() {
    }

    /**
     * @return the Basic Authorization header value of the credentials
     */
    public static String serialize(String id, String password) {
        // UTF-8 is fixed, so the bytes do not depend on the platform charset.
        byte[] credentials = (id + ":" + password).getBytes(Charset.forName("UTF-8"));
        // NO_WRAP matters: Base64.DEFAULT ends the output with a line break, which would corrupt
        // the header.
        return "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP);
    }
}
