/*
 * Fills a to-do list widget's RemoteViews with a header (date, add and settings buttons) and one
 * page of today's to-dos. The page starts at a given index, and up/down buttons appear when more
 * to-dos exist than fit on one page. The constructor fixes the page start, widget type, paging
 * actions and page size. It also derives a row height from the widget's grid size, which chooses
 * between a normal and a compact row layout. render calls updateTodoList, which binds the header
 * first, hiding every scroll control. It then adds the rows and only then re-shows and styles the
 * scroll controls if paging is needed. The paging buttons broadcast the given prev/next actions
 * carrying the page start and widget id.
 */
package com.nhn.android.calendar.ui.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.ui.widget.config.SkinFactory;
import com.nhn.android.calendar.ui.widget.config.WidgetPreferences;
import com.nhn.android.calendar.ui.widget.skin.WidgetSkin;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.ListUtils;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class TodoListWidgetBuilder implements WidgetRenderer {
    /**
     * Rows shorter than this use the compact row layout.
     */
    private final float lowerRowThreshold = DisplayUtils.dpToPx(32f);
    private final float paddingSmall = DisplayUtils.dpToPx(14f);
    private final float paddingTiny = DisplayUtils.dpToPx(8f);
    /**
     * Space taken by the header, subtracted from the cell height before it is split into rows.
     */
    private final float headerHeight = DisplayUtils.dpToPx(78.68f);
    private Context context;
    /**
     * Number of to-do rows drawn per page; the provider passes its page size here.
     */
    private int columnCount;
    private int rowCount;
    /**
     * Widget height in grid cells for the chosen type.
     */
    private int rowsPerCell;
    private float density;
    private float scaledDensity;
    private WidgetType widgetType;
    private float rowHeight;
    /**
     * Index of the first to-do on the page; may be negative after a prev from the first page.
     */
    private int startIndex;
    private int cellHeight;
    private int cellWidth;
    private String prevAction;
    private String nextAction;

    public TodoListWidgetBuilder(Context context, int startIndex, WidgetType widgetType, String prevAction, String nextAction, int rowCount) {
        this.context = context;
        this.startIndex = startIndex;
        this.widgetType = widgetType;
        this.prevAction = prevAction;
        this.nextAction = nextAction;
        this.rowCount = rowCount;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        scaledDensity = displayMetrics.scaledDensity;

        // Any type other than the three to-do sizes leaves columnCount and rowsPerCell at 0.
        if (widgetType == WidgetType.TODO4_2) {
            columnCount = 4;
            rowsPerCell = 2;
        } else if (widgetType == WidgetType.TODO4_4) {
            columnCount = 4;
            rowsPerCell = 4;
        } else if (widgetType == WidgetType.TODO5_4) {
            columnCount = 5;
            rowsPerCell = 4;
        }

        final WidgetGridSize layoutMetrics = WidgetLayoutMetrics.computeLayoutMetrics(context, columnCount, rowsPerCell);
        cellWidth = (int) ((layoutMetrics.totalWidth / layoutMetrics.columnCount) * Math.min(columnCount, layoutMetrics.columnCount) * density);
        final float unitHeight = layoutMetrics.totalHeight / layoutMetrics.rowCount;
        cellHeight = (int) (unitHeight * Math.min(rowsPerCell, layoutMetrics.rowCount) * density);
        float headerSize = headerHeight;
        rowHeight = (float) ((cellHeight - headerSize) / (rowsPerCell == 2 ? 4.0 : 10.0));
    }

    private RemoteViews buildRowView() {
        RemoteViews rowView = null;
        // Picks the compact layout when the computed rowHeight is below the 32dp threshold;
        // buildTodoRow and the filler rows both go through here.
        if (rowHeight < lowerRowThreshold) {
            rowView = new RemoteViews(context.getPackageName(), R.layout.widget4x2_todo_list_row_lower);
        } else {
            rowView = new RemoteViews(context.getPackageName(), R.layout.widget4x2_todo_list_row);
        }
        return rowView;
    }

    /**
     * index is the row's position on the page, not its position in the to-do list, and it only
     * feeds the request code.
     */
    private RemoteViews buildTodoRow(final WidgetType type, final WidgetSkin skin, final int index, final Todo todo, final int appWidgetId) {
        RemoteViews todoRow = buildRowView();
        todoRow.setInt(R.id.today_todo, "setBackgroundResource", skin.getEventBgRes());

        // complete date info
        if (TextUtils.isEmpty(todo.endDatetime) || todo.getEnd() == null) {
            todoRow.setViewVisibility(R.id.complete_date_area, View.GONE);
        } else {
            todoRow.setViewVisibility(R.id.complete_date_area, View.VISIBLE);
            todoRow.setTextViewText(R.id.complete_date, todo.getEnd().toMonthDayWeek());
            todoRow.setTextColor(R.id.complete_date, skin.getMoreColor());
            todoRow.setInt(R.id.division_line, "setBackgroundColor", skin.getButtonBgColor());
        }

        todoRow.setTextViewText(R.id.content_text, todo.getContent());
        todoRow.setTextColor(R.id.content_text, skin.getTitleTextColor());
        boolean isAllDay = todo.isAllDay();
        // The strike background is set or explicitly cleared (0) either way, so a reused row never
        // keeps an old value.
        if (isAllDay) {
            todoRow.setInt(R.id.content_text, "setBackgroundResource", skin.getStrikeRes());
        } else {
            todoRow.setInt(R.id.content_text, "setBackgroundResource", 0);
        }

        // important
        todoRow.setViewVisibility(R.id.important, View.VISIBLE);
        // Any importance other than the two matched values, null included, gets the plain star.
        if (Importance.VERY_IMPORTANT.equals(todo.importantType)) {
            todoRow.setImageViewResource(R.id.important, R.drawable.plan_todo_star_08);
        } else if (Importance.IMPORTANT.equals(todo.importantType)) {
            todoRow.setImageViewResource(R.id.important, R.drawable.plan_todo_star_07);
        } else {
            todoRow.setImageViewResource(R.id.important, R.drawable.plan_todo_star_06);
        }

        // The request code mixes the widget id and row position, so each instance and row keeps
        // its own PendingIntent for the to-do's view intent.
        todoRow.setOnClickPendingIntent(R.id.today_todo, PendingIntent.getActivity
                (context, WidgetUtils.makeRequestCodeWithSuffix(152, appWidgetId, index), WidgetUtils.createTodoViewIntent(
                        context, todo.todoId,
                        type), PendingIntent.FLAG_UPDATE_CURRENT));

        return todoRow;
    }

    private Integer updateTodoList(RemoteViews mainViews, int startIndex, WidgetType type, int appWidgetId) {
        WidgetSettings settings = WidgetPreferences.getSkinInfo(type.getProviderClass(), appWidgetId);
        WidgetSkin skin = SkinFactory.createSkin(settings.getSkinType());
        CalendarDate today = WidgetUtils.getGlobalToday();
        bindHeader(mainViews, type, settings, skin, today, appWidgetId);

        // When logged out the list stays null and falls into the empty-state branch below.
        ArrayList<Todo> todoList = null;
        if (AuthManager.getAuth().isLoggedIn()) {
            todoList = WidgetDataProvider.getInstance(context).getTodoList(today);
        }

        // Clears the list container so the rows added below are its only children.
        mainViews.removeAllViews(R.id.today_todo_list);
        mainViews.setViewVisibility(R.id.todo_list_area, View.VISIBLE);

        if (ListUtils.isNullOrEmpty(todoList)) {
            // no remain todos
            mainViews.setViewVisibility(R.id.today_no_todo, View.VISIBLE);
            mainViews.setTextColor(R.id.today_no_todo, skin.getTitleTextColor());
            mainViews.setOnClickPendingIntent(R.id.today_no_todo, PendingIntent.getActivity(
                    context,
                    136,
                    WidgetUtils.createWriteTodoIntent(context, today.toDateString(), type),
                    PendingIntent.FLAG_UPDATE_CURRENT));
            // The empty state still adds rowCount blank rows, each opening the to-do screen, so
            // the list keeps its height.
            for (int i = 0; i < rowCount; i++) {
                RemoteViews todoRow = new RemoteViews(context.getPackageName(), R.layout.widget4x2_todo_list_row);
                todoRow.setOnClickPendingIntent(R.id.today_todo, PendingIntent.getActivity(
                        context,
                        128,
                        WidgetUtils.createTargetExecuteIntent(context, type, ScreenType.TODO, -1L),
                        PendingIntent.FLAG_UPDATE_CURRENT));
                mainViews.addView(R.id.today_todo_list, todoRow);
            }
        } else {
            mainViews.setViewVisibility(R.id.today_no_todo, View.GONE);
            boolean completeUp = false;
            boolean completeDown = false;
            int todoCount = todoList.size();
            // A negative start is read as 0. For example, prev from the first page with page size
            // 4 gives -4, which shows items 0 to 3 again.
            boolean validation = startIndex >= 0;
            int index = (validation ? startIndex : 0);
            for (int i = 0; i < rowCount; i++) {
                final int tempIndex = index + i;
                // Positions past the end get a blank row that opens the to-do screen, keeping
                // rowCount rows. With 10 to-dos, start 8 and rowCount 4, rows show items 8 and 9
                // and then two blanks.
                if (tempIndex >= todoCount || todoCount <= 0) {
                    RemoteViews filler = buildRowView();
                    filler.setOnClickPendingIntent(R.id.today_todo, PendingIntent.getActivity(
                            context,
                            R.id.today_todo,
                            WidgetUtils.createTargetExecuteIntent(context, type, ScreenType.TODO, -1L),
                            PendingIntent.FLAG_UPDATE_CURRENT));
                    mainViews.addView(R.id.today_todo_list, filler);
                    continue;
                }

                final Todo todo = (todoList.size() > tempIndex && tempIndex >= 0) ? todoList.get(tempIndex) : null;

                RemoteViews todoRow = (todo != null) ? buildTodoRow(type, skin, i, todo, appWidgetId) : new RemoteViews(context.getPackageName(), R.layout.widget4x2_todo_list_row);
                mainViews.addView(R.id.today_todo_list, todoRow);

                // completeUp marks that item 0 is on this page, and completeDown that the last
                // item is. In the example above, completeDown is true and completeUp is false, so
                // only the up button stays enabled.
                if (!completeUp && (tempIndex == 0)) {
                    completeUp = true;
                }

                if (!completeDown && (tempIndex == todoCount - 1)) {
                    completeDown = true;
                }
            }

            // Scroll controls appear only when the list exceeds one page. For example, 4 to-dos
            // with rowCount 4 leave the controls hidden as bindHeader set them.
            final boolean hasMore = todoCount > rowCount;
            if (hasMore) {
                setScrollIntents(mainViews, index, appWidgetId);
                updateScrollButtons(mainViews, settings, skin, completeUp, completeDown);
            }

        }

        // Runs after updateScrollButtons, so for a fully transparent background it overrides the
        // button backgrounds and hides the dividers shown there.
        if (settings.getAlpha() == 0) {
            mainViews.setInt(R.id.widget_todo_up_btn, "setBackgroundColor", 0x00FFFFFF);
            mainViews.setInt(R.id.widget_todo_down_btn, "setBackgroundColor", 0x00FFFFFF);
            mainViews.setViewVisibility(R.id.widget_todo_scroll_left_blank, View.GONE);
            mainViews.setViewVisibility(R.id.widget_todo_scroll_divider, View.GONE);
            mainViews.setViewVisibility(R.id.widget_todo_scroll_btn_divider, View.GONE);
        }
        return this.startIndex;
    }

    /**
     * Both intents carry the current page start; the provider subtracts or adds the page size when
     * the broadcast comes back.
     */
    private void setScrollIntents(RemoteViews mainViews, int index, int appWidgetId) {
        Intent upIntent = new Intent();
        upIntent.setAction(this.prevAction);
        upIntent.setPackage(context.getPackageName());
        upIntent.putExtra("index", index);
        upIntent.putExtra("appWidgetId", appWidgetId);
        // With FLAG_UPDATE_CURRENT, a PendingIntent with the same request code and action would
        // take on new extras, so the codes are derived from the widget id.
        mainViews.setOnClickPendingIntent(R.id.widget_todo_up_btn, PendingIntent.getBroadcast(context, WidgetUtils.makeRequestCode(107, appWidgetId), upIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        Intent downIntent = new Intent();
        downIntent.setAction(this.nextAction);
        downIntent.setPackage(context.getPackageName());
        downIntent.putExtra("index", index);
        downIntent.putExtra("appWidgetId", appWidgetId);
        mainViews.setOnClickPendingIntent(R.id.widget_todo_down_btn, PendingIntent.getBroadcast(context, WidgetUtils.makeRequestCode(108, appWidgetId), downIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Called only when paging is needed. It undoes bindHeader's hiding of the scroll controls and
     * sets each button's enabled state and look from the page-edge flags.
     */
    private void updateScrollButtons(RemoteViews mainViews, WidgetSettings settings, final WidgetSkin skin, boolean completeUp, boolean completeDown) {
        mainViews.setViewVisibility(R.id.widget_todo_scroll_btn_area, View.VISIBLE);
        mainViews.setViewVisibility(R.id.widget_todo_up_btn, View.VISIBLE);
        mainViews.setViewVisibility(R.id.widget_todo_down_btn, View.VISIBLE);

        // Dividers are shown and tinted only when the background alpha is above 0.
        final boolean opaqueBtns = settings.getAlpha() > 0;
        if (opaqueBtns) {
            mainViews.setViewVisibility(R.id.widget_todo_scroll_divider, View.VISIBLE);
            mainViews.setViewVisibility(R.id.widget_todo_scroll_btn_divider, View.VISIBLE);
            mainViews.setInt(R.id.widget_todo_scroll_divider, "setBackgroundColor", skin.getOutlineColor());
            mainViews.setInt(R.id.widget_todo_scroll_btn_divider, "setBackgroundColor", skin.getOutlineColor());
            // Skin type 3 alone shows the second divider.
            if (settings.getSkinType() == 3)
                mainViews.setViewVisibility(R.id.widget_todo_scroll_divider_2, View.VISIBLE);
            else
                mainViews.setViewVisibility(R.id.widget_todo_scroll_divider_2, View.GONE);
        }

        // On the first page the up button is disabled and uses the skin's dimmed image at its
        // shadow alpha. Otherwise it is enabled at full alpha 255.
        if (completeUp) {
            mainViews.setBoolean(R.id.widget_todo_up_btn, "setEnabled", false);
            mainViews.setImageViewResource(R.id.widget_todo_up_btn, skin.getScrollUpImageRes());
            mainViews.setInt(R.id.widget_todo_up_btn, "setAlpha", skin.getShadowAlpha());
            mainViews.setInt(R.id.widget_todo_up_btn, "setBackgroundResource", skin.getScrollUpIconRes());
        } else {
            mainViews.setBoolean(R.id.widget_todo_up_btn, "setEnabled", true);
            mainViews.setImageViewResource(R.id.widget_todo_up_btn, skin.getScrollUpBtnBgRes());
            mainViews.setInt(R.id.widget_todo_up_btn, "setAlpha", 255);
            mainViews.setInt(R.id.widget_todo_up_btn, "setBackgroundResource", skin.getScrollUpButtonRes());
        }

        // Mirrors the up button: disabled and dimmed when the last to-do is on this page.
        if (completeDown) {
            mainViews.setBoolean(R.id.widget_todo_down_btn, "setEnabled", false);
            mainViews.setImageViewResource(R.id.widget_todo_down_btn, skin.getScrollDownImageRes());
            mainViews.setInt(R.id.widget_todo_down_btn, "setAlpha", skin.getShadowAlpha());
            mainViews.setInt(R.id.widget_todo_down_btn, "setBackgroundResource", skin.getScrollDownIconRes());
        } else {
            mainViews.setBoolean(R.id.widget_todo_down_btn, "setEnabled", true);
            mainViews.setImageViewResource(R.id.widget_todo_down_btn, skin.getScrollDownBtnBgRes());
            mainViews.setInt(R.id.widget_todo_down_btn, "setAlpha", 255);
            mainViews.setInt(R.id.widget_todo_down_btn, "setBackgroundResource", skin.getScrollDownButtonRes());
        }
    }

    /**
     * Also hides every scroll control, leaving updateTodoList to re-show them only when paging is
     * needed.
     */
    private void bindHeader(RemoteViews mainViews, WidgetType type, WidgetSettings settings, final WidgetSkin skin, final CalendarDate today, final int appWidgetId) {
        mainViews.setInt(R.id.todo_list_widget_image_bg, "setImageResource", skin.getBackgroundRes(false));
        // The alpha setting is scaled by 2.55, so 40 gives 102 and 100 gives 255.
        mainViews.setInt(R.id.todo_list_widget_image_bg, "setAlpha", (int) (settings.getAlpha() * 2.55f));

        mainViews.setTextColor(R.id.today_mode, skin.getDateTextColor());

        mainViews.setTextViewText(R.id.today_date_text, today.toMonthDayDot());
        mainViews.setTextColor(R.id.today_date_text, skin.getDayTextColor());

        mainViews.setTextViewText(R.id.today_date_kor_text, "(" + today.getDateLabel() + ")");
        mainViews.setTextColor(R.id.today_date_kor_text, skin.getShadowColor());

        mainViews.setInt(R.id.todo_add_btn, "setBackgroundResource", skin.getAddButtonBgRes());
        mainViews.setImageViewResource(R.id.todo_add_btn, skin.getAddButtonRes());
        mainViews.setInt(R.id.todo_setting_btn, "setBackgroundResource", skin.getSettingButtonBgRes());
        mainViews.setImageViewResource(R.id.todo_setting_btn, skin.getSettingButtonRes());
        mainViews.setInt(R.id.horizontal_division_line, "setBackgroundColor", skin.getHeaderColor());
        if (settings.getSkinType() == 3) mainViews.setViewVisibility(R.id.horizontal_division_line_2, View.VISIBLE);
        else mainViews.setViewVisibility(R.id.horizontal_division_line_2, View.GONE);

        mainViews.setOnClickPendingIntent(R.id.todo_add_btn, PendingIntent.getActivity(context
                , 136, WidgetUtils.createWriteTodoWithFlagIntent(context, type), PendingIntent.FLAG_UPDATE_CURRENT));
        mainViews.setOnClickPendingIntent(R.id.todo_setting_btn, PendingIntent.getActivity
                (context, WidgetUtils.makeRequestCode(137, appWidgetId), WidgetUtils.createConfigIntent(context, appWidgetId,
                        type), PendingIntent.FLAG_UPDATE_CURRENT));

        // The date text and mode label share one PendingIntent, which opens the to-do screen with
        // id -1.
        PendingIntent todayIntent = PendingIntent.getActivity(context
                , 128, WidgetUtils.createTargetExecuteIntent(context, type, ScreenType.TODO, -1L), PendingIntent.FLAG_UPDATE_CURRENT);
        mainViews.setOnClickPendingIntent(R.id.today_date_text, todayIntent);
        mainViews.setOnClickPendingIntent(R.id.today_mode, todayIntent);

        mainViews.setViewVisibility(R.id.widget_todo_scroll_btn_area, View.GONE);
        mainViews.setViewVisibility(R.id.widget_todo_up_btn, View.GONE);
        mainViews.setViewVisibility(R.id.widget_todo_down_btn, View.GONE);
        mainViews.setViewVisibility(R.id.widget_todo_scroll_divider, View.GONE);
        mainViews.setViewVisibility(R.id.widget_todo_scroll_divider_2, View.GONE);
        mainViews.setViewVisibility(R.id.widget_todo_scroll_btn_divider, View.GONE);
    }

    /**
     * Draws using the start index and type fixed at construction.
     */
    @Override
    public void render(RemoteViews views, int appWidgetId) {
        updateTodoList(views, startIndex, widgetType, appWidgetId);
    }
}
