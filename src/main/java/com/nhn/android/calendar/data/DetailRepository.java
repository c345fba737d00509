/*
 * Looks up a parent event's repeat rule by id, delegating straight to a RepetitionDao it owns.
 */
package com.nhn.android.calendar.data;

import com.nhn.android.calendar.dao.RepetitionDao;
import com.nhn.android.calendar.model.RepeatRule;

public class DetailRepository {
    private RepetitionDao repetitionDao = new RepetitionDao();

    public RepeatRule getDetail(long parentEventId) {
        return repetitionDao.findByEventId(parentEventId);
    }
}
