package com.nhn.android.calendar.ui.dialog;

import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.works.calendar.R;

public class ThemeColors {

    /**
     * Used as the title TextView's background in the alert, edit and list dialogs.
     */
    public static int getTitleBackgroundRes(AbstractWriteActivity.WriteType writeType) {
        if (writeType == AbstractWriteActivity.WriteType.TODO) {
            return R.color.title_background_todo;
        } else if (writeType == AbstractWriteActivity.WriteType.TIMETABLE
                || writeType == AbstractWriteActivity.WriteType.SUBJECT) {
            return R.color.title_background_timetable;
        } else if (writeType == AbstractWriteActivity.WriteType.ANNIVERSARY) {
            return R.color.title_background_anniversary;
        } else {
            return R.color.title_background_event;
        }
    }

    /**
     * Returns a color resource id, which callers resolve with getResources().getColor before
     * setting the text color.
     */
    public static int getTitleTextColorRes(AbstractWriteActivity.WriteType writeType) {
        if (writeType == AbstractWriteActivity.WriteType.TODO) {
            return R.color.navi_do_title_text;
        } else if (writeType == AbstractWriteActivity.WriteType.TIMETABLE
                || writeType == AbstractWriteActivity.WriteType.SUBJECT) {
            return R.color.title_text_timetable;
        } else if (writeType == AbstractWriteActivity.WriteType.ANNIVERSARY) {
            return R.color.title_text_anniversary;
        } else {
            return R.color.navi_plan_title_text;
        }
    }

    public static int getTitleLineRes(AbstractWriteActivity.WriteType writeType) {
        if (writeType == AbstractWriteActivity.WriteType.TODO) {
            return R.color.navi_do_title_text;
        } else if (writeType == AbstractWriteActivity.WriteType.TIMETABLE
                || writeType == AbstractWriteActivity.WriteType.SUBJECT) {
            return R.color.title_line_timetable;
        } else if (writeType == AbstractWriteActivity.WriteType.ANNIVERSARY) {
            return R.color.title_text_anniversary;
        } else {
            return R.color.title_line_event;
        }
    }

    /**
     * Returns the drawable that ListItemAdapter sets as each CheckedTextView's check mark when a
     * row is first inflated.
     */
    public static int getCheckDrawableRes(AbstractWriteActivity.WriteType writeType) {
        if (writeType == AbstractWriteActivity.WriteType.TODO) {
            return R.drawable.selector_todo_check;
        } else if (writeType == AbstractWriteActivity.WriteType.TIMETABLE
                || writeType == AbstractWriteActivity.WriteType.SUBJECT) {
            return R.drawable.selector_write_class_list;
        } else if (writeType == AbstractWriteActivity.WriteType.ANNIVERSARY) {
            return R.drawable.selector_anniversary_check;
        } else {
            return R.drawable.selector_plan_check;
        }
    }

}
