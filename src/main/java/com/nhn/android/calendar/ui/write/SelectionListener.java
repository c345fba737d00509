/*
 * Callback that receives the AlarmType that was selected.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.event.AlarmType;

public interface SelectionListener {
    void onSelected(AlarmType alaramType);
}
