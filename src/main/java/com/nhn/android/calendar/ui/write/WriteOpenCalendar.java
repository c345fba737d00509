/*
 * Controls the public setting of the calendar: a summary row showing on or off, and a slide-in
 * editor with a toggle, a message text, a copy button and a connect container. Tapping the summary
 * text opens the editor when the network is available. Switching the toggle on without a stored
 * URL starts a ShareUrlTask, whose OpenCalendarUrlCallback writes the URL and the message back
 * into this controller's package-private fields. Confirming and cancelling both save calendarInfo
 * and refresh the summary, so toggle changes are kept either way.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nhn.android.calendar.async.ShareUrlTask;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.NetworkUtils;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;
import com.nhn.pwe.android.pweconnect.ConnectViewContainer;

/**
 * 
 * 일정 등록시 공개 일정 설정을 제어하는 클래스.
 */
public class WriteOpenCalendar extends AbstractWriteController implements OnRefreshListener {
	
	/**
	 * Count of failed fetches, raised by OpenCalendarUrlCallback.onCancel to allow one retry;
	 * nothing in this class resets it.
	 */
	int clickCount;
    private ViewGroup openViewLayer;
    private ViewGroup openEditLayer;
    /**
     * Package-private, like connectViewContainer and calendarInfo, so that the URL callback can
     * fill it.
     */
    EditText openEditText;
    private TextView openTextView;
    private ToggleButton openCheck;
    private ImageButton backButton;
    private Button copyUrlButton;
    private View contentContainer;
    ConnectViewContainer connectViewContainer;
    CalendarEntity calendarInfo;
	
	/**
	 * The summary row is built immediately, so its view stub must be available when the
	 * constructor runs.
	 */
	public WriteOpenCalendar(Context context, Activity activity, WriteHost host, WriteModeHolder viewMode, CalendarEntity calendarInfo) {
		super(context, activity, host, viewMode);
		this.calendarInfo = calendarInfo;
        setupOpenView();
	}
	
    /**
     * Inflates the summary only once. Each call then redraws its on/off text and selected state
     * from calendarInfo, which saveAndRefresh and setCalendarInfo rely on.
     */
    private void setupOpenView() {
        if (openViewLayer == null) {
            View openViewStub = host.inflateStub(R.id.write_calendar_open_view_stub);
            openViewLayer = (ViewGroup) openViewStub.findViewById(R.id.write_calendar_open_view_layer);
            openViewLayer.setOnClickListener(this);

            openTextView = (TextView) openViewStub.findViewById(R.id.write_calendar_open_text);
            openTextView.setOnClickListener(this);
        }

        if (calendarInfo != null) {
            openTextView.setText(calendarInfo.open ? ResourceUtils.getString(R.string.on) : ResourceUtils.getString(R.string.off));
            openTextView.setSelected(calendarInfo.open);
        }
    }

	/**
	 * Each call makes a new callback with the same shared flag, so a retry repeats the same URL
	 * type. calendarInfo must be non-null, because its path is read.
	 */
	void loadCalendarUrl(boolean shared) {
	    ShareUrlTask.UrlType type = shared ? ShareUrlTask.UrlType.GET_SHARED_CALENDAR_URL : ShareUrlTask.UrlType.GET_OPEN_CALENDAR_URL;
        ShareUrlTask task = new ShareUrlTask(context, type, new OpenCalendarUrlCallback(this, shared));
        task.execute(calendarInfo.path);
    }
    
    /**
     * A calendar without a path gets a toast and no editor. The editor views are built only once,
     * and the message text and toggle are filled from calendarInfo only at that time.
     * onCheckChanged then syncs the content visibility and may start a URL fetch.
     */
    private void setupEditView() {
        if (calendarInfo != null && TextUtils.isEmpty(calendarInfo.path)) {
            ToastUtil.showToast(context, R.string.external_account_syncing_wait, Toast.LENGTH_SHORT);
        } else {
            if (openEditLayer == null) {
                View editViewStub = host.inflateStub(R.id.write_calendar_open_edit_stub);
                openEditLayer = (ViewGroup) editViewStub.findViewById(R.id.write_calendar_open_edit_layer);
                
                openCheck = (ToggleButton) editViewStub.findViewById(R.id.write_calendar_open_check);
                openCheck.setOnClickListener(this);
                
                contentContainer = editViewStub.findViewById(R.id.write_calendar_open_content_container);
                openEditText = (EditText) editViewStub.findViewById(R.id.write_calendar_open_edit);
                copyUrlButton = (Button) editViewStub.findViewById(R.id.write_calendar_open_copy_url);
                copyUrlButton.setOnClickListener(this);
                connectViewContainer = (ConnectViewContainer) editViewStub.findViewById(R.id.pweConnectViewContainerOpen);
                backButton = (ImageButton) editViewStub.findViewById(R.id.write_back);
                backButton.setOnClickListener(this);
                if (calendarInfo != null) {
                    String content = calendarInfo.open ? context.getString(R.string.calendar_open_message, calendarInfo.name, calendarInfo.openUrl)
                            : "";
                    openEditText.setText(content);
                    openCheck.setChecked(calendarInfo.open);
                    onCheckChanged();
                }
            }
        }
    }
    
	/**
	 * Uses the stored sync error message if there is one and falls back to the generic send
	 * failure. The edit is then cancelled, which also saves and closes the editor.
	 */
	final void showSendError() {
        CalendarPrefs calendarPrefs = new CalendarPrefs();
        String string = calendarPrefs.getSyncErrorMessage(context);
        
        if (TextUtils.isEmpty(string)) {
            string = context.getString(R.string.fail_network_calendar_send);
        }

        ToastUtil.showToast(context, string, Toast.LENGTH_LONG);
        cancelEdit();
    }

    /**
     * Saves calendarInfo as it stands, closes the editor and redraws the summary's on/off state.
     */
    private void saveAndRefresh() {
        EventManager eventManager = new EventManager();
        eventManager.saveEvent(calendarInfo);
        slideOut(openEditLayer);
        setupOpenView();
    }

    /**
     * The toggle state is copied into calendarInfo before anything else. Turning the toggle on
     * fetches the open URL only when none is stored, so an earlier URL is reused. Turning it off
     * keeps the stored URL and only hides the content.
     */
    private void onCheckChanged() {
        hideKeyboardAndClose();

        if (calendarInfo != null) {
            calendarInfo.open = openCheck.isChecked();
        }

        if (openCheck.isChecked()) {
            if (TextUtils.isEmpty(calendarInfo.openUrl)) {
                loadCalendarUrl(false);
            }
            openCheck.setText(context.getString(R.string.on));
            contentContainer.setVisibility(View.VISIBLE);
        } else {
            openCheck.setText(context.getString(R.string.off));
            contentContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * Copies the stored open URL as plain text under the label openUrl.
     */
    private void copyUrl() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("openUrl", calendarInfo.openUrl);
        clipboard.setPrimaryClip(clip);
        ToastUtil.showToast(context, R.string.calendar_url_copy, Toast.LENGTH_SHORT);
    }
    
	public void setOpenViewVisibility(int visibility) {
	    openViewLayer.setVisibility(visibility);
    }

    /**
     * Only the summary is redrawn; the editor keeps the text it was first built with.
     */
    public void setCalendarInfo(CalendarEntity calendar) {
        calendarInfo = calendar;
        setupOpenView();
    }
    
    @Override
    protected void applyTheme() {
        
    }

	@Override
	protected void bindSchedule(EventBundle item) {}

	@Override
	protected View createView() {
		return openEditLayer;
	}

	/**
	 * Taps on the summary layer itself are ignored; only the summary text opens the editor.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.write_calendar_open_view_layer:
			return;
        case R.id.write_calendar_open_check:
            onCheckChanged();
            break;
            
        case R.id.write_calendar_open_copy_url:
            copyUrl();
            break;
            
        case R.id.write_calendar_open_text:
            startEdit();
            break;
            
        case R.id.write_back:
            cancelEdit();
            break;
		}
	}

	@Override
	public void onRefresh() {
		
	}

	/**
	 * The click statistic is sent before the network check, so it is recorded even when the editor
	 * does not open.
	 */
	@Override
	protected void startEdit() {
        super.startEdit();

        PWENclicksManager.getSharedInstance().sendData("cdt.public");

        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.sync_network_unavailable), Toast.LENGTH_SHORT);
        } else {
            hideKeyboardAndClose();
            setupEditView();
            slideIn(openEditLayer, this, 0);
        }
	}

	@Override
	protected void confirmEdit() {
		super.confirmEdit();
		saveAndRefresh();
	}

	/**
	 * Cancelling also saves, so a toggle change made in the editor is not undone.
	 */
	@Override
	protected void cancelEdit() {
		super.cancelEdit();
		saveAndRefresh();
	}

	/**
	 * Returns no data and reports itself as invalid; this controller saves through EventManager
	 * directly.
	 */
	@Override
	protected Object getData() {
		return null;
	}

	@Override
	protected boolean isValid() {
		return false;
	}
	
}
