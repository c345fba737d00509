/*
 * Hosts the settings screen. onCreate wires the rows to onClick, onStart refreshes every status
 * text and registers a local broadcast receiver, and onDestroy unregisters it. A row either starts
 * another activity, toggles location, or shows a sub-page fragment in setting_fragment_container
 * through showFragment. A sub-page returns through close(), which removes the fragment and
 * refreshes the texts. Logging out from the login row is finished in onActivityResult or, failing
 * that, in onDestroy; the loginChanged and logoutHandled flags stop onDestroy from repeating work
 * already done.
 */
package com.nhn.android.calendar.ui.setting;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nhn.android.calendar.BaseActivity;
import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.RequestCode;
import com.nhn.android.calendar.agreement.AgreementManager;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.bus.event.LocationEvent;
import com.nhn.android.calendar.cache.CalendarCache;
import com.nhn.android.calendar.cache.SyncCalendarCache;
import com.nhn.android.calendar.common.LocaleUtil;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.location.LocationSettings;
import com.nhn.android.calendar.logcode.LogCodes;
import com.nhn.android.calendar.passcode.PasscodeNavigator;
import com.nhn.android.calendar.permission.PermissionType;
import com.nhn.android.calendar.permission.callback.ClearCacheCallback;
import com.nhn.android.calendar.permission.callback.ContextCallback;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.calendar.weather.WeatherUpdater;
import com.nhn.android.navernotice.NaverNoticeArchiveActivity;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.Arrays;
import java.util.List;

import static com.nhn.android.calendar.sync3.SyncActions.ACTION_CHANGE_CALENDAR_COLOR;
import static com.nhn.android.calendar.sync3.SyncActions.ACTION_CHANGE_CALENDAR_VISIBILITY;
import static com.nhn.android.calendar.sync3.SyncActions.ACTION_CHANGE_CONFIG;
import static com.nhn.android.calendar.sync3.SyncActions.ACTION_CHANGE_SCHEDULE;
import static com.nhn.android.calendar.sync3.SyncActions.ACTION_CHANGE_TODO;
import static com.nhn.android.calendar.sync3.SyncActions.ACTION_CHANGE_USER_ID;
import static com.nhn.android.calendar.sync3.SyncActions.ACTION_FONT_SIZE_CHANGE;
import static com.nhn.android.calendar.sync3.SyncActions.ACTION_LOGOUT;
import static com.nhn.android.calendar.sync3.SyncActions.ACTION_REFRESH;
import static com.nhn.android.calendar.sync3.SyncActions.ACTION_SYNC_END;
import static com.nhn.android.calendar.sync3.SyncActions.ACTION_UPDATE_WIDGET;

public class SettingViewActivity extends BaseActivity implements View.OnClickListener, SettingCloseListener {

    public static final String FRAGMENT_ACTIVITY_TAG = "setting_view_fragment_activity";

    /**
     * Static, so it survives this instance and is read by isExternalAccountPageShown(); it is set in
     * showFragment even when no fragment gets created, and reset to null only by
     * removeCurrentFragment.
     */
    private static SettingType currentPage = null;

    /**
     * These rows are kept as fields because onCreate shows or hides each one depending on which
     * service the app runs as.
     */
    private View programInfoNaverContainer;
    private View programInfoWorksContainer;
    private View legalAgreementContainer;
    private ToggleButton locationToggle;

    /**
     * Non-null while a sub-page is shown; onBackPressed treats null as "main list is showing" and
     * finishes the activity.
     */
    private Fragment currentFragment;
    /**
     * Set from the current user id just before a logout is started from the login row, and
     * compared afterwards by hasAccountChanged to detect a switch to another account.
     */
    private String loginInfoAccount;

    final List<String> locationPermissionActions = Arrays.asList(
            ACTION_CHANGE_SCHEDULE,
            ACTION_CHANGE_TODO,
            ACTION_REFRESH,
            ACTION_CHANGE_CONFIG,
            ACTION_CHANGE_CALENDAR_COLOR,
            ACTION_CHANGE_CALENDAR_VISIBILITY,
            ACTION_FONT_SIZE_CHANGE,
            ACTION_REFRESH
    );

    /**
     * Source of the on/off states for the alarm, timezone-fix and location rows and of the last
     * sync time.
     */
    private CalendarPrefs settingStore = new CalendarPrefs();
    private IntentFilter actionFilter = new IntentFilter();

    /**
     * createFragment may return an existing fragment found by tag, so reopening a page reuses it.
     * currentPage is assigned even when no fragment results, while currentFragment then stays
     * null.
     */
    private void showFragment(SettingType settingType) {
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        currentFragment = createFragment(settingType);
        currentPage = settingType;

        if (currentFragment != null) {
            View contatiner = findViewById(R.id.setting_fragment_container);
            contatiner.setVisibility(View.VISIBLE);
            // The page's tag is passed here so that findFragment can locate the same instance
            // later by that tag.
            transaction.replace(R.id.setting_fragment_container, currentFragment, currentPage.getTag());
            transaction.commit();
        }
    }

    /**
     * True only when the timezone page has its popup open, which onBackPressed closes before
     * leaving the page.
     */
    private boolean isTimezoneFixUnsaved(SettingTimezoneFragment fragment) {
        return fragment != null && fragment.isTimezonePopupShowing();
    }

    /**
     * Every newly created page gets this activity through addRefreshListener, while a reused page
     * keeps the listener it already has. findFragment has no LEGAL_AGREEMENT branch, so that page
     * is always built fresh. Any other type yields null.
     */
    private Fragment createFragment(SettingType settingType) {
        // 기존 Fragment 가 있다면 중복 생성을 피한다.
        SettingBaseFragment settingFragment = (SettingBaseFragment) findFragment(settingType);

        if (settingFragment == null) {
            if (settingType == SettingType.HELP) {
                settingFragment = (SettingBaseFragment) HelpSettingFragment.newInstance();
                settingFragment.addRefreshListener(this);
            } else if (settingType == SettingType.PROGRAM_INFO) {
                settingFragment = (SettingBaseFragment) ProgramInfoFragment.newInstance();
                settingFragment.addRefreshListener(this);
            } else if (settingType == SettingType.ALARM) {
                settingFragment = (SettingBaseFragment) AlarmSettingFragment.newInstance();
                settingFragment.addRefreshListener(this);
            } else if (settingType == SettingType.TIMEZONE_FIX) {
                settingFragment = (SettingBaseFragment) SettingTimezoneFragment.newInstance();
                settingFragment.addRefreshListener(this);
            } else if (settingType == SettingType.RECENT_SYNC) {
                settingFragment = (SettingBaseFragment) SyncFragment.newInstance();
                settingFragment.addRefreshListener(this);
            } else if (settingType == SettingType.EXTERNAL_ACCOUNT) {
                settingFragment = (SettingBaseFragment) ExternalAccountFragment.newInstance();
                settingFragment.addRefreshListener(this);
            } else if (settingType == SettingType.LEGAL_AGREEMENT) {
                settingFragment = (SettingBaseFragment) LegalAgreementFragment.newInstance();
                settingFragment.addRefreshListener(this);
            } else {
                settingFragment = null;
            }
        }

        return settingFragment;
    }

    public static boolean isExternalAccountPageShown() {
        return currentPage != null && (currentPage == SettingType.EXTERNAL_ACCOUNT);
    }

    /**
     * Looks each page up by its own tag, the same one showFragment uses in replace; types without
     * a branch return null.
     */
    private Fragment findFragment(SettingType settingType) {
        FragmentManager fragmentManager = this.getFragmentManager();

        if (settingType == SettingType.HELP) {
            return fragmentManager.findFragmentByTag(SettingType.HELP.getTag());
        } else if (settingType == SettingType.PROGRAM_INFO) {
            return fragmentManager.findFragmentByTag(SettingType.PROGRAM_INFO.getTag());
        } else if (settingType == SettingType.ALARM) {
            return fragmentManager.findFragmentByTag(SettingType.ALARM.getTag());
        } else if (settingType == SettingType.TIMEZONE_FIX) {
            return fragmentManager.findFragmentByTag(SettingType.TIMEZONE_FIX.getTag());
        } else if (settingType == SettingType.RECENT_SYNC) {
            return fragmentManager.findFragmentByTag(SettingType.RECENT_SYNC.getTag());
        } else if (settingType == SettingType.EXTERNAL_ACCOUNT) {
            return fragmentManager.findFragmentByTag(SettingType.EXTERNAL_ACCOUNT.getTag());
        }

        return null;
    }

    /**
     * Called from onResume, so the badge follows the stored new-notice flag each time the screen
     * returns.
     */
    private void setNoticeBadgeVisible(boolean isVisible) {
        View badge = findViewById(R.id.setting_notice_new_badge);
        badge.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs in onStart and after each sub-page closes, so any setting changed on a sub-page, or the
     * login state, shows up on the main list.
     */
    private void refreshAll() {
        updateLoginInfo();
        updateVersionText();
        updateAlarmText();
        updatePasswordText();
        updateTimezoneFixText();
        updateSyncDate();
        updateLocationToggle();
    }

    private void updateTimezoneFixText() {
        TextView timezoneTextView = (TextView) findViewById(R.id.setting_timezone_fix_on_off);
        if (settingStore.isEnabled(CalendarPrefs.FIXED_TIMEZONE)) {
            timezoneTextView.setText(getString(R.string.on));
        } else {
            timezoneTextView.setText(getString(R.string.off));
        }
    }

    private void updateAlarmText() {
        TextView alarmTextView = (TextView) findViewById(R.id.setting_alarm_on_off);
        if (settingStore.isEnabled(CalendarPrefs.NOTI_ALARM)) {
            alarmTextView.setText(getString(R.string.on));
        } else {
            alarmTextView.setText(getString(R.string.off));
        }
    }

    /**
     * LAST_SYNC_TIME is parsed as a GMT time and shown in the user's current time zone. When it is
     * empty, the text view keeps whatever it showed before.
     */
    final void updateSyncDate() {
        String syncTimeStr = settingStore.getSetting(CalendarPrefs.LAST_SYNC_TIME);

        if (!TextUtils.isEmpty(syncTimeStr)) {
            String syncTime = new CalendarDate(syncTimeStr, TimeZoneManager.GMT_ZONE)
                    .setTimeZone(TimeZoneManager.getInstance().getTimeZone()).toString();
            ((TextView) findViewById(R.id.setting_sync_date)).setText(syncTime);
        }
    }

    private void updateLocationToggle() {
        locationToggle.setChecked(settingStore.isEnabled(CalendarPrefs.LOCATION_SETTING));
    }

    private void updatePasswordText() {
        TextView password = (TextView) findViewById(R.id.setting_password_on_off);
        if (PasscodeNavigator.isEnabled()) {
            password.setText(getResources().getString(R.string.on));
        } else {
            password.setText(getResources().getString(R.string.off));
        }
    }

    /**
     * Both version rows get the same text; onCreate makes only one of them visible, depending on
     * the service.
     */
    private void updateVersionText() {
        final String versionText = String.format(getString(R.string.formatting_current_recently_version),
                PreferenceStore.getVersionName(), PreferenceStore.getUpgradeVersionName());

        ((TextView) findViewById(R.id.setting_program_version_for_naver)).setText(versionText);
        ((TextView) findViewById(R.id.setting_program_version_for_works)).setText(versionText);
    }

    private void updateLoginInfo() {
        ((TextView) findViewById(R.id.setting_login_info)).setText(AuthManager.getAuth().getUserId());
    }

    /**
     * Does nothing when no sub-page is shown. commitAllowingStateLoss lets close() run even after
     * the activity state has been saved. Resetting currentPage makes isExternalAccountPageShown
     * return false again.
     */
    private void removeCurrentFragment() {
        if (currentFragment != null) {
            FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
            transaction.remove(currentFragment);
            transaction.commitAllowingStateLoss();
            currentFragment = null;
            currentPage = null;

            View contatiner = findViewById(R.id.setting_fragment_container);
            contatiner.setVisibility(View.GONE);
        }
    }

    /**
     * The toggle is checked before permission is known. If the location permission is later
     * refused, showPermissionMessage unchecks it through disableLocation. Below Android M, or when
     * the permission is already held, location is turned on at once.
     */
    private void enableLocation() {
        locationToggle.setChecked(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionType.LOCATION.isGranted()) {
            ensurePermissions(permissionCallback, PermissionType.LOCATION);
        } else {
            LocationSettings.getInstance().enableLocation();
        }
    }

    private void disableLocation() {
        locationToggle.setChecked(false);
        LocationSettings.getInstance().disableLocation();
    }

    /**
     * Each LocationEvent delivered here turns location on through the same permission-checking
     * path as the toggle.
     */
    @com.squareup.otto.Subscribe
    public void onLocationEvent(LocationEvent event) {
        enableLocation();
    }

    @Override
    protected void showPermissionMessage(PermissionType type) {
        if (type == PermissionType.LOCATION) {
            // The snackbar appears only when permissionDenied is false and no rationale should be
            // shown. Whether or not it appears, location is then switched off so the toggle
            // matches the real state.
            if (!permissionDenied && !shouldShowRationale(PermissionType.LOCATION.getPermissions())) {
                showSnackbarMessage(R.string.permission_never_ask_location, -1);
            }

            disableLocation();
        } else {
            super.showPermissionMessage(type);
        }
    }

    /**
     * Called back by sub-pages, and by onBackPressed, to return to the main list with fresh
     * values.
     */
    @Override
    public void close() {
        removeCurrentFragment();
        refreshAll();
    }

    private ContextCallback permissionCallback = new ClearCacheCallback();
    private boolean permissionDenied = false;

    /**
     * Adds the actions to the single actionFilter field rather than a new filter, and is called
     * from onStart before the receiver is registered.
     */
    private IntentFilter buildActionFilter() {
        actionFilter.addAction(ACTION_CHANGE_SCHEDULE);
        actionFilter.addAction(ACTION_CHANGE_TODO);
        actionFilter.addAction(ACTION_REFRESH);
        actionFilter.addAction(ACTION_CHANGE_CONFIG);
        actionFilter.addAction(ACTION_CHANGE_CALENDAR_COLOR);
        actionFilter.addAction(ACTION_CHANGE_CALENDAR_VISIBILITY);
        actionFilter.addAction(ACTION_FONT_SIZE_CHANGE);
        actionFilter.addAction(ACTION_SYNC_END);
        actionFilter.addAction(ACTION_LOGOUT);

        return actionFilter;
    }

    /**
     * Registered in onStart with buildActionFilter's actions and unregistered in onDestroy.
     */
    private BroadcastReceiver syncReceiver = new SettingReceiver(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        RequestCode requestEnum = RequestCode.fromCode(requestCode);

        switch (requestEnum) {
        // This is the result of the logout started from the login row. If no user remains, caches
        // are cleared, widgets updated and a login started for result, which comes back as LOGIN.
        // If a different user is now signed in, the old account is logged out, local data cleared
        // and MainActivity restarted.
        case LOGIN_INFO: {
            // Once a logout has left no user, later LOGIN_INFO results are ignored so the cleanup
            // and login prompt run only once.
            if (loginChanged) {
                return;
            }

            if (!AuthManager.getAuth().isLoggedIn()) {
                loginChanged = true;

                CalendarPrefs.clearValueCache();

                SyncManager.getInstance().clearItems();
                WeatherUpdater.getInstance().reset();

                sendBroadcast(new Intent(ACTION_UPDATE_WIDGET));
                startLogin();

                return;
            }

            if (hasAccountChanged()) {
                // Setting this before the cleanup keeps onDestroy from running clearLocalData and
                // restartMainActivity a second time.
                logoutHandled = true;
                ((CalendarApplication) getApplication()).onLogout(loginInfoAccount);

                sendBroadcast(new Intent(ACTION_UPDATE_WIDGET));

                clearLocalData();

                restartMainActivity();
            }

            return;
        }
        // Result of startLogin. Cancelling the login finishes settings with RESULT_CANCELED. A
        // successful login refreshes widgets, clears local data only if a different user signed
        // in, and restarts MainActivity either way.
        case LOGIN: {
            AuthManager.refreshAuth();

            if (!AuthManager.getAuth().isLoggedIn()) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

            sendBroadcast(new Intent(ACTION_UPDATE_WIDGET));

            if (AuthManager.getAuth().isUserChanged()) {
                clearLocalData();
            }

            restartMainActivity();
            return;
        }
        default:
            break;
        }
    }

    /**
     * Package-visible; set only in the LOGIN_INFO branch when the logout leaves no user, and it
     * also stops onDestroy from checking for an account change.
     */
    boolean loginChanged = false;

    private boolean logoutHandled = false;

    /**
     * True only when an account was captured before logout, a user id is present now, and the two
     * differ ignoring case. For example, captured "a@x" and current "A@X" give false, while "a@x"
     * and "b@x" give true.
     */
    private boolean hasAccountChanged() {
        return loginInfoAccount != null && !TextUtils.isEmpty(AuthManager.getAuth().getUserId()) &&
                !AuthManager.getAuth().getUserId().equalsIgnoreCase(loginInfoAccount);
    }

    @Override
    public void onBackPressed() {
        // With no sub-page open, back leaves the settings screen.
        if (currentFragment == null) {
            this.finish();
            return;
        }

        // When currentPage is null, back does nothing, even with a fragment still set.
        if (currentPage != null) {
            if (currentPage == SettingType.TIMEZONE_FIX) {
                // If the timezone page cannot be found by tag, the back press is swallowed.
                SettingTimezoneFragment settingFragment = (SettingTimezoneFragment) findFragment(currentPage);
                if (settingFragment == null) {
                    return;
                }
                // An open popup is closed first and the page stays. Otherwise the fragment handles
                // its own back step before close() below.
                if (isTimezoneFixUnsaved(settingFragment)) {
                    settingFragment.hideTimezonePopup();
                    return;
                } else {
                    settingFragment.onBackClicked();
                }
            } else if (currentPage == SettingType.EXTERNAL_ACCOUNT) {
                ExternalAccountFragment settingFragment = (ExternalAccountFragment) findFragment(currentPage);
                if (settingFragment == null) {
                    return;
                }
                // While the external account fragment is attached, it handles back itself and the
                // page stays open; close() runs only when it is not added.
                if (settingFragment.isAdded()) {
                    settingFragment.pressBack();
                    return;
                }
            }
            close();
        }
    }

    /**
     * Order matters: value, sync, calendar and weather caches are emptied before listeners hear
     * ACTION_CHANGE_USER_ID and before the application's onLogin runs, so no stale data is shown
     * for the new user.
     */
    private void clearLocalData() {
        CalendarPrefs.clearValueCache();

        SyncManager.getInstance().clearItems();
        CalendarCache.getInstance().clear();
        SyncCalendarCache.getInstance().clear();
        WeatherUpdater.getInstance().reset();

        LocalBroadcastManager.getInstance(CalendarApplication.getContext())
                .sendBroadcast(new Intent(ACTION_CHANGE_USER_ID));

        ((CalendarApplication) getApplication()).onLogin();
    }

    /**
     * CLEAR_TASK with NEW_TASK drops settings and every other activity in the task, and the extra
     * skips the splash on the fresh MainActivity.
     */
    private void restartMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_IS_SHOW_SPLASH_KEY, false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Uses the LOGIN request code so the result arrives in the LOGIN branch of onActivityResult.
     */
    final void startLogin() {
        AuthManager.getAuth().startLoginForResult(this, RequestCode.LOGIN.getCode());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.setting_password_container) {
            PWENclicksManager.getSharedInstance().sendData(LogCodes.setSec);
            PasscodeNavigator.openManageScreen(this);
        } else if (viewId == R.id.setting_notice_container) {
            PWENclicksManager.getSharedInstance().sendData(LogCodes.setAnn);
            startActivity(new Intent(this, NaverNoticeArchiveActivity.class));
            PreferenceStore.setHasNewNotice(false);
        } else if (viewId == R.id.setting_login_info_container) {
            // Captures the user id before logging out so the result handler can tell whether the
            // account changed. When no one is logged in, the login is started without a request
            // code, so onActivityResult has no branch for it.
            if (AuthManager.getAuth().isLoggedIn()) {
                PWENclicksManager.getSharedInstance().sendData(LogCodes.setLogin);
                loginInfoAccount = AuthManager.getAuth().getUserId();
                AuthManager.getAuth().logoutForResult(this, RequestCode.LOGIN_INFO.getCode());
            } else {
                AuthManager.getAuth().startLogin(this);
            }
        } else if (viewId == R.id.setting_help_container) {
            PWENclicksManager.getSharedInstance().sendData(LogCodes.setHelp);
            showFragment(SettingType.HELP);
        } else if (viewId == R.id.setting_program_info_container_for_naver || viewId == R.id.setting_program_info_container_for_works) {
            PWENclicksManager.getSharedInstance().sendData(LogCodes.setPro);
            showFragment(SettingType.PROGRAM_INFO);
        } else if (viewId == R.id.setting_alarm_container) {
            PWENclicksManager.getSharedInstance().sendData(LogCodes.setNoti);
            showFragment(SettingType.ALARM);
        } else if (viewId == R.id.setting_timezone_fix_container) {
            PWENclicksManager.getSharedInstance().sendData(LogCodes.setTimezone);
            showFragment(SettingType.TIMEZONE_FIX);
        } else if (viewId == R.id.setting_sync_button) {
            // A manual sync starts only for a logged-in user; otherwise the tap does nothing.
            if (AuthManager.getAuth().isLoggedIn()) {
                PWENclicksManager.getSharedInstance().sendData(LogCodes.setSync);
                SyncManager.getInstance().startManualSync();
            }
        } else if (viewId == R.id.setting_sync_period_container) {
            PWENclicksManager.getSharedInstance().sendData(LogCodes.setSyncd);
            showFragment(SettingType.RECENT_SYNC);
        } else if (viewId == R.id.setting_location_gps_container) {
            // A checked toggle turns location off right away. Turning it on goes through the
            // location agreement on the Naver service, or straight to enableLocation elsewhere. In
            // both cases a toast warns if GPS is off in the system settings.
            if (locationToggle.isChecked()) {
                disableLocation();
            } else {
                if (CalendarApp.isNaverService()) {
                    AgreementManager.getInstance().requestLocationAgreement(this, true, true, true);
                } else {
                    enableLocation();
                }

                LocationManager systemService = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (!LocationSettings.getInstance().isGpsEnabled(systemService)) {
                    ToastUtil.showToast(this, ResourceUtils.getString(R.string.check_the_location_setting),
                            Toast.LENGTH_SHORT);
                }
            }
        } else if (viewId == R.id.setting_external_account_container) {
            showFragment(SettingType.EXTERNAL_ACCOUNT);
        } else if (viewId == R.id.setting_sticker_container) {
            Intent intent = new Intent(this, SettingStickerManagementActivity.class);
            intent.putExtra(SettingStickerManagementActivity.EXTRA_MANAGEMENT_TYPE, SettingStickerManagementActivity.Mode.VIEW);
            startActivity(intent);
            // Zero animations make the sticker screen open without a transition.
            overridePendingTransition(0, 0);
        } else if (viewId == R.id.setting_back) {
            finish();
        } else if (viewId == R.id.setting_legal_agreement_container) {
            showFragment(SettingType.LEGAL_AGREEMENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_view);
        findViewById(R.id.setting_header).setBackgroundColor(getResources().getColor(com.nhn.android.welogin.R.color.white));

        locationToggle = (ToggleButton) findViewById(R.id.setting_location_gps_on_off);

        findClickableView(R.id.setting_back, this);

        // The notice row is only ever switched to visible here, for Korean; otherwise it keeps the
        // layout's visibility.
        if (LocaleUtil.isKorean()) {
            findClickableView(R.id.setting_notice_container, this).setVisibility(View.VISIBLE);
        }

        findClickableView(R.id.setting_login_info_container, this);
        findClickableView(R.id.setting_help_container, this);

        findClickableView(R.id.setting_alarm_container, this);
        findClickableView(R.id.setting_password_container, this);
        findClickableView(R.id.setting_timezone_fix_container, this);
        findClickableView(R.id.setting_sync_period_container, this);
        findClickableView(R.id.setting_sync_button, this);
        findClickableView(R.id.setting_location_gps_container, this);
        findClickableView(R.id.setting_external_account_container, this);
        findClickableView(R.id.setting_sticker_container, this);

        programInfoNaverContainer = findClickableView(R.id.setting_program_info_container_for_naver, this);
        programInfoWorksContainer = findClickableView(R.id.setting_program_info_container_for_works, this);
        legalAgreementContainer = findClickableView(R.id.setting_legal_agreement_container, this);

        // On the Works service, only the Works program-info row shows and the legal agreement row
        // is hidden; on other services it is the reverse.
        legalAgreementContainer.setVisibility(CalendarApp.isWorksService() ? View.GONE : View.VISIBLE);
        programInfoNaverContainer.setVisibility(CalendarApp.isWorksService() ? View.GONE : View.VISIBLE);
        programInfoWorksContainer.setVisibility(CalendarApp.isWorksService() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onStart.
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(syncReceiver);

        // Runs only when onActivityResult has neither seen the account vanish nor handled a
        // switch. It catches an account change made after a logout from the login row that reached
        // no result branch, and applies the same cleanup and restart.
        if (!loginChanged && !logoutHandled) {

            if (hasAccountChanged()) {
                logoutHandled = true;
                sendBroadcast(new Intent(ACTION_UPDATE_WIDGET));
                clearLocalData();
                restartMainActivity();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume so the badge clears after the notice screen resets the flag.
        setNoticeBadgeVisible(PreferenceStore.hasNewNotice());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Texts are refreshed before the receiver starts listening, so the screen shows current
        // values even if no broadcast arrives.
        refreshAll();

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(syncReceiver, buildActionFilter());
    }
}
