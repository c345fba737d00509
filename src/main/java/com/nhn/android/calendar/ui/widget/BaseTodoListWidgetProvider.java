package com.nhn.android.calendar.ui.widget;

import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

public abstract class BaseTodoListWidgetProvider extends AppWidgetProvider {
    /**
     * Static, so one cached instance is shared by every provider subclass once any onReceive runs.
     */
    private static AppWidgetManager appWidgetManager;

    protected abstract String getPrevClickLabel();

    protected abstract String getNextClickLabel();

    protected abstract WidgetType getProviderType();

    protected abstract String getPrevAction();

    protected abstract String getNextAction();

    protected abstract int getPageSize();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(context);
        }

        AuthManager.requestAuth();
        // getClass() names the concrete subclass, so only that subclass's placed instances are
        // listed.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));

        // A null intent or no placed instance skips all redraws, but super still runs.
        if ((intent != null) && (appWidgetIds != null) && (appWidgetIds.length > 0)) {
            if (TextUtils.equals(SyncActions.ACTION_SYNC_END, intent.getAction())
                    || TextUtils.equals(SyncActions.ACTION_CHANGE_CONFIG, intent.getAction())
                    || TextUtils.equals(SyncActions.ACTION_DATE_CHANGED, intent.getAction())
                    || TextUtils.equals(SyncActions.ACTION_UPDATE_WIDGET, intent.getAction())) {
                updateWidgets(context, appWidgetIds, 0);

            } else if (TextUtils.equals(intent.getAction(), getPrevAction())) {
                // The index extra is the start index the scroll button was built with. For
                // example, index 8 with page size 4 makes prev redraw from 4 and next from 12. A
                // negative start is treated as 0 by the builder.
                int index = intent.getIntExtra("index", 0);
                updateWidgets(context, new int[]{intent.getIntExtra("appWidgetId", 0)}, index - getPageSize());
                PWENclicksManager.getSharedInstance().sendData(getPrevClickLabel());

            } else if (TextUtils.equals(intent.getAction(), getNextAction())) {
                int index = intent.getIntExtra("index", 0);
                updateWidgets(context, new int[]{intent.getIntExtra("appWidgetId", 0)}, index + getPageSize());
                PWENclicksManager.getSharedInstance().sendData(getNextClickLabel());

            } else if (SyncActions.ACTION_INIT_WIDGET.equals(intent.getAction())) {
                String message = intent.getStringExtra(WidgetUtils.EVENT_MESSAGE_ACTION);
                int widgetId = intent.getIntExtra("appWidgetId", 0);

                // Redraws only when the message extra names this concrete provider class, so other
                // to-do providers hearing the same action ignore it.
                if (TextUtils.equals(message, getClass().getName())) {
                    updateWidgets(context, new int[]{widgetId}, 0);
                }
            } else if (SyncActions.ACTION_LOGOUT.equals(intent.getAction())) {
                updateWidgets(context, appWidgetIds, 0);
            }
        }

        // Lets the framework route standard widget broadcasts, such as update, to onUpdate.
        super.onReceive(context, intent);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Unlike the broadcast paths, a system update does nothing while logged out, leaving
        // instances as last drawn.
        if (!AuthManager.getAuth().isLoggedIn()) {
            return;
        }

        updateWidgets(context, appWidgetIds, 0);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private void updateWidgets(Context context, int[] appWidgetIds, int index) {
        if ((appWidgetIds == null) || (appWidgetIds.length <= 0)) {
            return;
        }

        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            // Each id gets its own builder and fresh layout, all sharing one start index.
            TodoListWidgetBuilder builder = new TodoListWidgetBuilder(context, index, getProviderType(), getPrevAction(), getNextAction(), getPageSize());
            WidgetUpdater.enqueue(appWidgetId, builder, buildListView(context));
        }
    }

    private RemoteViews buildListView(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.widget4x2_todo_list);
    }

}
