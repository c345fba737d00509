/*
 * Asks the home screen to add an icon for this app. It builds an explicit launch intent for the
 * package's launcher activity, wraps it with the app name and icon resource, and broadcasts the
 * install-shortcut action.
 */
package com.nhn.android.calendar.util;

import android.content.Context;
import android.content.Intent;

import com.nhn.android.works.calendar.R;

/**
 *  단축 아이콘 설치 기능을 지원하는 헬퍼 클래스
 */
public class ShortcutHelper {
    
    @SuppressWarnings("deprecation")
    public static void createShortcut(Context context) {
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN, null);
        // Targets the activity class that the package's own launch intent resolves to, so the
        // shortcut opens the same screen as the launcher icon.
        shortcutIntent.setClassName(context, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
        
        // New-task is needed because the shortcut starts the activity from outside any task of
        // this app.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutIntent.addCategory("android.intent.category.LAUNCHER");

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        // Asks the launcher not to add a second icon if one already exists.
        intent.putExtra("duplicate", false);
        context.sendBroadcast(intent);
    }

}
