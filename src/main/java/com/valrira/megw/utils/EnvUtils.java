package com.valrira.megw.utils;

import com.valrira.megw.net.RetrofitBuilder;

public class EnvUtils {

    /** True when the API clients are pointed at a test server (the megw.api.url setting). */
    public static boolean isTestEnv() {
        String url = System.getProperty(RetrofitBuilder.API_URL_PROPERTY);
        return url != null && !url.isEmpty();
    }
}
