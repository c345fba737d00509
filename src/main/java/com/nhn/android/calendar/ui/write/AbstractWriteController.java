package com.nhn.android.calendar.ui.write;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.LunarType;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.permission.BasePermissionActivity;
import com.nhn.android.calendar.ui.picker.HorizontalPickerFragment;
import com.nhn.android.calendar.ui.picker.PickerCallback;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.EditChangeWatcher;
import com.nhn.android.works.calendar.R;

/**
 * Base class for the write-screen panels: manages edit state, slide animations and host callbacks.
 */
public abstract class AbstractWriteController implements View.OnClickListener, EditStateHolder {
    public static final int ANIMATION_DURATION = 200;
    protected Activity activity;
    protected Context context;
    protected EditChangeWatcher textWatcher;
    protected EditState editMode = EditState.VIEW;
    protected OnEditFinishedListener titleListener;
    protected WriteModeHolder controller;
    protected WriteHost host;
    /**
     * An int field apart from editMode, which holds the EditState.
     */
    protected int editState = 0;
    ValueAnimator slideAnimator;

    public interface OnDialogItemClickListener {
        void onClickDialogItem(View view);
    }

    public interface OnEditFinishedListener {
        void onEditFinished();
    }

    public interface OnEditModeChangeListener {
        void onEditModeChanged(int i);
    }

    public interface WriteHost {
        public static final int FLAG_OFF = 0;
        public static final int FLAG_ON = 1;

        void dismissYearPicker();

        CustomScrollView getScrollView();

        Handler getHandler();

        float getScrollRatio();

        RecurrenceScope getRecurrenceScope();

        int getRequestCode();

        float getScrollOffset();

        HorizontalPickerFragment createPicker(int i, String str, CalendarDate calendarDate, PickerCallback pickerCallback);

        FragmentManager getHostFragmentManager();

        void showItemDialog(OnDialogItemClickListener onDialogItemClickListener, View view, int i);

        CalendarDate getBaseDate();

        EventType getEventType();

        LunarType getLunarType();

        AbstractWriteActivity.WriteType getWriteType();

        void hideKeyboardToView(View view);

        void hidePanels();

        void refreshDatePanel();

        void resetDatePanel();

        void setContentFocusable(boolean z);

        void showKeyboard(View view);

        void setRecurrenceScope(RecurrenceScope recurrenceScope);

        void showDatePanel();

        void setPanelHeight(int i);

        void onPanelClosed();

        void onPanelHidden();

        void hideDatePanel();

        void refreshPanels();

        void resetPanelState();

        View getAnchorView();

        ImageView findImageView(int i);

        View findOptionView(int i);

        View findView(int i);
    }

    protected abstract Object getData();

    protected abstract void initViews();

    protected abstract boolean isValid();

    protected abstract View createView();

    public AbstractWriteController(Context context, Activity activity, WriteHost host, WriteModeHolder controller) {
        this.context = context;
        this.activity = activity;
        this.host = host;
        this.controller = controller;
        // The watcher is built from this controller and its host, so the host must be known when
        // it is constructed.
        this.textWatcher = new EditChangeWatcher(this, host);
    }

    public void onAttach() {
    }

    @Override
    public EditState getEditState() {
        return this.editMode;
    }

    @Override
    public void setEditState(EditState eState) {
        this.editMode = eState;
    }

    public void slideIn(ViewGroup panel, OnRefreshListener listener) {
        slideIn(panel, listener, 0.0f);
    }

    /**
     * Marks editing as started and places a hidden panel off screen to the right before the slide
     * is posted.
     */
    public void slideIn(ViewGroup panel, OnRefreshListener listener, float delay) {
        setEditState(EditState.EDIT_INIT);
        // A panel already on screen is not repositioned; a null panel is skipped here but still
        // posted.
        if (!(panel == null || panel.isShown())) {
            panel.setX(DisplayUtils.getScreenWidth());
            panel.setY(0.0f);
            panel.setVisibility(0);
        }
        // Posted so the animation starts after the visibility change is laid out.
        this.host.getHandler().post(new SlideInAnimationRunnable(this, panel, listener));
    }

    public void slideOut(View view) {
        // Goes back to VIEW before the slide-out, then scrolling is enabled again if a scroll view
        // exists.
        setEditState(EditState.VIEW);
        resetState();
        if (this.host.getScrollView() != null) {
            this.host.getScrollView().setScrollingEnabled(true);
        }
        // Animates x to the screen width over 200 ms; the view is hidden when it ends.
        this.slideAnimator = ObjectAnimator.ofFloat(view, "x", new float[]{DisplayUtils.getScreenWidth()});
        this.slideAnimator.setDuration(200);
        this.slideAnimator.addListener(new HideAnimatorListener(this, view));
        this.slideAnimator.start();
    }

    protected void hideKeyboardAndClose(View v) {
        this.host.hideKeyboardToView(v);
    }

    protected TextWatcher setTitleListener(View titleView) {
        return new ViewTextWatcher(this, titleView);
    }

    protected void closeEditor() {
        // Nothing is done when the activity is gone or finishing.
        if (this.activity != null && !this.activity.isFinishing()) {
            ((BasePermissionActivity) this.activity).dismissSnackbar();
            if (this.host != null) {
                resetState();
                this.host.setContentFocusable(false);
                if (this.host.getAnchorView() != null) {
                    int id = this.host.getAnchorView().getId();
                    // Timetable and university-subject anchors return early, skipping
                    // onPanelClosed.
                    if (id == R.id.write_timetable_time_layer || id == R.id.write_subject_time_view_layer_university) {
                        return;
                    }
                }
                this.host.onPanelClosed();
            }
        }
    }

    protected void resetState() {
        this.host.resetPanelState();
    }

    protected void switchToEdit() {
        if (this.activity != null) {
            // Only VIEW mode is moved to EDIT; other modes are left as they are.
            if (this.controller != null && this.controller.getMode() == WriteModeHolder.WriteMode.VIEW) {
                this.controller.onDateChanged(WriteModeHolder.WriteMode.EDIT);
            }
            if (this.host != null) {
                this.host.setContentFocusable(true);
                this.host.refreshPanels();
            }
        }
    }

    public void attachTextWatcher(View editText) {
        if (editText instanceof EditText) {
            ((EditText) editText).addTextChangedListener(this.textWatcher);
        } else if (editText instanceof TextView) {
            ((TextView) editText).addTextChangedListener(this.textWatcher);
        }
    }

    /**
     * Only the first change after EDIT_INIT moves to EDIT_CHANGE; later changes do nothing.
     */
    protected void markEdited() {
        if (getEditState() == EditState.EDIT_INIT) {
            setEditState(EditState.EDIT_CHANGE);
            this.host.setContentFocusable(true);
        }
    }

    protected void onReset() {
    }

    protected void onHide() {
    }

    protected abstract void bindSchedule(EventBundle bundle);

    protected void applyEditMode() {
        if (!(this.activity == null || this.host == null || this.controller == null)) {
            // Content is focusable in every mode except VIEW.
            this.host.setContentFocusable(this.controller.getMode() != WriteModeHolder.WriteMode.VIEW);
            this.host.refreshPanels();
        }
    }

    protected RecurrenceScope getRecurrenceScope() {
        return this.host.getRecurrenceScope();
    }

    /**
     * Colour depends on the write type; with no host, or an unlisted type, navi_plan_bg is used.
     */
    public int getTitleColor() {
        int titleColor = this.context.getResources().getColor(R.color.navi_plan_bg);
        if (this.host != null) {
            if (this.host.getWriteType() == AbstractWriteActivity.WriteType.ANNIVERSARY) {
                return this.context.getResources().getColor(R.color.navi_anniversary_title_text);
            }
            if (this.host.getWriteType() == AbstractWriteActivity.WriteType.TODO) {
                return this.context.getResources().getColor(R.color.navi_do_title_text);
            }
            if (this.host.getWriteType() == AbstractWriteActivity.WriteType.TIMETABLE || this.host.getWriteType() == AbstractWriteActivity.WriteType.SUBJECT) {
                return this.context.getResources().getColor(R.color.navi_timetalbe_title_text);
            }
        }
        return titleColor;
    }
}
