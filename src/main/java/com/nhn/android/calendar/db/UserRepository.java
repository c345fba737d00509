/*
 * Process-wide repository for the signed-in user's database. getDatabase returns null while
 * AuthManager has no user ID. Otherwise it builds a new CalendarDatabaseHelper when there is none
 * or isUserChanged reports a switch, so later calls reach that user's database.
 */
package com.nhn.android.calendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nhn.android.calendar.auth.AuthManager;

public class UserRepository extends AbstractContentRepository {

    private static UserRepository instance;
    /**
     * Guards only the check-and-replace of userHelper.
     */
    private Object lock = new Object();
    private CalendarDatabaseHelper userHelper;

    private UserRepository(Context c) {
        super(c);
    }

    synchronized public static UserRepository getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, since the singleton lives for the whole process.
            instance = new UserRepository(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        if (TextUtils.isEmpty(AuthManager.getAuth().getUserId())) {
            // Inherited methods such as update and query call the returned database directly, so
            // they fail while no user is set.
            return null;
        }
        synchronized (lock) {
            if (userHelper == null || userHelper.isUserChanged()) {
                userHelper = new CalendarDatabaseHelper(this.context);
            }
        }
        return userHelper.getWritableDatabase();
    }

}
