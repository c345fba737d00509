/*
 * Deprecated screen that lists pending notifications from NotificationDao, with a count badge, an
 * empty-state view and a clear-all button. NotificationListAdapter shows the rows; tapping one
 * opens the to-do or event editor and marks that item read. refreshList reloads everything. It
 * runs on resume and whenever NotificationListUpdater sees a notification added or cleared or a
 * sync end. The screen closes when it starts with no items or after clear-all.
 */
package com.nhn.android.calendar.ui.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.data.NotificationDao;
import com.nhn.android.calendar.model.SyncStatus;
import com.nhn.android.calendar.notification.NotificationHelper;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.sync3.ActionReceiver;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.write.WriteEventActivity;
import com.nhn.android.calendar.ui.write.WriteTodoActivity;
import com.nhn.android.works.calendar.R;

import java.text.MessageFormat;
import java.util.List;

@Deprecated
public class NotificationListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Reassigned by refreshList; clearAllNotifications marks each of these keys read.
     */
    private List<SyncStatus> items;

    private TextView emptyView;

    private TextView countView;

    private ListView listView;

    private NotificationListAdapter adapter;

    private NotificationDao notificationDao = new NotificationDao();

    private NotificationManager notificationManager;

    /**
     * Created with the activity but registered in onCreate only once the list is non-empty; each
     * matched broadcast leads to refreshList.
     */
    private ActionReceiver receiver = new NotificationListUpdater(this);

    private IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SyncActions.ACTION_NOTI_ADD);
        filter.addAction(SyncActions.ACTION_NOTI_CLEAR);
        filter.addAction(SyncActions.ACTION_SYNC_END);
        return filter;
    }

    private void updateCountBadge(int currentListSize) {
        String notiCount = Integer.toString(currentListSize);
        countView = (TextView) findViewById(R.id.notification_num);

        // Counts of 1000 or more are capped in the text: 1200 shows "999+", while 37 shows "37".
        if (currentListSize >= 1000) {
            notiCount = "999+";
        }
        // MessageFormat fills the count into the notification_num string pattern.
        countView.setText(MessageFormat.format(getString(R.string.notification_num), notiCount));
    }

    /**
     * The badge and empty state follow the adapter's count after its items are replaced.
     */
    final void refreshList() {
        items = notificationDao.listPendingNotifications();
        adapter.replaceItems(notificationDao.listPendingNotifications());
        adapter.notifyDataSetChanged();
        updateCountBadge(adapter.getCount());

        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void clearAllNotifications() {
        // Each pending key is marked read one by one, and then a single cancel removes the system
        // notification posted under the schedule tag and id.
        for (SyncStatus status : items) {
            notificationDao.markNotificationsRead(status.key);
        }

        String notificationTag = NotificationHelper.getNotificationTag(NotificationType.SCHEDULE.getCode());
        notificationManager.cancel(notificationTag, NotificationType.SCHEDULE.getCode());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.notification_all_clear) {
            // With an empty list nothing is cleared, but the screen still finishes.
            if (adapter.getCount() > 0) {
                clearAllNotifications();
                refreshList();
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_list);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        listView = (ListView) findViewById(R.id.notification_list);
        listView.setOnItemClickListener(this);
        items = notificationDao.listPendingNotifications();
        adapter = new NotificationListAdapter(this, items);
        listView.setAdapter(adapter);
        findViewById(R.id.notification_all_clear).setOnClickListener(this);

        emptyView = (TextView) findViewById(R.id.notification_empty_list);

        int currentListCount = adapter.getCount();
        updateCountBadge(currentListCount);

        // An empty list finishes the screen right away, before the receiver is registered.
        if (currentListCount == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            finish();
            return;
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, createFilter());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent();
        // The row's ViewHolder carries the id and type that NotificationListAdapter stored when
        // binding it.
        NotificationListAdapter.ViewHolder holder = (NotificationListAdapter.ViewHolder) v.getTag();
        if (holder.notiType == NotificationType.TODO.getCode()) {
            intent.setClass(this, WriteTodoActivity.class);
            startActivity(intent.putExtra("todoId", holder.eventId));
        } else {
            intent.setClass(this, WriteEventActivity.class);
            startActivity(intent.putExtra("eventId", holder.eventId));
        }
        // The item is marked read after the editor starts, and the list reloads in onResume on
        // return.
        notificationDao.markNotificationsRead(holder.eventId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up items that were read or changed while another screen
        // was on top.
        refreshList();
    }

    @Override
    protected void onDestroy() {
        // the local broadcast manager outlives the screen: a closed list stops listening
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
