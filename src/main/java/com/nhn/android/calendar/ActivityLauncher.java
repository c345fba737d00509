/*
 * Checks whether writing is possible and then opens the calendar's write screens and other
 * activities. A write request comes in as a PlanMode or a WriteActivityType, and WriteActivityType
 * maps it to an activity class. It must then pass canWrite before its intent gets that class and
 * is started, either from a Context or from a fragment for a result. canWrite runs its checks in
 * order: network, login, login still in progress, then a stored last sync time. The first check
 * that fails stops the chain and may show a toast or a dialog. Dialogs are added only when the
 * context is an Activity that is not finishing.
 */
package com.nhn.android.calendar;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.auth.AuthState;
import com.nhn.android.calendar.base.BaseFragment;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.PlanMode;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.calendar.ui.write.WriteAnniversaryActivity;
import com.nhn.android.calendar.ui.write.WriteCalendarActivity;
import com.nhn.android.calendar.ui.write.WriteEventActivity;
import com.nhn.android.calendar.ui.write.WriteSubjectActivity;
import com.nhn.android.calendar.ui.write.WriteTimetableActivity;
import com.nhn.android.calendar.ui.write.WriteTodoActivity;
import com.nhn.android.calendar.util.NetworkUtils;
import com.nhn.android.works.calendar.R;

public class ActivityLauncher {

    public static final String EXTRA_EDIT_RESOURCE = "editResource";
    public static final String EXTRA_EDITOR = "editor";

    /**
     * The context must really be an Activity, because the cast throws ClassCastException for an
     * application or service context.
     */
    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWrite(Context context, PlanMode planMode) {
        Intent intent = new Intent();
        startWriteWithIntent(context, planMode, intent);
    }

    /**
     * planMode should be PLAN, TIMETABLE, ANNIVERSARY or DO, since fromWriteType returns null for
     * anything else. If the checks pass, setWriteClass then dereferences that null type.
     */
    public static void startWriteWithIntent(Context context, PlanMode planMode, Intent intent) {
        WriteActivityType activityType = WriteActivityType.fromWriteType(planMode);
        startWriteActivity(context, activityType, intent);
    }

    public static void startWriteActivity(Context context, WriteActivityType type, Intent intent) {
        startWriteActivityMode(context, type, intent, true);
    }

    /**
     * The checks run before the class is set, so a blocked write leaves the intent untouched and
     * nothing is started. With false as the toast flag, network and login failures show dialogs
     * instead of toasts.
     */
    public static void startWriteActivityMode(Context context, WriteActivityType type, Intent intent, boolean isWriteMode) {
        if (!canWrite(context, type, false)) {
            return;
        }

        setWriteClass(context, type, intent);

        // The caller's intent is changed in place, so any extras it already carries go along with
        // the class and the write-mode flag.
        intent.putExtra("isWriteMode", isWriteMode);
        context.startActivity(intent);
    }

    public static void startClass(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        context.startActivity(intent);
    }

    public static void startClassForResult(Context context, Class<?> activityClass, int requestCode) {
        Intent intent = new Intent(context, activityClass);
        startActivityForResult(context, intent, requestCode);
    }

    public static void startWriteForResult(BaseFragment fragment, PlanMode planMode, Intent intent, int requestCode) {
        WriteActivityType activityType = WriteActivityType.fromWriteType(planMode);
        startWriteFromFragment(fragment, activityType, intent, requestCode);
    }

    /**
     * The checks and the class lookup use the fragment's host activity, but the launch goes
     * through the fragment itself rather than its activity.
     */
    private static void startWriteFromFragment(BaseFragment fragment, WriteActivityType type, Intent intent, int requestCode) {
        if (!canWrite(fragment.getActivity(), type, false)) {
            return;
        }

        setWriteClass(fragment.getActivity(), type, intent);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * A null or empty LAST_SYNC_TIME setting counts as having no account, so writing stays blocked
     * until some sync has stored a time. A new CalendarPrefs is created on each call.
     */
    private static boolean hasNoAccount() {
        CalendarPrefs preferenceStore = new CalendarPrefs();
        String lastSyncTimeStr = preferenceStore.getSetting(CalendarPrefs.LAST_SYNC_TIME);

        return TextUtils.isEmpty(lastSyncTimeStr);
    }

    /**
     * A true result means "stop here": the auth state is still ACCOUNT_LOGIN_STARTING, and a short
     * toast has already told the user.
     */
    public static boolean showLoginWaitingIfNeeded(Context context) {
        if (isLoginStarting()) {
            ToastUtil.showToast(context, context.getString(R.string.login_on_going), Toast.LENGTH_SHORT);
            return true;
        }

        return false;
    }

    /**
     * A null type still blocks writing when there is no account, but no toast is shown. For DO,
     * the create_todo title is placed into the sync_no_starts_to_write format string.
     */
    public static boolean checkWriteAllowed(Context context, WriteActivityType type) {
        if (hasNoAccount()) {
            if (type != null) {
                String message = String.format(context.getString(R.string.sync_no_starts_to_write), context.getString(type.titleRes));
                ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
            }
            return false;
        }

        return true;
    }

    /**
     * The network is checked before login, so an offline user sees only the network message even
     * when also logged out. The same flag picks toast or dialog for both checks.
     */
    public static boolean canWrite(Context context, WriteActivityType type, boolean toastWhenNetworkAlert) {
        if (!checkNetwork(context, toastWhenNetworkAlert)) {
            return false;
        }

        if (!checkWriteAccess(context, type, toastWhenNetworkAlert)) {
            return false;
        }

        return true;
    }

    /**
     * A connected network returns true with no UI. When offline, the flag picks a short toast
     * (true) or the network error dialog (false).
     */
    public static boolean checkNetwork(Context context, boolean toastWhenNetworkAlert) {

        if (isNetworkConnected(context)) {
            return true;
        } else {
            if (toastWhenNetworkAlert) {
                ToastUtil.showToast(context, context.getString(R.string.disconnect_netwokr_message), Toast.LENGTH_SHORT);
            } else {
                showNetworkErrorDialog(context);
            }

            return false;
        }
    }

    /**
     * When the user is not logged in, the flag picks a toast or the login-failed dialog, and
     * cancelling that dialog starts login.
     */
    public static boolean checkLogin(Context context, boolean toastOnFailure) {

        if (isLoggedIn()) {
            return true;
        } else {
            if (toastOnFailure) {
                ToastUtil.showToast(context, context.getString(R.string.login_failed_message), Toast.LENGTH_SHORT);
            } else {
                showLoginFailedDialog(context);
            }
            return false;
        }
    }

    /**
     * The checks run in this order: logged in, login not still starting, then a sync time
     * recorded. The last two always use toasts, whatever toastOnFailure says.
     */
    public static boolean checkWriteAccess(Context context, WriteActivityType type, boolean toastOnFailure) {

        if (!checkLogin(context, toastOnFailure)) {
            return false;
        }

        if (showLoginWaitingIfNeeded(context))
            return false;

        if (!checkWriteAllowed(context, type))
            return false;

        return true;
    }

    /**
     * A non-Activity context gets no dialog at all. commitAllowingStateLoss lets the dialog be
     * added even after the activity has saved its state, where a plain commit would throw.
     */
    public static void showLoginFailedDialog(Context context) {
        if (context instanceof Activity) {

            Activity activity = (Activity) context;

            AlertDialogFragment fragment = AlertDialogFragment.newInstance(AbstractWriteActivity.WriteType.EVENT,
                    context.getString(R.string.login_failed_title), context.getString(R.string.login_failed_message), true);
            fragment.setListener(new LoginAlertListener(activity));

            if (!activity.isFinishing()) {
                FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                ft.add(fragment, "AlertDialogFragment");
                ft.commitAllowingStateLoss();
            }
        }
    }

    private static void setWriteClass(Context context, WriteActivityType type, Intent intent) {
        Class<?> activityClass = type.getActivityClass();
        intent.setClass(context, activityClass);
    }

    private static boolean isLoginStarting() {
        return AuthManager.getAuth().getState() == AuthState.ACCOUNT_LOGIN_STARTING;
    }

    private static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    private static boolean isLoggedIn() {
        return AuthManager.getAuth().isLoggedIn();
    }

    /**
     * The dialog cannot be cancelled, and its no-op listener means confirming it only dismisses
     * it.
     */
    private static void showNetworkErrorDialog(Context context) {

        AlertDialogFragment fragment = AlertDialogFragment.newInstance(AbstractWriteActivity.WriteType.EVENT,
                context.getString(R.string.disconnect_network_title), context.getString(R.string.disconnect_netwokr_message), false);

        fragment.setListener(new EmptyAlertListener());
        fragment.setCancelable(false);

        // The fragment is built before this check, but it is shown only for an Activity that is
        // not finishing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }

        FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
        ft.add(fragment, "AlertDialogFragment");
        ft.commitAllowingStateLoss();
    }

    /**
     * Maps each write kind to the activity that edits it and to the title resource used in the
     * no-sync toast. TIMETABLE and SUBJECT share the timetable_write title.
     */
    public static enum WriteActivityType {
        PLAN(WriteEventActivity.class, R.string.write_schedule),
        ANNIVERSARY(WriteAnniversaryActivity.class, R.string.write_anniversary),
        DO(WriteTodoActivity.class, R.string.create_todo),
        TIMETABLE(WriteTimetableActivity.class, R.string.timetable_write),
        SUBJECT(WriteSubjectActivity.class, R.string.timetable_write),
        CALENDAR(WriteCalendarActivity.class, R.string.new_calendar_create);

        private final Class<?> activityClass;
        private final int titleRes;

        private WriteActivityType(Class<?> activityClass, int titleRes) {
            this.activityClass = activityClass;
            this.titleRes = titleRes;
        }

        /**
         * Every event type except ANNIVERSARY, null included, opens the plan editor.
         */
        public static WriteActivityType fromEventType(EventType eventType) {
            return eventType == EventType.ANNIVERSARY ? ANNIVERSARY : PLAN;
        }

        /**
         * PlanMode.TIMETABLE maps to SUBJECT, so it opens WriteSubjectActivity and not
         * WriteTimetableActivity. Modes outside these four give null.
         */
        public static WriteActivityType fromWriteType(PlanMode planMode) {
            return planMode == PlanMode.PLAN ? PLAN :
                    planMode == PlanMode.TIMETABLE ? SUBJECT :
                            planMode == PlanMode.ANNIVERSARY ? ANNIVERSARY :
                                    planMode == PlanMode.DO ? DO : null;
        }

        public Class<?> getActivityClass() {
            return activityClass;
        }
    }
}
