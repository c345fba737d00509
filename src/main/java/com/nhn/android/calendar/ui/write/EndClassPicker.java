/*
 * Shows a drop-down list of class numbers, read from a resource array, that opens and closes by
 * animating the height of its container, and keeps both the current pick and a saved pick to go
 * back to. The constructor inflates the layer and adds a MeasureHeightListener, which records the
 * full height and hides the layer. show leads to animateOpen, then prepareShow and finishShow. A
 * list click updates selectedClass and tells the listener at once. confirmSelection and
 * cancelSelection turn host scrolling back on and call animateClose, whose finishHide tells the
 * listener the final value and hides the layer.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.ui.adapter.ClassListAdapter;
import com.nhn.android.calendar.ui.control.HeightEvaluator;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class EndClassPicker extends AbstractWriteController implements AdapterView.OnItemClickListener, OnRefreshListener {
    ViewGroup container;

    ListView classList;
    ClassListAdapter adapter;
    /**
     * -1 means nothing is picked. The field is package-visible so SelectionScrollRunnable can read
     * it.
     */
    int selectedClass = -1;
    // Value to return to when the current selection is reverted
    private int savedClass = selectedClass;
    /**
     * Stays -1 until MeasureHeightListener measures the layer. While it is 0 or less, animateOpen
     * shows the list without animating and finishHide leaves the visibility alone.
     */
    int containerHeight = -1;
    private float touchX;
    private float touchY = -1f;

    private OnPositionChangedListener listener;

    public EndClassPicker(Context context, Activity activity, WriteHost host, WriteModeHolder modeHolder) {
        super(context, activity, host, modeHolder);

        initView();
    }

    /**
     * Sends the raw selectedClass, so a listener can receive -1 when nothing was ever picked.
     */
    private void notifySelected() {
        if (listener != null) {
            listener.onPositionChanged(selectedClass);
        }
    }

    /**
     * Undoes what prepareShow did to the host scroll view before closing the list, so the form can
     * scroll again after either a confirm or a cancel.
     */
    private void restoreScrolling(boolean animate) {
        if (host != null) {
            host.getScrollView().setScrollingEnabled(true);
            host.getScrollView().setSendEventToChild(true);
        }

        animateClose(animate);
    }

    /**
     * This runs from the constructor, before setSelectedClass can be called, so the adapter always
     * starts with -1. The real pick is applied later by updateAdapterSelection in prepareShow.
     */
    private void initView() {
        if (container == null) {
            container = (ViewGroup) host.inflateStub(R.id.write_timetable_end_class_edit_stub)
                    .findViewById(R.id.write_timetable_end_class_edit_layer);

            classList = (ListView) container.findViewById(R.id.write_timetable_end_class_list);
            classList.setOnItemClickListener(this);

            int[] classNumbers = context.getResources().getIntArray(R.array.timetable_class_number);

            // Each int is boxed into an Integer in an Object list, which is why onItemClick casts
            // getItem back to Integer.
            ArrayList<Object> items = new ArrayList<Object>();
            for (int number : classNumbers) {
                items.add(number);
            }

            adapter = new ClassListAdapter(context, items, ClassListAdapter.PickerType.TYPE_CLASS, selectedClass);
            adapter.setTextColor(context.getResources().getColorStateList(R.color.text_selector_write_end_class_list));
            classList.setAdapter(adapter);
        }

        // Sits outside the null guard, so every call adds another listener. Each one removes
        // itself after its first layout pass.
        addLayoutListener();
    }

    private void addLayoutListener() {
        container.getViewTreeObserver().addOnGlobalLayoutListener(new MeasureHeightListener(this));
    }

    /**
     * Refreshes the adapter highlight first, so the row that finishShow scrolls to is already
     * marked. It then stops the host scroll view from scrolling and from passing touches on, so
     * drags go to the class list.
     */
    final void prepareShow() {
        container.setVisibility(View.VISIBLE);
        updateAdapterSelection();

        if (host != null) {
            host.getScrollView().setScrollingEnabled(false);
            host.getScrollView().setSendEventToChild(false);
        }
    }

    final void finishShow() {
        scrollToSelection();
    }

    /**
     * Posted rather than run directly, so setSelection runs after the list has laid out its rows.
     */
    private void scrollToSelection() {
        classList.post(new SelectionScrollRunnable(this));
    }

    /**
     * Tells the listener before hiding. After a cancel, the value it gets is the reverted
     * savedClass.
     */
    final void finishHide() {
        notifySelected();

        if (containerHeight > 0) {
            container.setVisibility(View.GONE);
        }
    }

    private void updateAdapterSelection() {
        adapter.setSelected(selectedClass);
    }

    public int getContainerHeight() {
        return containerHeight;
    }

    public void setTouchX(float touchX) {
        this.touchX = touchX;
    }

    public void setTouchPosition(float touchX, float touchY) {
        this.touchX = touchX;
        this.touchY = touchY;

        if (host != null) {
            host.getScrollView().scrollToPosition(touchX, touchY);
        }
    }

    public void animateOpen(float touchX, float touchY, boolean animate) {
        ValueAnimator containerAnimator;
        // The height has not been measured yet, so an animation to it would have no range. The
        // list is shown directly instead.
        if (containerHeight <= 0) {
            animate = false;
        }
        // Grows the container from 0 to the measured height over 300 ms. HeightEvaluator is given
        // the container to resize.
        containerAnimator = ValueAnimator.ofObject(new HeightEvaluator(container), 0, containerHeight);
        containerAnimator.setDuration(300L);
        containerAnimator.addListener(new EndClassPickerShowListener(this));

        if (animate) {
            containerAnimator.start();
        } else {
            prepareShow();
            finishShow();
        }
    }

    /**
     * Sets both fields, so a later cancel goes back to this value. For example,
     * setSelectedClass(3), then a click on 5, then cancelSelection leaves selectedClass at 3.
     */
    public void setSelectedClass(int selectedClass) {
        this.selectedClass = selectedClass;
        savedClass = this.selectedClass;
    }

    public void setListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    public void show(boolean animate) {
        sendClickStats();
        prepareEdit();

        animateOpen(touchX, touchY, animate);
    }

    /**
     * Makes the current pick the new value that a later cancel returns to.
     */
    public void confirmSelection(boolean animate) {
        savedClass = selectedClass;

        restoreScrolling(animate);
    }

    public void cancelSelection(boolean animate) {
        selectedClass = savedClass;

        restoreScrolling(animate);
    }

    public void animateClose(boolean animate) {
        ValueAnimator containerAnimator;
        // The reverse of animateOpen: from the measured height down to 0 over 300 ms. Without
        // animation, finishHide runs at once.
        containerAnimator = ValueAnimator.ofObject(new HeightEvaluator(container), containerHeight, 0);
        containerAnimator.setDuration(300L);
        containerAnimator.addListener(new EndClassPickerHideListener(this));

        if (animate) {
            containerAnimator.start();
        } else {
            finishHide();
        }
    }

    
    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void startEdit() {
        show(true);
    }

    @Override
    protected void confirmEdit() {
        confirmSelection(true);
    }

    @Override
    protected void cancelEdit() {
        cancelSelection(true);
    }

    @Override
    protected void applyTheme() {

    }

    @Override
    protected Object getData() {
        return getSelectedValue();
    }

    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    public View createView() {
        return this.getContainer();
    }

    public boolean isShowing() {
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void bindSchedule(EventBundle scheduleInfo) {

    }

    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Items were added as boxed Integers in initView, so the cast holds. The comparison below
        // unboxes value, and clicking the row that is already picked does nothing.
        Integer value = (Integer) (adapter.getItem(position));

        if (selectedClass != value) {
            selectedClass = value;
            // Marks the section as edited, moves the highlight, keeps the picked row in view, then
            // tells the listener right away instead of waiting for close.
            markEdited();
            updateAdapterSelection();
            scrollToSelection();
            notifySelected();
        }
    }

    @Override
    public void release() {
        super.release();
    }

    protected Integer getSelectedValue() {
        return selectedClass;
    }
}
