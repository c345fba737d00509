/*
 * Builds a messenger link URI from a message, app details and per-platform install and launch
 * urls, then starts whatever activity handles it. isAvailable asks the package manager whether any
 * activity accepts a send intent on the link scheme. Checking it before sendMessage avoids the
 * ActivityNotFoundException that startActivity throws when nothing matches.
 */
package com.nhn.android.calendar.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Sends a message with an app link to the messenger app (KakaoTalk) through its
 * kakaolink:// intent.
 */
public class MessengerIntentDelegator {

    private static final String SCHEME = "kakaolink://sendurl";
    private static final String API_VERSION = "2.0";

    private final Context context;

    private MessengerIntentDelegator(Context context) {
        // Keeps the application context when there is one, so the instance doesn't hold the
        // caller's activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static MessengerIntentDelegator getInstance(Context context) {
        // Creates a new delegator on every call; nothing is cached.
        return new MessengerIntentDelegator(context);
    }

    /**
     * True when an installed app handles the messenger's link intent.
     */
    public boolean isAvailable() {
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(SCHEME));
        // Only activities in the default category count, which is the set startActivity can
        // resolve for this implicit intent.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Starts the messenger with the message, the app's id, version and name, and the install and
     * launch urls of each platform (entries with os, installurl, executeurl).
     */
    public void sendMessage(Context context, String subject, String text, String appId, String appVersion, String appName,
                            String encoding, List<Map<String, String>> apps) throws UnsupportedEncodingException {
        StringBuilder metaInfo = new StringBuilder("{\"metainfo\":[");
        // For example, two entries give
        // {"metainfo":[{"os":...,"installurl":...,"executeurl":...},{...}]}, and an empty list
        // gives {"metainfo":[]}.
        for (int i = 0; i < apps.size(); i++) {
            Map<String, String> app = apps.get(i);
            if (i > 0) {
                metaInfo.append(',');
            }
            metaInfo.append("{\"os\":\"").append(app.get("os")).append("\",\"installurl\":\"").append(app.get("installurl"))
                    .append("\",\"executeurl\":\"").append(app.get("executeurl")).append("\"}");
        }
        metaInfo.append("]}");

        // URLEncoder fails on null, so text, app id and app name must be non-null. A null subject
        // or version is sent as empty. The API version and type go in unencoded.
        String uri = SCHEME + "?msg=" + URLEncoder.encode(text, encoding)
                + "&url=" + URLEncoder.encode(subject == null ? "" : subject, encoding)
                + "&appid=" + URLEncoder.encode(appId, encoding)
                + "&appver=" + URLEncoder.encode(appVersion == null ? "" : appVersion, encoding)
                + "&apiver=" + API_VERSION
                + "&appname=" + URLEncoder.encode(appName, encoding)
                + "&type=app"
                + "&metainfo=" + URLEncoder.encode(metaInfo.toString(), encoding);
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(uri));
        // Needed because the start may come from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starts through the context argument, not the stored application context.
        context.startActivity(intent);
    }
}
