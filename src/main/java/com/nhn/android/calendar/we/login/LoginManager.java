/*
 * Adapts the WE login library to the app's auth session interface. init must run before anything
 * else: it stores the context, creates the prefs most methods read, adds a state callback to the
 * inherited listeners, initializes the library and registers LoginReceiver. Login attempts pass
 * their results to listener classes that call back into saveSession and refreshDomainCookies, and
 * the previous user id kept in prefs drives user-change detection.
 */
package com.nhn.android.calendar.we.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.RequestCode;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.auth.AuthService;
import com.nhn.android.calendar.auth.NullAuthSession;
import com.nhn.android.calendar.common.PrefKeys;
import com.nhn.android.calendar.config.BuildType;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.welogin.WELogin;
import com.nhn.android.welogin.WELoginConstant;
import com.nhn.android.welogin.broadcast.LoginAction;
import com.nhn.android.works.calendar.R;

/**
 * 작업계정 로그인을 매니징하는 클래스.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LoginManager extends NullAuthSession implements PrefKeys {

    private Context context;

    /**
     * Built around this manager so broadcast handling can reach prefs, listeners and saveSession;
     * it is registered in init.
     */
    private BroadcastReceiver loginReceiver = new LoginReceiver(LoginManager.this);

    /**
     * Package-visible so LoginReceiver can update login fields; assigned in init, so reading it
     * earlier throws a NullPointerException.
     */
    DevicePreferences prefs;

    public void onActivityResume() {
        // do nothing.
    }

    private void showLoginFailedDialog(Activity activity) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(AbstractWriteActivity.WriteType.EVENT,
                context.getString(R.string.login_failed_title),
                context.getString(R.string.login_failed_message), true);
        dialog.setListener(new LoginDialogListener(LoginManager.this, activity));
        // The dialog is added only while the activity is alive; commitAllowingStateLoss lets the
        // add proceed even after state was saved.
        if (!activity.isFinishing()) {
            FragmentTransaction trans = activity.getFragmentManager().beginTransaction();
            trans.add(dialog, "AlertDialogFragment");
            trans.commitAllowingStateLoss();
        }
    }

    /**
     * 로그인을 다시 시작한다.
     * 
     * @param activity
     */
    final void restartLogin(Activity activity) {

        // 본인의 actibity가 MainActivity가 아니면 MainActivity를 묻지마 실행해야 함.
        if (activity.getComponentName().getClassName().equals(MainActivity.class.getName())) {
            // Already in MainActivity, so the login screen opens directly and its result returns
            // here.
            startLoginForResult(activity, RequestCode.LOGIN.getCode());
        } else {
            // Any other activity relaunches MainActivity in a fresh, cleared task with the splash
            // disabled, instead of starting login from itself.
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("EXTRA_IS_SHOW_SPLASH", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * True only when no previous user id is recorded but a current user id is stored; for example
     * previous "" and user "u1" gives true, while previous "u1" gives false.
     */
    final boolean isFirstLogin() {
        if (TextUtils.isEmpty(prefs.getPreviousUserId()) && !TextUtils.isEmpty(prefs.getUserId())) {
            return true;
        }
        return false;
    }

    /**
     * 세션 데이터를 prefs에 저장한다.
     */
    final void saveSession() {
        // save login data.
        prefs.setLogin(true);
        // User id and cookie come from the library, email from CalendarPrefs, and uuid from prefs
        // itself.
        prefs.setUserId(getUserId());
        prefs.setEmail(getEmail());
        prefs.setUuid(getUuid());
        prefs.setCredential(getCredential());
    }

    //@formatter:off
    final void refreshDomainCookies() {
        // Points the contact, CalDAV, member, calendar, contact-info, migration and login hosts at
        // the single domain name reported by the library; each successful login path calls this.
        CalendarApp.getEnvironment().setContactHost(WELogin.getDomainName());
        CalendarApp.getEnvironment().setCaldavHost(WELogin.getDomainName());
        CalendarApp.getEnvironment().setCalendarMemberHost(WELogin.getDomainName());
        CalendarApp.getEnvironment().setCalendarHost(WELogin.getDomainName());
        CalendarApp.getEnvironment().setContactInfoHost(WELogin.getDomainName());
        CalendarApp.getEnvironment().setMigrationUrl(WELogin.getDomainName());
        CalendarApp.getEnvironment().setLoginDomain(WELogin.getDomainName());
    }
    //@formatter:on

    @Override
    public void startLogin(Activity activity) {
        WELogin.ssoLogin(new LoginResultListener(LoginManager.this, activity));
    }

    @Override
    public void startLoginForResult(Activity activity, int requestCode) {
        WELogin.startLoginActivityForResult(activity, requestCode);
    }

    @Override
    public void init(Context context) {
        this.context = context;
        // Must exist before the receiver is registered below, because LoginReceiver reads and
        // writes prefs on every login and logout broadcast.
        prefs = new DevicePreferences(context);

        // App 로그인 상태 변경 콜백을 등록한다.
        listeners.add(new LoginStateCallback());

        // Defaults to the real server and switches to the alpha server only when BuildType.QA's
        // value equals "release".
        WELoginConstant.WELoginServerType serverType = WELoginConstant.WELoginServerType.REAL;
        if (TextUtils.equals("release", BuildType.QA.getValue())) {
            serverType = WELoginConstant.WELoginServerType.ALPHA;
        }
        WELogin.initialize(context, WELoginConstant.WELoginServiceType.WE, serverType, true);

        // We Login Lib으로부터 발생하는 Action들을 캡쳐한다.
        IntentFilter filter = new IntentFilter();
        filter.addAction(LoginAction.LOGIN_START.getIntentAction());
        filter.addAction(LoginAction.LOGIN_FINISHED.getIntentAction());
        filter.addAction(LoginAction.LOGOUT_START.getIntentAction());
        filter.addAction(LoginAction.LOGOUT_FINISHED.getIntentAction());
        filter.addAction(LoginAction.MOBILE_APP_BLOCKED_USER.getIntentAction());
        // the login library's broadcasts come from this app only
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and later take an explicit export flag at registration; earlier versions
            // lack that argument, so they use the plain overload.
            context.registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(loginReceiver, filter);
        }

    }

    @Override
    public void loginAndRun(Context context, Runnable onSuccess) {
        // Silent SSO; on failure SilentLoginListener does nothing, so onSuccess never runs.
        WELogin.ssoLogin(new SilentLoginListener(this, onSuccess));
    }

    @Override
    public void setUserChanged(boolean flag) {
        // userChanged flag 로 설정한다.
        prefs.setUserChanged(flag);
    }

    @Override
    public boolean isLoggedIn() {
        return WELogin.isLoggedIn();
    }

    @Override
    public String getUserId() {
        return WELogin.getUserId();
    }

    @Override
    public void logoutForResult(Activity activity, int requestCode) {
        WELogin.startLoginInfoActivityForResult(activity, requestCode);
    }

    @Override
    public boolean isLoginRequired(final Activity activity) {
        // Starts an asynchronous SSO check and always returns true at once; the outcome arrives
        // later in SsoRestoreListener, which either restarts login or saves the session and starts
        // a sync.
        WELogin.ssoLogin(new SsoRestoreListener(LoginManager.this, activity));
        return true;
    }

    @Override
    public String getUuid() {
        return prefs.getUuid();
    }

    @Override
    public String getEmail() {
        return new CalendarPrefs().getSetting(CalendarPrefs.CALDAV_USER_ADDRESS);
    }

    @Override
    public String getCredential() {
        return WELogin.getCookie();
    }

    @Override
    public boolean isUserChanged() {
        // Compares the library's current user id with the one recorded at the last login or
        // logout, ignoring case; "User1" against "user1" returns false.
        return !WELogin.getUserId().equalsIgnoreCase(prefs.getPreviousUserId());
    }

    @Override
    public boolean isUserChangedFlag() {
        return prefs.isUserChangedFlag();
    }

    @Override
    public void logout() {
        WELogin.logout();
    }

    /**
     * 로그인 상태가 변경될 때 호출될 콜백 클래스
     */
    private class LoginStateCallback implements AuthService.AuthStateListener {

        @Override
        public void onLoginSuccess() {
            refreshDomainCookies();
            // With no previous id, the changed flag is cleared and the current user is recorded.
            // Differing ids set the flag and record the new user, and equal ids change nothing;
            // previous "a" with current "b" sets the flag to true and previous to "b".
            if (TextUtils.isEmpty(prefs.getPreviousUserId())) {
                AuthManager.getAuth().setUserChanged(false);
                prefs.setPreviousUserId(prefs.getUserId());
            } else if (!TextUtils.equals(prefs.getPreviousUserId(), prefs.getUserId())) {
                // 새로 받은 user id랑 이전에 로그인된 user id가 다른지 확인
                AuthManager.getAuth().setUserChanged(true);
                prefs.setPreviousUserId(prefs.getUserId());
            }
        }

        @Override
        public void onLoginFailure() {
            // do nothing.
        }

        @Override
        public void onLogout() {
            // do nothing
        }

    }
}
