/*
 * Maps a StorageType to its repository. SHARE and CACHE come from fields on the application
 * instance; USER and any other value go to the lazily created UserRepository singleton. A null
 * type makes the switch throw NullPointerException.
 */
package com.nhn.android.calendar.db;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.db.ContentRepository.StorageType;

public class RepositoryProvider {

    public static ContentRepository getRepository(StorageType type) {
        ContentRepository helper;
        switch (type) {
            case SHARE:
                helper = CalendarApplication.getInstance().shareRepository;
                break;
            case CACHE:
                helper = CalendarApplication.getInstance().cacheRepository;
                break;
            case USER:
            default:
                helper = UserRepository.getInstance(CalendarApplication.getInstance());
                break;
        }

        return helper;
    }
}
