package com.nhn.android.calendar.sync3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Maps each SyncActions broadcast to one overridable hook. The hooks are empty here, so a subclass
 * only reacts to the actions whose hooks it overrides. Actions matching no branch are ignored.
 */
public class ActionReceiver extends BroadcastReceiver {

    /**
     * Private, so subclasses cannot override it. Overriding this hook has no effect on the
     * ACTION_SYNC_ALREADY_RUNNING branch; as shown, that action does nothing.
     */
    private void requestRegisterGCM() {

    }

    protected void onWidgetUpdated() {

    }

    protected void onReminderSet() {

    }

    protected void onCalendarSelected() {

    }

    protected void onViewChanged() {

    }

    protected void onContactSynced() {

    }

    protected void onMemoChanged() {

    }

    protected void onTodoChanged() {

    }

    protected void onHolidayChanged() {

    }

    protected void onAnniversaryChanged() {

    }

    protected void onSettingsChanged() {

    }

    protected void onLunarChanged() {

    }

    protected void onThemeChanged() {

    }

    protected void onSearchDone() {

    }

    protected void onInviteChanged() {

    }

    protected void onShareChanged() {

    }

    protected void onNotificationShown() {

    }

    protected void onNotificationCleared() {

    }

    protected void onFirstDayOfWeekChanged() {

    }

    protected void onLoginRequired() {

    }

    protected void onLogoutRequired() {

    }

    protected void onVersionCheck() {

    }

    protected void onDownloadStarted() {

    }

    protected void onSyncCompleted() {

    }

    /**
     * Receives the whole Intent so an override can read its own extras; nothing is read from it
     * here.
     */
    protected void onScheduleAdded(Intent intent) {

    }

    /**
     * categoryId may be null when the broadcast did not carry the extra.
     */
    protected void onCategoryDownloaded(String categoryId) {

    }

    /**
     * True only when the "networkfail" extra was exactly "1".
     */
    protected void onNetworkStatusChanged(boolean networkFail) {

    }

    protected void onAlarmTriggered() {

    }

    protected void onScheduleRemoved(Intent intent) {

    }

    protected void onCategoryRemoved(String categoryId) {

    }

    protected void onLogout() {

    }

    protected void onPasswordChanged() {

    }

    protected void onDateChanged() {

    }

    protected void onTimeZoneChanged() {

    }

    protected void onLocaleChanged() {

    }

    protected void onPackageAdded() {

    }

    protected void onPackageRemoved() {

    }

    protected void onBootCompleted() {

    }

    protected void onShutdown() {

    }

    protected void onStorageLow() {

    }

    protected void onStorageOk() {

    }

    protected void onAirplaneModeChanged() {

    }

    protected void onPowerConnected() {

    }

    protected void onPowerDisconnected() {

    }

    protected void onBatteryLow() {

    }

    protected void onBatteryOkay() {

    }

    protected void onScreenOn() {

    }

    protected void onScreenOff() {

    }

    protected void onUserPresent() {

    }

    protected void onMediaMounted() {

    }

    protected void onMediaUnmounted() {

    }

    protected void onMediaScannerStarted() {

    }

    protected void onMediaScannerFinished() {

    }

    protected void onConnectivityChanged() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is used as the receiver of equals(), so a broadcast with no action throws a
        // NullPointerException here.
        String action = intent.getAction();

        // Branches are tested in order and the first equal constant wins. If two SyncActions
        // constants ever share a value, only the earlier branch runs.
        if (action.equals(SyncActions.ACTION_REFRESH)) {
            onDateChanged();
        } else if (action.equals(SyncActions.ACTION_SYNC_END)) {
            onSyncCompleted();
        } else if (action.equals(SyncActions.ACTION_SYNC_SUCCESS)) {
            onTimeZoneChanged();
        } else if (action.equals(SyncActions.ACTION_SYNC_FAIL)) {
            onLocaleChanged();
        } else if (action.equals(SyncActions.ACTION_SYNC_FAIL_PARTIAL)) {
            onPackageAdded();
        } else if (action.equals(SyncActions.ACTION_SYNC_FAIL_NETWORK)) {
            onPackageRemoved();
        } else if (action.equals(SyncActions.ACTION_SYNC_NO_AUTH)) {
            onBootCompleted();
        } else if (action.equals(SyncActions.ACTION_SYNC_UPGRADE_REQUIRED)) {
            onShutdown();
        } else if (action.equals(SyncActions.ACTION_SYNC_ALREADY_RUNNING)) {
            requestRegisterGCM();
        } else if (action.equals(SyncActions.ACTION_CHANGE_TIME_ZONE)) {
            onStorageLow();
        } else if (action.equals(SyncActions.ACTION_UPDATE_SCHEDULE_CACHE)) {
            onStorageOk();
        } else if (action.equals(SyncActions.ACTION_UPDATE_LIST_WIDGET)) {
            onAirplaneModeChanged();
        } else if (action.equals(SyncActions.ACTION_UPDATE_WIDGET)) {
            onPowerConnected();
        } else if (action.equals(SyncActions.ACTION_INIT_WIDGET)) {
            onPowerDisconnected();
        } else if (action.equals(SyncActions.ACTION_CHANGE_SCHEDULE)) {
            onBatteryLow();
        } else if (action.equals(SyncActions.ACTION_CHANGE_TODO)) {
            onBatteryOkay();
        } else if (action.equals(SyncActions.ACTION_CHANGE_TODO_GROUP)) {
            onScreenOn();
        } else if (action.equals(SyncActions.ACTION_CHANGE_CONFIG)) {
            onScreenOff();
        } else if (action.equals(SyncActions.ACTION_CHANGE_CALENDAR_COLOR)) {
            onUserPresent();
        } else if (action.equals(SyncActions.ACTION_CHANGE_CALENDAR_VISIBILITY)) {
            onMediaMounted();
        } else if (action.equals(SyncActions.ACTION_CHANGE_ORIENTATION_LANDSCAPE)) {
            onMediaUnmounted();
        } else if (action.equals(SyncActions.ACTION_CHANGE_ORIENTATION_PORTRAIT)) {
            onMediaScannerStarted();
        } else if (action.equals(SyncActions.ACTION_CHANGE_INVITATION)) {
            onAlarmTriggered();
        } else if (action.equals(SyncActions.ACTION_FONT_SIZE_CHANGE)) {
            onMediaScannerFinished();
        } else if (action.equals(SyncActions.ACTION_NOTI_ADD)) {
            onConnectivityChanged();
        } else if (action.equals(SyncActions.ACTION_NOTI_CLEAR)) {
            onWidgetUpdated();
        } else if (action.equals(SyncActions.ACTION_DATE_CHANGED)) {
            onReminderSet();
        } else if (action.equals(SyncActions.ACTION_MONTH_VIEW_TYPE_CHANGE)) {
            onCalendarSelected();
        } else if (action.equals(SyncActions.ACTION_FILE_DOWN_SUCCESS)) {
            onScheduleAdded(intent);
        } else if (action.equals(SyncActions.ACTION_FILE_DOWN_FAIL)) {
            onScheduleRemoved(intent);
        } else if (action.equals(SyncActions.ACTION_CHANGE_TIME_TABLE_COLOR)) {
            onViewChanged();
        } else if (action.equals(SyncActions.ACTION_CHANGE_TIME_TABLE_VISIBILITY)) {
            onContactSynced();
        } else if (action.equals(SyncActions.ACTION_GET_URL_SYNC_SUCCESS)) {
            onMemoChanged();
        } else if (action.equals(SyncActions.ACTION_GET_URL_SYNC_FAIL)) {
            onTodoChanged();
        } else if (action.equals(SyncActions.ACTION_CHANGE_TIME_TABLE_NAME)) {
            onHolidayChanged();
        } else if (action.equals(SyncActions.ACTION_TIME_TABLE_FIRST_CREATE)) {
            onAnniversaryChanged();
        } else if (action.equals(SyncActions.ACTION_TIME_TABLE_MODIFIED)) {
            onSettingsChanged();
        } else if (action.equals(SyncActions.ACTION_TIME_TABLE_CREATED)) {
            onLunarChanged();
        } else if (action.equals(SyncActions.ACTION_DDAY_REMOVED)) {
            onThemeChanged();
        } else if (action.equals(SyncActions.ACTION_CALENDAR_REMOVED)) {
            onSearchDone();
        } else if (action.equals(SyncActions.ACTION_FACEBOOK_ACCESS_TOKEN_SAVED)) {
            onInviteChanged();
        } else if (action.equals(SyncActions.ACTION_SHARE_CHANGED)) {
            onShareChanged();
        } else if (action.equals(SyncActions.ACTION_MODIFY_GOAL)) {
            onNotificationShown();
        } else if (action.equals(SyncActions.ACTION_DELETE_GOAL)) {
            onNotificationCleared();
        } else if (action.equals(SyncActions.ACTION_CHANGE_FIRST_DAY_OF_WEEK)) {
            onFirstDayOfWeekChanged();
        } else if (action.equals(SyncActions.ACTION_NEW_NOTICE)) {
            onLoginRequired();
        } else if (action.equals(SyncActions.ACTION_LOGOUT)) {
            onLogoutRequired();
        } else if (action.equals(SyncActions.ACTION_USER_INFO_UPDATE)) {
            onVersionCheck();
        } else if (action.equals(SyncActions.ACTION_MIGRATION_SUCCESS)) {
            onDownloadStarted();
        } else if (action.equals(SyncActions.ACTION_MIGRATION_FAIL)) {
            // A missing or empty extra counts as not a network failure. Any value other than "1",
            // such as "true" or "0", also gives false.
            String networkFail = intent.getStringExtra("networkfail");
            if (TextUtils.isEmpty(networkFail)) {
                onNetworkStatusChanged(false);
            } else {
                onNetworkStatusChanged(networkFail.equals("1"));
            }
        } else if (action.equals(SyncActions.ACTION_MANUAL_SYNC)) {
            onLogout();
        } else if (action.equals(SyncActions.ACTION_EACH_STICKER_DOWNLOAD_COMPLETE)) {
            // getExtras() returns null for an Intent with no extras at all, which throws here. A
            // missing key yields a null categoryId.
            String categoryId = intent.getExtras().getString("extra_downloaded_category_id");
            onCategoryDownloaded(categoryId);
        } else if (action.equals(SyncActions.ACTION_ALL_STICKER_DOWNLOAD_COMPLETE)) {
            // Same extra key as the single-category branch, with the same null cases, but routed
            // to onCategoryRemoved.
            String categoryId = intent.getExtras().getString("extra_downloaded_category_id");
            onCategoryRemoved(categoryId);
        } else if (action.equals(SyncActions.ACTION_NO_AUTH_TO_USE_SERVICE)) {
            onPasswordChanged();
        }

    }

}
