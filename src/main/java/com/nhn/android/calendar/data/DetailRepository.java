package com.nhn.android.calendar.data;

import com.nhn.android.calendar.dao.RepetitionDao;
import com.nhn.android.calendar.model.RepeatRule;

/**
 * Read-only access to the repeat rule stored for an event.
 */
public class DetailRepository {
    private RepetitionDao detailDao = new RepetitionDao();

    public RepeatRule getDetail(long parentEventId) {
        return detailDao.findByEventId(parentEventId);
    }
}
