/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which cannot be had
 * here: events and open pages are kept in memory, where tests read them.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MobclickAgent {
    private static final List<Map.Entry<String, Map<String, String>>> EVENTS = new ArrayList<>();
    private static final Set<String> PAGES = new LinkedHashSet<>();

    public static synchronized void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> map) {
        EVENTS.add(new AbstractMap.SimpleImmutableEntry<String, Map<String, String>>(eventId, map));
    }

    public static synchronized void onPageStart(String page) {
        PAGES.add(page);
    }

    public static synchronized void onPageEnd(String page) {
        PAGES.remove(page);
    }

    /** The recorded events in order: id and attributes (null when none). */
    public static List<Map.Entry<String, Map<String, String>>> getEvents() {
        return EVENTS;
    }

    /** The pages started and not yet ended. */
    public static Set<String> getOpenPages() {
        return PAGES;
    }
}
