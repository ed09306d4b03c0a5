package com.valrira.megw.net;

import android.content.Context;

/**
 * The login token and CSRF token, read from SharedPreferences "Login" (keys "token" and
 * "csrf_token"). BaseActivity hands it the application context; without one there is no token.
 */
public class TokenStore {
    private static final TokenStore INSTANCE = new TokenStore();
    private Context context;

    public static TokenStore getTokenStore() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    public String getToken() {
        return read("token");
    }

    public String getCsrfToken() {
        return read("csrf_token");
    }

    private String read(String key) {
        return context == null ? null
                : context.getSharedPreferences("Login", Context.MODE_PRIVATE).getString(key, null);
    }
}
