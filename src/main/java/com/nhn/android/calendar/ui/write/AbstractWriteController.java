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
import android.widget.TextView;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.LunarType;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.permission.BasePermissionActivity;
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

    /**
     * What a panel asks of the screen that hosts it: one method a job.
     */
    public interface WriteHost {
        public static final int FLAG_OFF = 0;
        public static final int FLAG_ON = 1;

        CustomScrollView getScrollView();

        Handler getHandler();

        /** Y position, in the scroll view, at which an edit layer slides in. */
        float getScrollOffset();

        RecurrenceScope getRecurrenceScope();

        void setRecurrenceScope(RecurrenceScope recurrenceScope);

        FragmentManager getHostFragmentManager();

        /** Asks how far a change of a repeating item reaches, then replays the click on the listener. */
        void showItemDialog(OnDialogItemClickListener onDialogItemClickListener, View view, int i);

        /** The start (or due) date of the item being written. */
        CalendarDate getStartDate();

        EventType getEventType();

        LunarType getLunarType();

        AbstractWriteActivity.WriteType getWriteType();

        void hideKeyboardToView(View view);

        void showKeyboard(View view);

        /** Closes every open edit layer. */
        void hidePanels();

        void refreshDatePanel();

        void setContentFocusable(boolean focusable);

        void onPanelClosed();

        void onPanelHidden();

        void refreshPanels();

        void resetPanelState();

        /** The view the open edit layer belongs to, or null. */
        View getAnchorView();

        View findView(int i);

        /** Inflates the ViewStub of the given id (once) and returns the inflated view. */
        View inflateStub(int stubId);

        /** Marks the screen's content as changed or unchanged since it was loaded. */
        void setChanged(boolean changed);

        /** The root view of the screen's content, used to post work after layout. */
        View getContentView();

        void setHeaderTitle(int resId);

        /** Finishes the write screen. */
        void close();

        /** Shows the empty view below the content, so a panel can be scrolled up to the top. */
        void showEmptyView();

        void hideEmptyView();

        void lockTouch();

        void unlockTouch();
    }

    /*
     * The contract every panel implements: bindSchedule (below) takes the loaded item, applyTheme
     * recolours the panel for the write type, getData returns the value the panel holds, isValid
     * tells whether that value can be saved and createView returns the panel's edit layer.
     */
    protected abstract Object getData();

    protected abstract void applyTheme();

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
            panel.setVisibility(View.VISIBLE);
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

    protected void hideKeyboardAndClose() {
        hideKeyboardAndClose(this.activity != null ? this.activity.getCurrentFocus() : null);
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
                this.controller.setMode(WriteModeHolder.WriteMode.EDIT);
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
            onValueChanged();
        }
    }

    /** Called on the first change after an edit layer opened, e.g. to show its confirm button. */
    protected void onValueChanged() {
    }

    /** Puts the panel back in its view state; panels add their own clean-up in onReset. */
    protected void reset() {
        setEditState(EditState.VIEW);
        onReset();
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

    /** Binds the loaded item to the panel. */
    public void bind(EventBundle bundle) {
        bindSchedule(bundle);
        applyTheme();
    }

    /** Opens the panel's edit layer. */
    public void open() {
        startEdit();
    }

    public void confirm() {
        confirmEdit();
    }

    public void cancel() {
        cancelEdit();
    }

    public View getPanelView() {
        return createView();
    }

    /** A disabled panel is shown but can no longer be tapped. */
    public void disable() {
        View view = createView();
        if (view != null) {
            view.setEnabled(false);
        }
    }

    public void release() {
    }

    /**
     * Opening an edit layer moves a viewed item to editing. Panels call this first from their own
     * startEdit.
     */
    protected void startEdit() {
        prepareEdit();
        switchToEdit();
    }

    protected void confirmEdit() {
        closeEditor();
    }

    protected void cancelEdit() {
        closeEditor();
    }

    protected void sendClickStats() {
    }

    /** Hides the keyboard before an edit layer comes up. */
    protected void prepareEdit() {
        if (this.host != null && this.activity != null) {
            this.host.hideKeyboardToView(this.activity.getCurrentFocus());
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
