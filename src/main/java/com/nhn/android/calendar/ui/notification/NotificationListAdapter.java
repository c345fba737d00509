package com.nhn.android.calendar.ui.notification;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.data.TodoManager;
import com.nhn.android.calendar.model.SyncStatus;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.schedule2.ScheduleDetail;
import com.nhn.android.calendar.util.TextFormatter;
import com.nhn.android.works.calendar.R;

import java.util.List;

public class NotificationListAdapter extends ArrayAdapter<SyncStatus> {

    private LayoutInflater inflater;

    private Context context;

    private ScheduleService scheduleService = new ScheduleService();

    private TodoManager todoManager = new TodoManager();

    /**
     * Cached row views plus the id and type of the bound item; eventId and notiType are read back
     * in the list's item-click handler.
     */
    public class ViewHolder {
        public long eventId;

        TextView contentView;

        TextView dateView;

        ImageView repeatImage;

        TextView locationView;

        View divider;

        public int notiType;
    }

    public NotificationListAdapter(Context context, List<SyncStatus> items) {
        // Resource 0 is passed because getView inflates its own row layout and never uses
        // ArrayAdapter's default view.
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
        this.context = context;

    }

    /**
     * ArrayAdapter notifies observers on clear and addAll by default, and the caller notifies
     * again afterwards.
     */
    public void replaceItems(List<SyncStatus> items) {
        clear();
        addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated without a parent, so it gets explicit AbsListView layout params:
            // full width and wrapped height.
            convertView = inflater.inflate(R.layout.notification_list_row, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT, 1));

            viewHolder = new ViewHolder();
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.notification_content);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.notification_date);
            viewHolder.locationView = (TextView) convertView.findViewById(R.id.notification_location);
            viewHolder.divider = convertView.findViewById(R.id.division_line);
            viewHolder.repeatImage = (ImageView) convertView.findViewById(R.id.repetitive_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SyncStatus status = getItem(position);
        // Only schedule and to-do types are bound, and a row is filled only when the lookup by
        // status.key returns an item.
        if (status.type == NotificationType.SCHEDULE.getCode()) {
            ScheduleDetail schedule = scheduleService.getScheduleById(status.key);
            if (schedule != null) {
                if (viewHolder.contentView != null) {
                    viewHolder.contentView.setText(schedule.getContent());
                }
                if (viewHolder.dateView != null) {
                    // The repeat icon is toggled inside the dateView check and shows only for
                    // repeating schedules.
                    if (schedule.isRepeating()) {
                        viewHolder.repeatImage.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.repeatImage.setVisibility(View.GONE);
                    }
                    viewHolder.dateView.setText(TextFormatter.formatDate(context, schedule));
                }
                if (viewHolder.locationView != null) {
                    viewHolder.locationView.setText(schedule.getEventData().getSchedule().place);
                    // The divider is made visible when the place text is not empty.
                    if (!TextUtils.isEmpty(schedule.getEventData().getSchedule().place)) {
                        viewHolder.divider.setVisibility(View.VISIBLE);
                    }
                }
                // Storing the key and type on the holder lets onItemClick open the right editor
                // for this row.
                viewHolder.eventId = status.key;
                viewHolder.notiType = status.type;
            }
        } else if (status.type == NotificationType.TODO.getCode()) {
            Todo todo = todoManager.getTodo(status.key);
            if (todo != null) {
                if (viewHolder.contentView != null) {
                    viewHolder.contentView.setText(todo.content);
                }
                // To-dos never show the repeat icon, and their location text is blanked.
                viewHolder.repeatImage.setVisibility(View.GONE);
                if (viewHolder.dateView != null) {
                    // The date text is the to-do's start date, written only when the to-do has an
                    // end set.
                    if (todo.getEnd() != null) {
                        String tempTxt = todo.getStartDateText();
                        viewHolder.dateView.setText(tempTxt);
                    }
                }
                viewHolder.locationView.setText("");
                viewHolder.eventId = status.key;
                viewHolder.notiType = status.type;
            }
        }
        return convertView;
    }
}
