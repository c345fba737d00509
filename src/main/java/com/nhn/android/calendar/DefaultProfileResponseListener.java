package com.nhn.android.calendar;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.Response;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.api.ProfileImageRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills in the profile name and starts the profile image load from a JSON profile response.
 */
class DefaultProfileResponseListener implements Response.Listener<JSONObject> {
    final MainActivity activity;
    final Response.Listener listener;
    final Response.ErrorListener errorListener;

    DefaultProfileResponseListener(MainActivity activity, Response.Listener listener, Response.ErrorListener errorListener) {
        this.activity = activity;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public void onResponse(JSONObject response) {
        String nickName = "";
        String userId = "";
        // Any missing key or wrong type aborts the rest of the block silently, so the name may be
        // set while the image is never requested.
        try {
            JSONObject data = response.getJSONObject("data");
            JSONObject name = data.getJSONObject("name");
            JSONArray emails = data.getJSONArray("emails");

            nickName = (String) name.get("content");
            // An empty email list leaves userId empty, which later yields no name from the
            // address.
            if (emails.length() > 0) {
                userId = (String) emails.getJSONObject(0).get("content");
            }

            JSONArray photos = data.getJSONArray("photos");
            // Only the first photo is used; an empty array throws here and skips the image
            // request.
            String url = (String) ((JSONObject) photos.get(0)).get("thumbnailPath");
            ProfileImageRequest imageRequest = new ProfileImageRequest(url, listener, 0, 0, Bitmap.Config.ARGB_8888, errorListener);
            activity.requestQueue.add(imageRequest);

        } catch (Exception ignore) {
        }

        // Falls back first to the stored CalDAV user name, then to the part of the email before
        // the first "@".
        if (TextUtils.isEmpty(nickName)) {
            nickName = activity.calendarPrefs.getSetting(CalendarPrefs.CALDAV_USER_NAME);
            if (TextUtils.isEmpty(nickName)) {
                String[] split = userId.split("@");
                if (split != null && split.length >= 2) {
                    nickName = split[0];
                }
            }
        }

        // The name is shown and saved even when every fallback left it empty.
        if (nickName != null) {
            activity.profileNameView.setText(nickName);
            PreferenceStore.setNickname(nickName);
        }
        activity.updateProfileCount();
    }
}
