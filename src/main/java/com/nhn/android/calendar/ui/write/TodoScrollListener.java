package com.nhn.android.calendar.ui.write;

/**
 * A touch outside the picker ends editing and closes the date picker.
 */
class TodoScrollListener implements CustomScrollView.TouchOutsideListener {
    final WriteTodoActivity activity;

    TodoScrollListener(WriteTodoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchOutside() {
        activity.dateTimePicker.cancel();
        activity.closeDatePicker(true);
    }
}
