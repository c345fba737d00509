/*
 * Sends the refresh and widget-update intents either through LocalBroadcastManager, reaching only
 * receivers registered in this process, or system-wide through Context.sendBroadcast. Both public
 * senders route through send, which picks the path by BroadcastScope.
 */
package com.nhn.android.calendar.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.nhn.android.calendar.sync3.SyncActions;

public class BroadcastSender {
	public enum BroadcastScope {
		LOCAL, GLOBAL;
	}

	private static void sendGlobal(Context context, Intent intent) {
		context.sendBroadcast(intent);
	}

	private static void send(Context context, Intent intent, BroadcastScope scope) {
		// Only LOCAL takes the in-process path; GLOBAL and a null scope both go system-wide.
		if (scope == BroadcastScope.LOCAL) {
			sendLocal(context, intent);
		} else {
			sendGlobal(context, intent);
		}
	}

	public static void sendCalendarBroadcast(Context context, BroadcastScope scope) {
		send(context, new Intent(SyncActions.ACTION_REFRESH), scope);
	}

	private static void sendLocal(Context context, Intent intent) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendCategoryBroadcast(Context context, BroadcastScope scope) {
		Intent intent = new Intent(SyncActions.ACTION_UPDATE_WIDGET);
		// Android matches an intent only if every one of its categories is in the receiver's
		// filter, so receivers must list this category.
		intent.addCategory(SyncActions.ACTION_CALENDAR_SUFFIX);
		send(context, intent, scope);
	}
}
