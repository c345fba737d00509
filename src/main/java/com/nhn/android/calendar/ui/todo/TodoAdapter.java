package com.nhn.android.calendar.ui.todo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.calendar.data.TodoManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.TodoSummary;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.ui.write.WriteTodoActivity;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.HourTextFormatter;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.ArrayList;

public class TodoAdapter extends BaseAdapter {

	/**
	 * Prefix placed before assignee and group labels; its own characters are tinted with the
	 * divider color, so only the text after it reads as content.
	 */
	private static final String SEPARATOR = " | ";

	private Context context;
	/**
	 * The constructor stores the caller's list by reference, so removals made here also change
	 * that list.
	 */
	private ArrayList<TodoSummary> items;
	private LayoutInflater inflater;

	TodoManager todoManager = new TodoManager();
	/**
	 * Truncated to the day once in the constructor, so the today check keeps comparing against the
	 * construction date even after midnight.
	 */
	private CalendarDate today;

	/**
	 * Stays -1 until setGroupId is called; a value of zero or below shows each row's group name,
	 * and a positive value hides it.
	 */
	private long groupId = -1;

	/**
	 * Holds a row's child views, looked up once at inflation and reused on every later bind of the
	 * recycled row.
	 */
	public class ViewHolder {
		TodoSwipeRowViewGroup swipeView;
		View leftView;
		View rightView;
		TextView titleView;
		ImageView importanceIcon;
		ImageView starIcon;
		ImageView badgeIcon;
		TextView assigneeView;
		TextView groupView;
		TextView endDateView;
		CheckBox checkBox;

	}

	public TodoAdapter(Context context, ArrayList<TodoSummary> items) {
		today = CalendarDate.now().truncateToDay();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
	}

	public TodoSummary getTodo(int position) {
		return items.get(position);
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return getTodo(position);
	}

	public long getItemId(int position) {
		// Positions double as ids, so an item's id changes when earlier items are removed.
		return position;
	}

	@Override
	public final int getViewTypeCount() {
		// Every row uses the same swipe layout, so one recycle pool serves all positions.
		return 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TodoSummary todo = getTodo(position);

		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent drops the layout's root params, so the next lines set a
			// full-width row 55dp tall; at density 2.0 that is 110 pixels.
			convertView = inflater.inflate(R.layout.todo_row_swipe_layout, null);

			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (55 * metrics.density));
			convertView.setLayoutParams(params);

			holder = new ViewHolder();
			holder.swipeView = (TodoSwipeRowViewGroup) convertView.findViewById(R.id.todo_swipe_view);
			holder.leftView = convertView.findViewById(R.id.swipe_left_view);
			holder.rightView = convertView.findViewById(R.id.swipe_right_view);
			holder.titleView = (TextView) convertView.findViewById(R.id.todo_list_item_title);
			holder.importanceIcon = (ImageView) convertView.findViewById(R.id.todo_item_important);
			holder.assigneeView = (TextView) convertView.findViewById(R.id.assignee_name);
			holder.groupView = (TextView) convertView.findViewById(R.id.todo_group_name);
			holder.endDateView = (TextView) convertView.findViewById(R.id.end_date);
			holder.importanceIcon.setOnClickListener(starClickListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        RowStyle rowStyle = todo.isCompleted() ? RowStyle.COMPLETED : RowStyle.NORMAL;
        applyRowStyle(holder, rowStyle);
		// The divider is hidden on the first row only.
		holder.swipeView.findViewById(R.id.center_divider).setVisibility((position == 0) ? View.GONE : View.VISIBLE);
		holder.titleView.setText(todo.title);
		holder.swipeView.setSwipeCallback(new SwipeActionHandler(holder, todo));

		holder.importanceIcon.setTag(R.id.position, position);
		// Must follow applyRowStyle, which replaces the icon image; the level is then set on the
		// new drawable.
		holder.importanceIcon.getDrawable().setLevel(todo.priority.getLevel());

		// Stays empty for any importance other than the three listed, and is passed empty as the
		// format argument.
		String arg = "";
		if (todo.priority == Importance.NORMAL) {
			arg = ResourceUtils.getString(R.string.accessibility_normal);
		} else if (todo.priority == Importance.IMPORTANT) {
			arg = ResourceUtils.getString(R.string.accessibility_important);
		} else if (todo.priority == Importance.VERY_IMPORTANT) {
			arg = ResourceUtils.getString(R.string.accessibility_very_important);
		}

		String desc = ResourceUtils.getString(R.string.accessibility_todo_important, arg);
		holder.importanceIcon.setContentDescription(desc);

		// Runs after applyRowStyle, so its red today color overrides the subtitle color set there;
		// the other branches rely on that style reset for their color.
		bindEndDate(holder.endDateView, todo);

		// The assignee name shows only when folderName is numeric and not zero, so "0" clears the
		// label.
		if (isNonZeroId(todo.folderName)) {
			setSeparatedLabel(holder.assigneeView, todo.name);
		} else {
			holder.assigneeView.setText("");
		}

		if (groupId <= 0) {
			// Empty names clear the view, since setSeparatedLabel writes empty text for them.
			setSeparatedLabel(holder.groupView, todo.getDisplayName());
		} else {
			holder.groupView.setText("");
		}

        // Runs last because it measures the end-date text set above.
        limitTextWidths(todo, holder);

        return convertView;
    }

    /**
     * A null startDate shows the no-date text. Otherwise a day difference of zero from today shows
     * today in red, a date in the current year shows month and day, and any other year shows the
     * full dotted date.
     */
    private void bindEndDate(TextView endDateView, TodoSummary todo) {
        if (todo.startDate == null) {
            endDateView.setText(context.getString(R.string.no_complete_date));
        } else if (today.signedDaysUntil(todo.getStartDate()) == 0) {
            endDateView.setText(R.string.today);
            endDateView.setTextColor(0xFFFA7967);
        } else if (todo.getStartDate().getYear() == CalendarDate.now().getYear()) {
            endDateView.setText(todo.getStartDate().toMonthDayDot());
        } else {
            endDateView.setText(todo.getStartDate().toDottedDate());
        }
    }

    /**
     * Non-empty text becomes SEPARATOR plus the text, with the separator's three characters
     * colored like the divider line; empty or null text clears the view.
     */
    private void setSeparatedLabel(TextView assigneeView, String text) {
        if (!TextUtils.isEmpty(text)) {
            // The SPANNABLE buffer type is what makes the following cast of getText to Spannable
            // hold.
            assigneeView.setText(SEPARATOR + text, TextView.BufferType.SPANNABLE);
            ((Spannable) assigneeView.getText()).setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.divider_line)), 0, SEPARATOR.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            assigneeView.setText("");
        }
    }

    /**
     * Both labels are first capped at the screen width minus 52.8dp and 16.5dp. When the measured
     * name, date and group text together exceed that width, the assignee gets the space left after
     * the date and the smaller of the group width and half the remaining space.
     */
    private void limitTextWidths(TodoSummary todo, ViewHolder holder) {
        int screenWidth = (int) (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(52.8f) - DisplayUtils.dpToPx(16.5f));
        holder.assigneeView.setMaxWidth(screenWidth);
        holder.groupView.setMaxWidth(screenWidth);

        if (!TextUtils.isEmpty(todo.name)) {
            Paint textPaint = holder.endDateView.getPaint();
            int endDateTextWidth = (int) textPaint.measureText(holder.endDateView.getText().toString());
            int nameTextWidth = (int) textPaint.measureText(todo.name);
            int groupTextWidth = (int) textPaint.measureText(todo.getDisplayName() + SEPARATOR);

            int targetWidth = screenWidth;
            // Example: width 600, date 100, name 300 and group 250 give 650 > 600; number is (600
            // - 100) / 2 = 250, the group fits within it, so the assignee gets 600 - 100 - 250 =
            // 250 pixels.
            if (nameTextWidth + endDateTextWidth + groupTextWidth > targetWidth) {
                int number = (screenWidth - endDateTextWidth) / 2;
                if (groupTextWidth <= number) {
                    holder.assigneeView.setMaxWidth(targetWidth - endDateTextWidth - groupTextWidth);
                } else {
                    holder.assigneeView.setMaxWidth(targetWidth - endDateTextWidth - number);
                }
            }
        }
    }

    private void applyRowStyle(ViewHolder holder, RowStyle rowStyle) {
        holder.swipeView.findViewById(R.id.todo_list_item_view).setBackgroundResource(rowStyle.backgroundRes);
        holder.swipeView.findViewById(R.id.center_divider).setBackgroundResource(rowStyle.dividerRes);

        holder.titleView.setTextColor(rowStyle.getTitleColor(context));
        holder.titleView.getPaint().setStrikeThruText(rowStyle == RowStyle.COMPLETED);
        holder.importanceIcon.setImageResource(rowStyle.iconRes);
        holder.endDateView.setTextColor(rowStyle.getSubtitleColor(context));
        holder.assigneeView.setTextColor(rowStyle.getSubtitleColor(context));
        holder.groupView.setTextColor(rowStyle.getSubtitleColor(context));
    }

	private boolean isNonZeroId(String str) {
		// True only when isNumeric accepts the text and its long value is not zero.
		return HourTextFormatter.isNumeric(str) && Long.parseLong(str) != 0;
	}

	public void removeTodo(TodoSummary todo) {
		items.remove(todo);
		notifyDataSetChanged();
		// 서버와 동기화
		todoManager.deleteTodoById(todo.todoId, SyncScope.PARTIAL);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private final class SwipeActionHandler extends TodoSwipeRowViewGroup.SwipeCallback {
		private final ViewHolder holder;
		private final TodoSummary todo;

		public SwipeActionHandler(ViewHolder holder, TodoSummary todo) {
			this.holder = holder;
			this.todo = todo;
		}

		@Override
		public void onDelete() {
			PWENclicksManager.getSharedInstance().sendData("tdl.del");
			items.remove(todo);
			notifyDataSetChanged();
			todoManager.deleteTodoById(todo.todoId, SyncScope.PARTIAL);
		}

		@Override
		public void onEdit() {
			WriteTodoActivity.start(context, todo.todoId);
		}

		@Override
		public void onDone() {
			PWENclicksManager.getSharedInstance().sendData("tdl.done");
			// The summary is toggled first so the list redraws with the new state at once; the
			// stored entity is then loaded by id, toggled the same way, and passed to both the
			// state update and the full update.
			todo.toggleStatus();
			notifyDataSetChanged();
			Todo todoEntity = todoManager.getTodo(todo.todoId);
			todoEntity.toggleComplete();
			todoManager.updateTodoState(todoEntity);
			todoManager.updateTodo(null, todoEntity, SyncScope.PARTIAL);
		}
	}

    /**
     * One listener shared by every row's importance icon; it is created with the adapter, so it
     * exists before the first getView.
     */
    private View.OnClickListener starClickListener = new StarClickListener(this);

    enum RowStyle {
        NORMAL(R.drawable.selector_todo_list_item_bg, R.color.setting_separation_line, com.nhn.android.welogin.R.color.gray_33, R.color.todo_item_subtitle, R.drawable.level_importance_check),
        COMPLETED(R.drawable.selector_todo_list_completed_item_bg, R.color.todo_completed_item_divider, R.color.todo_completed_item_text, R.color.todo_completed_item_text, R.drawable.level_importance_check_completed);

        int backgroundRes;
        int dividerRes;
        int titleColorRes;
        int subtitleColorRes;
        int iconRes;

        RowStyle(int backgroundRes, int dividerRes, int titleColorRes, int subtitleColorRes, int iconRes) {
            this.backgroundRes = backgroundRes;
            this.dividerRes = dividerRes;
            this.titleColorRes = titleColorRes;
            this.subtitleColorRes = subtitleColorRes;
            this.iconRes = iconRes;
        }

        /**
         * Resolved from the given context on each call and returned as a ColorStateList, so view
         * states can pick their own color.
         */
        public ColorStateList getTitleColor(Context context) {
            return context.getResources().getColorStateList(titleColorRes);
        }

        public ColorStateList getSubtitleColor(Context context) {
            return context.getResources().getColorStateList(subtitleColorRes);
        }
    }
}
