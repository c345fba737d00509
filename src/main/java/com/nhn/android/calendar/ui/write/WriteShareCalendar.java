/*
 * Controls sharing of the calendar: a summary row that opens a slide-in editor showing a share
 * message. The first time the editor is built, it fetches the shared-calendar URL through
 * ShareUrlTask. ShareCalendarUrlCallback then marks the calendar shared, saves it, and fills
 * shareEditText and connectViewContainer, which are package-private for that purpose. Confirming
 * and cancelling both just slide the editor out, and the callback resets clickCount after a
 * success.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.nhn.android.calendar.async.ShareUrlTask;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.NetworkUtils;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.pweconnect.ConnectViewContainer;

/**
 * 
 * 일정 등록시 캘린더 공유를 설정하는 컨트롤러.
 */
public class WriteShareCalendar extends AbstractWriteController implements OnRefreshListener {
	
	/**
	 * Counter of failed fetches, written by ShareCalendarUrlCallback.
	 */
	int clickCount;
    private ViewGroup shareViewLayer;
    private ViewGroup shareEditLayer;
    EditText shareEditText;
    private ImageButton backButton;
    ConnectViewContainer connectViewContainer;
    CalendarEntity calendarInfo;
	
	public WriteShareCalendar(Context context, Activity activity, WriteHost host, WriteModeHolder viewMode, CalendarEntity calendarInfo) {
		super(context, activity, host, viewMode);
		this.calendarInfo = calendarInfo;
        setupShareView();
	}
	
    /**
     * Inflates the row only once, and hides it when there is no calendar.
     */
    private void setupShareView() {
        if (shareViewLayer == null) {
            View shareViewStub = host.inflateStub(R.id.write_calendar_share_view_stub);
            shareViewLayer = (ViewGroup) shareViewStub.findViewById(R.id.write_calendar_share_view_layer);
            shareViewLayer.setOnClickListener(this);
        }

        if (calendarInfo == null) {
            shareViewLayer.setVisibility(View.GONE);
        }
    }

	/**
	 * Each call gets a new callback carrying the same flag, so a retry repeats the same URL type.
	 * calendarInfo must be non-null, because its path is read.
	 */
	void loadCalendarUrl(boolean shared) {
	    ShareUrlTask.UrlType type = shared ? ShareUrlTask.UrlType.GET_SHARED_CALENDAR_URL : ShareUrlTask.UrlType.GET_OPEN_CALENDAR_URL;
        ShareUrlTask task = new ShareUrlTask(context, type, new ShareCalendarUrlCallback(this, shared));
        task.execute(calendarInfo.path);
    }
    
    /**
     * A calendar without a path gets a toast and no editor. The URL is fetched only when the
     * editor is first built, so reopening the editor shows the message from that first fetch.
     */
    private void setupEditView() {
        if (calendarInfo != null && TextUtils.isEmpty(calendarInfo.path)) {
            ToastUtil.showToast(context, R.string.external_account_syncing_wait, Toast.LENGTH_SHORT);
        } else {
            if (shareEditLayer == null) {
                View editViewStub = host.inflateStub(R.id.write_calendar_share_edit_stub);
                shareEditLayer = (ViewGroup) editViewStub.findViewById(R.id.write_calendar_share_edit_layer);
                shareEditText = (EditText) editViewStub.findViewById(R.id.write_calendar_share_edit);
                connectViewContainer = (ConnectViewContainer) editViewStub.findViewById(R.id.write_calendar_pweConnectViewContainer);
                backButton = (ImageButton) editViewStub.findViewById(R.id.write_back);
                backButton.setOnClickListener(this);
                if (calendarInfo != null) {
                    loadCalendarUrl(true);
                }
            }
        }
    }
    
	/**
	 * Uses the stored sync error message if there is one and falls back to the generic send
	 * failure, then closes the editor through cancelEdit.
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
     * Closes the editor and checks the row's visibility again.
     */
    private void resetView() {
        slideOut(shareEditLayer);
        setupShareView();
    }
    
	public void setShareViewVisibility(int visibility) {
        shareViewLayer.setVisibility(visibility);
    }
    
    @Override
    protected void applyTheme() {
        
    }

	@Override
	protected void bindSchedule(EventBundle item) {}

	@Override
	protected View createView() {
		return shareEditLayer;
	}

	/**
	 * Tapping the summary row opens the editor, and the editor's back button cancels.
	 */
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.write_calendar_share_view_layer) {
			startEdit();
		} else if(viewId == R.id.write_back) {
			cancelEdit();
		}
	}

	@Override
	public void onRefresh() {
		
	}

	/**
	 * Without a network connection only a toast is shown. Otherwise the keyboard is closed, the
	 * editor is built if needed, and it slides in.
	 */
	@Override
	protected void startEdit() {
        super.startEdit();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.sync_network_unavailable), Toast.LENGTH_SHORT);
        } else {
            hideKeyboardAndClose();
            setupEditView();
            slideIn(shareEditLayer, this, 0);
        }
	}

	@Override
	protected void confirmEdit() {
		super.confirmEdit();
		resetView();
	}

	@Override
	protected void cancelEdit() {
		super.cancelEdit();
		resetView();
	}

	/**
	 * Returns no data and reports itself as invalid; sharing is saved by the URL callback instead.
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
