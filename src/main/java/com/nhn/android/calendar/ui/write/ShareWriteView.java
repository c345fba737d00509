/*
 * Adds a share section to the event write screen: a summary row that, when tapped, slides in an
 * editor holding a prefilled message box and a strip of ConnectView targets. Opening the editor
 * builds the views once and fills the message from the schedule's stored short URL, or requests
 * one through ShareUrlTask and fills it when ShareScheduleRequestCallback gets the result. Tapping
 * a target copies the edited message into the container and asks that target to send it.
 * bindSchedule must run before the editor is first opened, because building the message reads the
 * bound schedule.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.nhn.android.calendar.async.ShareUrlTask;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.calendar.util.TextFormatter;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;
import com.nhn.pwe.android.pweconnect.ConnectView;
import com.nhn.pwe.android.pweconnect.ConnectViewContainer;

import java.text.MessageFormat;

public class ShareWriteView extends AbstractWriteController implements OnRefreshListener {

    /**
     * Summary row, inflated in the constructor; its click opens the editor.
     */
    private ViewGroup viewLayer;

    /**
     * Editor layer, null until the first startEdit inflates it through initEditView.
     */
    private ViewGroup shareEditLayer;
    /**
     * Package-private so ShareScheduleRequestCallback can save the short URL onto it.
     */
    EventBundle schedule;

    private ImageButton backButton;

    private ConnectViewContainer connectContainer;
    private EditText messageEdit;

    public ShareWriteView(Context context, Activity activity, WriteHost host, WriteModeHolder savedView) {
        super(context, activity, host, savedView);
        initShareView();
    }

    /**
     * Anniversaries ignore shareText and show only the content formatted with the sticker id.
     * Other events get the content (or a placeholder when null) at 19dp, a blank line, an optional
     * place line, the formatted date range, three newlines, then the share line carrying
     * shareText.
     */
    void showShareText(String shareText) {
        if (schedule.getSchedule().isAnniversary()) {
            messageEdit.setText(TextFormatter.format(schedule.getSchedule().content, schedule.getSchedule().stickerId));
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            String content = schedule.getSchedule().content;
            if (content == null) {
                content = ResourceUtils.getString(R.string.content_empty);
            }
            SpannableString contentSpan = new SpannableString(content);
            // The trailing true makes 19 a dip value, so the title scales with screen density.
            contentSpan.setSpan(new AbsoluteSizeSpan(19, true),
                    0, contentSpan.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(contentSpan).append("\n\n");

            if (!TextUtils.isEmpty(schedule.getSchedule().place)) {
                sb.append(MessageFormat.format(ResourceUtils.getString(R.string.share_place), schedule.getSchedule().place));
            }

            // An all-day event is formatted as such so the range carries no times.
            String date = DateRange.format(schedule.getSchedule().getStartDate(), schedule.getSchedule().getEndDate(),
                    schedule.getSchedule().scheduleType == EventType.ALLDAY);
            sb.append(MessageFormat.format(ResourceUtils.getString(R.string.share_schedule),
                    date)).append("\n\n\n");
            sb.append(MessageFormat.format(ResourceUtils.getString(R.string.share_content),
                    shareText));
            messageEdit.setText(sb);
        }
    }

    private void initShareView() {
        // Guarded so repeated calls never inflate the stub twice.
        if (viewLayer == null) {
            viewLayer = (ViewGroup) host.inflateStub(R.id.write_share_view_stub)
                    .findViewById(R.id.write_share_view_layer);
            viewLayer.setOnClickListener(this);
        }
    }

    /**
     * Runs only once; later edits reuse these views, so the message text is not rebuilt on
     * reopening.
     */
    private void initEditView() {
        if (shareEditLayer == null) {
            View shareEditStub = host.inflateStub(R.id.write_share_edit_stub);
            shareEditLayer = (ViewGroup) shareEditStub.findViewById(R.id.write_share_edit_layer);
            backButton = (ImageButton) shareEditStub.findViewById(R.id.write_back);
            backButton.setOnClickListener(this);

            connectContainer = (ConnectViewContainer) shareEditStub.findViewById(R.id.pweConnectViewContainer);
            messageEdit = (EditText) shareEditStub.findViewById(R.id.write_share_message);

            // Needs the back button and message box looked up first, because the fill may happen
            // at once when a short URL is already stored.
            loadShareText();

            final ViewGroup layout = connectContainer.getLayout();
            // Every child of the container's layout is cast to ConnectView, so the layout must
            // hold nothing else.
            for (int i = 0, l = layout.getChildCount(); i < l; i++) {
                ConnectView v = (ConnectView) layout.getChildAt(i);
                v.setOnClickListener(new ShareConnectClickListener(this, v));
            }
        }
    }

    private void loadShareText() {
        // An empty or null short URL triggers a request; a stored one is reused without network
        // work.
        String shareText = schedule.getMaster().shortUrl;
        if (!TextUtils.isEmpty(shareText)) {
            showShareText(shareText);
        } else {
            // The request key is the schedule's local id as a decimal string.
            new ShareUrlTask(context, ShareUrlTask.UrlType.GET_SCHEDULE_URL, new ShareScheduleRequestCallback(this))
                    .execute(String.valueOf(schedule.getSchedule().localId));
        }
    }

    protected ViewGroup getShareEditLayer() {
        return shareEditLayer;
    }

    protected void sendConnectMessage(int type, ConnectView connectView) {

        // Reading the box at send time means the user's edits, not the generated text, are what
        // gets sent.
        String message = messageEdit.getText().toString();
        connectContainer.setContent(message);

        // An IllegalArgumentException from the send is turned into a short retry toast instead of
        // escaping the click handler.
        try {
            connectView.sendMessage(type);
        } catch (IllegalArgumentException e) {
            ToastUtil.showToast(context, context.getString(R.string.invalid_request_retry), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void bindSchedule(EventBundle schedule) {
        this.schedule = schedule;
    }

    /**
     * Callable only after the constructor has inflated the row.
     */
    public void setShareViewVisible(boolean isVisible) {
        viewLayer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void startEdit() {
        super.startEdit();
        initEditView();
        // Passes the row's vertical position to slideIn, and the editor's lookups must be done
        // first, hence initEditView before it.
        slideIn(shareEditLayer, this, viewLayer.getY());
    }

    @Override
    protected void confirmEdit() {
        // Confirm and cancel both reset the header title and slide the editor out; they differ
        // only in the base-class call.
        super.confirmEdit();
        host.setHeaderTitle(R.string.schedule_text);
        slideOut(shareEditLayer);
    }

    @Override
    protected void cancelEdit() {
        super.cancelEdit();
        host.setHeaderTitle(R.string.schedule_text);
        slideOut(shareEditLayer);
    }

    @Override
    protected void applyTheme() {
    }

    @Override
    protected Object getData() {
        return null;
    }

    @Override
    protected boolean isValid() {
        return true;
    }

    @Override
    protected View createView() {
        return getShareEditLayer();
    }

    /**
     * Handles the row and back button only; target taps go through ShareConnectClickListener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == viewLayer.getId()) {
            startEdit();
        } else if (id == R.id.write_back) {
            cancelEdit();
        }
    }

    @Override
    protected void sendClickStats() {
        PWENclicksManager.getSharedInstance().sendData("scm.send");
    }
}
