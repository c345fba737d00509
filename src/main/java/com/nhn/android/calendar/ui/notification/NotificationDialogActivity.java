/*
 * Shows an alarm as a dialog over the lock screen, either for a schedule alarm or for a push
 * notification, depending on the alarm type in the launching intent. handleIntent reads the extras
 * and calls showScheduleDialog or showPushDialog. Each of these builds or reuses the dialog
 * through ensureDialog, wires the close, key and detail handlers, fills the views and posts a
 * runnable that shows it. The package's listener classes share the dialog, notification manager
 * and schedule service, and close things through dismissDialog and dismissNotification.
 */
package com.nhn.android.calendar.ui.notification;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.nhn.android.calendar.common.CalendarConstants;
import com.nhn.android.calendar.data.NotificationDao;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.notification.NotificationHelper;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.passcode.PasscodeMonitor;
import com.nhn.android.works.calendar.R;

public class NotificationDialogActivity extends Activity {

    /**
     * Shared with the listeners: DialogKeyListener nulls it directly, and the show runnables read
     * it without a null check, so it must be set before they run.
     */
    Dialog dialog;

    private TextView titleView;

    private TextView contentView;

    private TextView placeView;

    private TextView datetimeView;

    private TextView remainMessageView;

    private View remainLayer;

    private Button detailButton;

    private Button closeButton;

    NotificationManager notificationManager;

    private NotificationDao notificationStore = new NotificationDao();

    ScheduleService eventStore = new ScheduleService();

    /**
     * Only a showing dialog is dismissed and dropped; a dialog that exists but is not yet shown
     * stays in the field.
     */
    final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void showPushDialog(int type, String pushKey, String ticker, String datetime, String exceptionDate, com.nhn.android.calendar.push.NotificationType pushType) {
        ensureDialog();
        // Key 0 and type 0 make the close and back/home handlers skip dismissNotification, because
        // they act only on ids above 0.
        bindDialogListeners(0L, 0);

        View.OnClickListener onDetailClickListener = new DetailClickListener(this, type, pushType, pushKey, exceptionDate);
        detailButton.setOnClickListener(onDetailClickListener);
        contentView.setText(ticker);
        datetimeView.setText(datetime);
        // Push dialogs show only the ticker and date; the place and the remaining-alarm rows are
        // hidden.
        placeView.setVisibility(View.GONE);
        remainMessageView.setVisibility(View.GONE);
        remainLayer.setVisibility(View.GONE);

        // Posting defers show() until the current message, such as onCreate, has returned; the
        // runnable checks isFinishing first.
        Handler handler = new Handler();
        handler.post(new PendingDialogShower(this));
    }

    private void bindDialogListeners(long key, int type) {
        dialog.setOnKeyListener(new DialogKeyListener(this, key, type));
        closeButton.setOnClickListener(new CloseClickListener(this, key, type));
    }

    private synchronized void showScheduleDialog(long key, int type, String data, String title, String datetime, String location,
            int notificationCount) {
        ensureDialog();
        bindDialogListeners(key, type);

        detailButton.setOnClickListener(new OpenItemClickListener(this, type, key));
        titleView.setText(getString(R.string.noti_dialog_pre_notification));
        contentView.setText(title);
        if (TextUtils.isEmpty(location)) {
            placeView.setVisibility(View.GONE);
        } else {
            placeView.setVisibility(View.VISIBLE);
            placeView.setText(location);
        }
        datetimeView.setText(datetime);
        // The count includes this alarm, so the message names the others: a count of 3 reads as 2
        // more, and a count of 1 or less hides the row.
        if (notificationCount > 1) {
            remainLayer.setVisibility(View.VISIBLE);
            remainMessageView.setText(String.format(getString(R.string.exist_more_alarm), String.valueOf(notificationCount - 1)));
        } else {
            remainLayer.setVisibility(View.GONE);
        }

        Handler handler = new Handler();
        handler.post(new DialogShower(this));
    }

    private void handleIntent(Intent intent) {
        // A missing alarm type defaults to the schedule code, so only an explicit NPUSH type takes
        // the push path.
        int type = intent.getIntExtra(CalendarConstants.KEY_ALARM_TYPE, NotificationType.SCHEDULE.getCode());
        if (type == NotificationType.NPUSH.getCode()) {
            String pushKey = intent.getStringExtra(CalendarConstants.KEY_ALARM_KEY);
            String ticker = intent.getStringExtra(CalendarConstants.KEY_ALARM_TICKER);
            String datetime = intent.getStringExtra(CalendarConstants.KEY_ALARM_DATE);
            String exceptionDate = intent.getStringExtra(CalendarConstants.KEY_ALARM_EXCEPTION_DATE);
            com.nhn.android.calendar.push.NotificationType pushType = com.nhn.android.calendar.push.NotificationType.fromKey(intent.getStringExtra(CalendarConstants.KEY_ALARM_PUSH_TYPE));
            showPushDialog(type, pushKey, ticker, datetime, exceptionDate, pushType);
        } else {
            String title = intent.getStringExtra(CalendarConstants.KEY_ALARM_TICKER);
            String location = intent.getStringExtra(CalendarConstants.KEY_ALARM_PLACE);
            String datetime = intent.getStringExtra(CalendarConstants.KEY_ALARM_DATE);
            String data = intent.getStringExtra(CalendarConstants.KEY_ALARM_DATA);
            int notificationCount = intent.getIntExtra(CalendarConstants.KEY_ALARM_NOTI_COUNT, 1);
            // A missing key reads as -1, which the close and back/home handlers treat like the
            // push case and skip dismissing the notification.
            showScheduleDialog(intent.getLongExtra(CalendarConstants.KEY_ALARM_KEY, -1), type, data, title, datetime, location, notificationCount);
        }
    }

    /**
     * Because dismissDialog runs first, a showing dialog is replaced by a fresh one, while an
     * unshown one is reused; the view fields are reassigned only when a new dialog is built.
     */
    private void ensureDialog() {
        dismissDialog();
        if (dialog == null) {
            dialog = new Dialog(this, R.style.NotificationDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.notification_popup_dialog);
            dialog.setCanceledOnTouchOutside(false);

            titleView = (TextView) dialog.findViewById(R.id.noti_dialog_title);
            contentView = (TextView) dialog.findViewById(R.id.noti_dialog_content);
            placeView = (TextView) dialog.findViewById(R.id.noti_dialog_place);
            datetimeView = (TextView) dialog.findViewById(R.id.noti_dialog_datetime);
            remainMessageView = (TextView) dialog.findViewById(R.id.noti_dialog_remain_message);
            remainLayer = dialog.findViewById(R.id.noti_dialog_remain_message_layer);

            detailButton = (Button) dialog.findViewById(R.id.noti_dialog_detail_btn);
            closeButton = (Button) dialog.findViewById(R.id.noti_dialog_close_btn);
        }
    }

    final void dismissNotification(long key, int type) {
        // Appointment alarms use the appointment code as the notification id, and every other type
        // uses the schedule code; the tag comes from the type itself.
        int notificationId = (type == NotificationType.APPOINTMENT.getCode()) ? NotificationType.APPOINTMENT.getCode() : NotificationType.SCHEDULE
                .getCode();
        String notificationTag = NotificationHelper.getNotificationTag(type);

        notificationManager.cancel(notificationTag, notificationId);
        // After the system notification is cancelled, the key is marked read in the notification
        // store.
        notificationStore.markNotificationsRead(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(PasscodeMonitor.withIgnorePasscode(savedInstanceState));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // These flags let the reminder show over the lock screen, turn the screen on and dismiss
        // the keyguard; ALT_FOCUSABLE_IM inverts the window's input-method focusability.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // Must be set before handleIntent, because the listeners wired there cancel notifications
        // through it.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The old dialog is dismissed before the new intent rebuilds it, so only one alarm shows
        // at a time.
        dismissDialog();
        handleIntent(intent);
    }

}
