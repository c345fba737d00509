package com.nhn.android.calendar.data;

import android.text.TextUtils;

import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.push.NotificationType;

public class ReminderIdResolver {

    private EventBO eventBO = new EventBO();

    private TodoManager taskDao = new TodoManager();

    public ReminderIdResolver() {
    }

    public long getReminderId(final String reminderKey, final NotificationType type, final String account) {
        // Zero is returned for a null or empty key and when no schedule event matches.
        long localId = 0;

        if (!TextUtils.isEmpty(reminderKey)) {
            if (type == NotificationType.TASK_REMINDER) {
                localId = this.taskDao.getTodoIdByKeyword(reminderKey);
            } else {
                ScheduleEntity scheduleEntity = this.eventBO.findEvent(reminderKey, account);
                if (scheduleEntity != null) {
                    localId = scheduleEntity.localId;
                }
            }
        }

        return localId;
    }
}
