/*
 * Broadcast receiver that reacts to device boot and to replacement of this app's package. Both
 * events reset the stored widget update level to 0 and start WidgetUpdateService with the
 * widget-update action. A package replacement also sets the "AppUpdated" preference to true.
 */
package com.nhn.android.calendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.widget.WidgetUpdateService;
import com.nhn.android.calendar.util.PreferenceUtils;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ApplicationReceiver extends BroadcastReceiver {
    // 부팅시, 앱업데이트 된 경우 받는 액션들
    private List<String> bootActions = Arrays.asList(Intent.ACTION_BOOT_COMPLETED, "android.intent.action.MY_PACKAGE_REPLACED");

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents that are null or have an empty action are ignored.
        if (null != intent && !TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();

            // The same action can match here and again below, so a package replacement takes both
            // branches.
            if (this.bootActions.contains(action)) {
                PreferenceUtils.putInt(context, WidgetUpdateService.PREF_KEY_UPDATE_LEVEL, 0);
                Intent serviceIntent = new Intent(context, WidgetUpdateService.class);
                serviceIntent.setAction(SyncActions.ACTION_REQUEST_WIDGET_UPDATE);
                context.startService(serviceIntent);
            }

            // The platform sends MY_PACKAGE_REPLACED only to the app whose package was replaced.
            if (StringUtils.equals(action, "android.intent.action.MY_PACKAGE_REPLACED")) {
                PreferenceUtils.putBoolean(context, "AppUpdated", true);
            }
        }
    }
}
