/*
 * Receives broadcasts and turns each intent's action string into a call to one hook method, every
 * one of which is empty here, so a subclass overrides only the hooks it needs. onReceive compares
 * the action against SyncActions constants in a fixed if-else chain; the first equal constant
 * wins, and an action matching none is ignored. Most hooks take no arguments. The file-download
 * hooks get the whole intent, while migration failure and sticker downloads get a value onReceive
 * first reads from the intent's extras.
 */
package com.nhn.android.calendar.sync3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Hooks run synchronously inside onReceive, one per broadcast, so any work an override does delays
 * the return of onReceive.
 */
public class ActionReceiver extends BroadcastReceiver {

    /**
     * Private, unlike the other hooks, so subclasses cannot override it; the already-running
     * action is matched and then does nothing.
     */
    private void onSyncAlreadyRunning() {

    }

    protected void onNotificationCleared() {

    }

    protected void onDateChanged() {

    }

    protected void onMonthViewTypeChanged() {

    }

    protected void onTimetableColorChanged() {

    }

    protected void onTimetableVisibilityChanged() {

    }

    protected void onGetUrlSyncSuccess() {

    }

    protected void onGetUrlSyncFail() {

    }

    protected void onTimetableNameChanged() {

    }

    protected void onTimetableFirstCreated() {

    }

    protected void onTimetableModified() {

    }

    protected void onTimetableCreated() {

    }

    protected void onDdayRemoved() {

    }

    protected void onCalendarRemoved() {

    }

    protected void onFacebookAccessTokenSaved() {

    }

    protected void onShareChanged() {

    }

    protected void onGoalModified() {

    }

    protected void onGoalDeleted() {

    }

    protected void onFirstDayOfWeekChanged() {

    }

    protected void onNewNotice() {

    }

    protected void onLogout() {

    }

    protected void onUserInfoUpdate() {

    }

    protected void onMigrationSuccess() {

    }

    /**
     * Called for ACTION_SYNC_END only; each broadcast calls exactly one hook, so this and
     * onSyncSuccess both run only if both actions are broadcast.
     */
    protected void onSyncCompleted() {

    }

    /**
     * Receives the full intent, so an override reads whatever extras the download broadcast
     * carries; onReceive inspects none of them.
     */
    protected void onFileDownloadSuccess(Intent intent) {

    }

    /**
     * categoryId is null when the broadcast has no extra_downloaded_category_id string, since
     * Bundle.getString returns null for a missing key.
     */
    protected void onCategoryDownloaded(String categoryId) {

    }

    /**
     * networkFail is true only when the networkfail extra is exactly "1"; see the parsing in
     * onReceive.
     */
    protected void onMigrationFail(boolean networkFail) {

    }

    protected void onInvitationChanged() {

    }

    /**
     * Gets the intent unchanged, like onFileDownloadSuccess.
     */
    protected void onFileDownloadFail(Intent intent) {

    }

    /**
     * Uses the same category-id extra key as onCategoryDownloaded; only the action tells the two
     * apart.
     */
    protected void onAllStickersDownloaded(String categoryId) {

    }

    protected void onManualSync() {

    }

    protected void onNoAuthToUseService() {

    }

    protected void onRefresh() {

    }

    /**
     * Each sync outcome has its own argument-free hook, so an override learns the outcome only
     * from which hook ran.
     */
    protected void onSyncSuccess() {

    }

    protected void onSyncFail() {

    }

    protected void onSyncFailPartial() {

    }

    protected void onSyncFailNetwork() {

    }

    protected void onSyncNoAuth() {

    }

    protected void onSyncUpgradeRequired() {

    }

    protected void onTimeZoneChanged() {

    }

    protected void onScheduleCacheUpdate() {

    }

    protected void onListWidgetUpdate() {

    }

    protected void onWidgetUpdate() {

    }

    protected void onWidgetInit() {

    }

    protected void onScheduleChanged() {

    }

    protected void onTodoChanged() {

    }

    protected void onTodoGroupChanged() {

    }

    protected void onConfigChanged() {

    }

    protected void onCalendarColorChanged() {

    }

    protected void onCalendarVisibilityChanged() {

    }

    protected void onOrientationLandscape() {

    }

    protected void onOrientationPortrait() {

    }

    protected void onFontSizeChanged() {

    }

    protected void onNotificationAdded() {

    }

    /**
     * Dispatch uses String.equals against each constant in turn; if two SyncActions constants held
     * the same string, only the earlier branch would ever run.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(SyncActions.ACTION_REFRESH)) {
            onRefresh();
        } else if (action.equals(SyncActions.ACTION_SYNC_END)) {
            onSyncCompleted();
        } else if (action.equals(SyncActions.ACTION_SYNC_SUCCESS)) {
            onSyncSuccess();
        } else if (action.equals(SyncActions.ACTION_SYNC_FAIL)) {
            onSyncFail();
        } else if (action.equals(SyncActions.ACTION_SYNC_FAIL_PARTIAL)) {
            onSyncFailPartial();
        } else if (action.equals(SyncActions.ACTION_SYNC_FAIL_NETWORK)) {
            onSyncFailNetwork();
        } else if (action.equals(SyncActions.ACTION_SYNC_NO_AUTH)) {
            onSyncNoAuth();
        } else if (action.equals(SyncActions.ACTION_SYNC_UPGRADE_REQUIRED)) {
            onSyncUpgradeRequired();
        } else if (action.equals(SyncActions.ACTION_SYNC_ALREADY_RUNNING)) {
            // Reaches the private no-op, so this action has no effect in any subclass.
            onSyncAlreadyRunning();
        } else if (action.equals(SyncActions.ACTION_CHANGE_TIME_ZONE)) {
            onTimeZoneChanged();
        } else if (action.equals(SyncActions.ACTION_UPDATE_SCHEDULE_CACHE)) {
            onScheduleCacheUpdate();
        } else if (action.equals(SyncActions.ACTION_UPDATE_LIST_WIDGET)) {
            onListWidgetUpdate();
        } else if (action.equals(SyncActions.ACTION_UPDATE_WIDGET)) {
            onWidgetUpdate();
        } else if (action.equals(SyncActions.ACTION_INIT_WIDGET)) {
            onWidgetInit();
        } else if (action.equals(SyncActions.ACTION_CHANGE_SCHEDULE)) {
            onScheduleChanged();
        } else if (action.equals(SyncActions.ACTION_CHANGE_TODO)) {
            onTodoChanged();
        } else if (action.equals(SyncActions.ACTION_CHANGE_TODO_GROUP)) {
            onTodoGroupChanged();
        } else if (action.equals(SyncActions.ACTION_CHANGE_CONFIG)) {
            onConfigChanged();
        } else if (action.equals(SyncActions.ACTION_CHANGE_CALENDAR_COLOR)) {
            onCalendarColorChanged();
        } else if (action.equals(SyncActions.ACTION_CHANGE_CALENDAR_VISIBILITY)) {
            onCalendarVisibilityChanged();
        } else if (action.equals(SyncActions.ACTION_CHANGE_ORIENTATION_LANDSCAPE)) {
            // Orientation arrives as two distinct actions, each with its own hook, rather than one
            // action with an extra.
            onOrientationLandscape();
        } else if (action.equals(SyncActions.ACTION_CHANGE_ORIENTATION_PORTRAIT)) {
            onOrientationPortrait();
        } else if (action.equals(SyncActions.ACTION_CHANGE_INVITATION)) {
            onInvitationChanged();
        } else if (action.equals(SyncActions.ACTION_FONT_SIZE_CHANGE)) {
            onFontSizeChanged();
        } else if (action.equals(SyncActions.ACTION_NOTI_ADD)) {
            onNotificationAdded();
        } else if (action.equals(SyncActions.ACTION_NOTI_CLEAR)) {
            onNotificationCleared();
        } else if (action.equals(SyncActions.ACTION_DATE_CHANGED)) {
            onDateChanged();
        } else if (action.equals(SyncActions.ACTION_MONTH_VIEW_TYPE_CHANGE)) {
            onMonthViewTypeChanged();
        } else if (action.equals(SyncActions.ACTION_FILE_DOWN_SUCCESS)) {
            // Only these two branches forward the intent itself.
            onFileDownloadSuccess(intent);
        } else if (action.equals(SyncActions.ACTION_FILE_DOWN_FAIL)) {
            onFileDownloadFail(intent);
        } else if (action.equals(SyncActions.ACTION_CHANGE_TIME_TABLE_COLOR)) {
            onTimetableColorChanged();
        } else if (action.equals(SyncActions.ACTION_CHANGE_TIME_TABLE_VISIBILITY)) {
            onTimetableVisibilityChanged();
        } else if (action.equals(SyncActions.ACTION_GET_URL_SYNC_SUCCESS)) {
            onGetUrlSyncSuccess();
        } else if (action.equals(SyncActions.ACTION_GET_URL_SYNC_FAIL)) {
            onGetUrlSyncFail();
        } else if (action.equals(SyncActions.ACTION_CHANGE_TIME_TABLE_NAME)) {
            onTimetableNameChanged();
        } else if (action.equals(SyncActions.ACTION_TIME_TABLE_FIRST_CREATE)) {
            onTimetableFirstCreated();
        } else if (action.equals(SyncActions.ACTION_TIME_TABLE_MODIFIED)) {
            onTimetableModified();
        } else if (action.equals(SyncActions.ACTION_TIME_TABLE_CREATED)) {
            onTimetableCreated();
        } else if (action.equals(SyncActions.ACTION_DDAY_REMOVED)) {
            onDdayRemoved();
        } else if (action.equals(SyncActions.ACTION_CALENDAR_REMOVED)) {
            onCalendarRemoved();
        } else if (action.equals(SyncActions.ACTION_FACEBOOK_ACCESS_TOKEN_SAVED)) {
            onFacebookAccessTokenSaved();
        } else if (action.equals(SyncActions.ACTION_SHARE_CHANGED)) {
            onShareChanged();
        } else if (action.equals(SyncActions.ACTION_MODIFY_GOAL)) {
            onGoalModified();
        } else if (action.equals(SyncActions.ACTION_DELETE_GOAL)) {
            onGoalDeleted();
        } else if (action.equals(SyncActions.ACTION_CHANGE_FIRST_DAY_OF_WEEK)) {
            onFirstDayOfWeekChanged();
        } else if (action.equals(SyncActions.ACTION_NEW_NOTICE)) {
            onNewNotice();
        } else if (action.equals(SyncActions.ACTION_LOGOUT)) {
            onLogout();
        } else if (action.equals(SyncActions.ACTION_USER_INFO_UPDATE)) {
            onUserInfoUpdate();
        } else if (action.equals(SyncActions.ACTION_MIGRATION_SUCCESS)) {
            onMigrationSuccess();
        } else if (action.equals(SyncActions.ACTION_MIGRATION_FAIL)) {
            // Example: an extra of "1" gives true; a missing or empty extra, "0" or "true" all
            // give false.
            String networkFail = intent.getStringExtra("networkfail");
            // The emptiness check comes first because networkFail.equals would throw on a null
            // extra.
            if (TextUtils.isEmpty(networkFail)) {
                onMigrationFail(false);
            } else {
                onMigrationFail(networkFail.equals("1"));
            }
        } else if (action.equals(SyncActions.ACTION_MANUAL_SYNC)) {
            onManualSync();
        } else if (action.equals(SyncActions.ACTION_EACH_STICKER_DOWNLOAD_COMPLETE)) {
            // Takes the string under extra_downloaded_category_id from the extras Bundle, or null
            // if that key is absent, and passes it to the hook.
            String categoryId = intent.getExtras().getString("extra_downloaded_category_id");
            onCategoryDownloaded(categoryId);
        } else if (action.equals(SyncActions.ACTION_ALL_STICKER_DOWNLOAD_COMPLETE)) {
            // Reads the same key as the per-category branch above.
            String categoryId = intent.getExtras().getString("extra_downloaded_category_id");
            onAllStickersDownloaded(categoryId);
        } else if (action.equals(SyncActions.ACTION_NO_AUTH_TO_USE_SERVICE)) {
            // Last branch; any other action falls through with no hook called.
            onNoAuthToUseService();
        }

    }

}
