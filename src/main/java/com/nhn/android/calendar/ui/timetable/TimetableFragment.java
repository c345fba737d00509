/*
 * Shows the timetable of the selected calendar, or an empty view with type buttons when there is
 * none. refreshScreen reads the saved calendar id and the empty-time preference into static fields
 * and loads the calendar list and settings through EventManager. It then either shows the empty
 * state or calls drawTimetable, which fetches weekly schedules and passes them with the settings
 * to TimetableOnDrawView. Helper listener classes hold this fragment and call back into its
 * package-visible methods for taps, refreshes and capture. Capture draws the toolbar overlay, the
 * title row and the grid into one PNG.
 */
package com.nhn.android.calendar.ui.timetable;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.calendar.base.BaseFragment;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.CalendarCategory;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.permission.BasePermissionActivity;
import com.nhn.android.calendar.permission.PermissionType;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.sync3.Callback;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.callback.CalendarViewRenderer;
import com.nhn.android.calendar.ui.callback.RefreshListener;
import com.nhn.android.calendar.ui.dialog.ListDialogFragment;
import com.nhn.android.calendar.ui.picker.LabeledItem;
import com.nhn.android.calendar.ui.picker.PickerCallback;
import com.nhn.android.calendar.ui.picker.PickerItem;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.calendar.ui.write.WriteSubjectActivity;
import com.nhn.android.calendar.ui.write.WriteTimetableActivity;
import com.nhn.android.calendar.util.PreferenceUtils;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedMap;

public class TimetableFragment extends BaseFragment implements View.OnClickListener, RefreshListener, PickerCallback {
    /**
     * PNG is lossless, so Bitmap.compress ignores this quality value.
     */
    final private static int CAPTURE_QUALITY = 100;
    /**
     * Written by refreshScreen: true while the empty view is shown instead of the grid.
     */
    public static boolean isEmptyState = false;
    TimetableOnDrawView drawView;
    List<String> viewMoreItems;
    CalendarViewRenderer toolbarHost;
    /**
     * Static, so every instance and helper shares it; -1 until refreshScreen reads the saved id,
     * and any value of 0 or less leads to the empty state.
     */
    static long selectedCalendarId = -1L;
    /**
     * Cached from the preference on each refreshScreen and handed to the draw view on each draw.
     */
    static boolean includeEmptyTime = false;
    private View rootView;
    private View emptyView;
    private View timeBlankView;
    private LinearLayout infoTitleLayout;
    private TimetableSettings timetableData;
    private EventManager calendarDao = new EventManager();
    private ScheduleService scheduleService = new ScheduleService();
    /**
     * getCalendarName reloads this list only when it is empty; loadCalendarData replaces it on
     * every refresh.
     */
    private ArrayList<CalendarEntity> calendars = new ArrayList();
    /**
     * Each listener below keeps a reference to this fragment and calls its package-visible
     * methods.
     */
    private BroadcastReceiver refreshReceiver = new TimetableActionReceiver(this);
    Callback calendarChangeListener = new TimetableRefreshCallback(this);
    Callback calendarUpdateListener = new TimetableUpdateCallback(this);
    private AdapterView.OnItemClickListener moreMenuClickListener = new TimetableMoreMenuListener(this);

    /**
     * The tag lookup keeps at most one list dialog open at a time. Nothing is shown until
     * drawTimetable has filled viewMoreItems.
     */
    private void showMoreMenu() {
        FragmentManager manager = getFragmentManager();
        if (manager.findFragmentByTag("ListDialogFragment") == null && viewMoreItems != null) {
            String[] items = viewMoreItems.toArray(new String[0]);
            ListDialogFragment listFragment = ListDialogFragment.newInstance(
                    AbstractWriteActivity.WriteType.TIMETABLE, R.string.time_table_display_title, items);
            listFragment.setItemClickListener(moreMenuClickListener);
            listFragment.show(manager, "ListDialogFragment");
        }
    }

    /**
     * The file name is appended to the directory string with no separator added, so the resource
     * value needs a trailing separator for the file to land inside that directory.
     */
    private File createCaptureFile() {
        String dirName = getString(R.string.screen_capture_sdcard_root_dir);
        File dirFile = new File(dirName);
        if (!dirFile.exists()) {
            // The mkdirs result is not checked; if the directory is still missing, createNewFile
            // below throws and the error toast is shown.
            dirFile.mkdirs();
        }
        String fileEndName = CalendarDate.now().formatPattern("yyyy_MM_dd_hh_mm_ss") + ".png";
        return new File(dirName + fileEndName);
    }

    /**
     * The host activity must be a BasePermissionActivity. TimetableContextCallback receives the
     * outcome of the storage permission request.
     */
    final void captureWithStoragePermission() {
        TimetableContextCallback callback = new TimetableContextCallback(this);
        BasePermissionActivity activity = (BasePermissionActivity) getActivity();
        activity.ensurePermissions(callback, PermissionType.STORAGE);
    }

    /**
     * Creates the file, opens a stream, and draws the three parts into one bitmap from top to
     * bottom. It writes the PNG, then asks the media scanner to index it and reports success.
     */
    final void captureScreen() {
        File imgFile = createCaptureFile();
        try {
            // createNewFile returns false when the file already exists; only an IOException aborts
            // here.
            imgFile.createNewFile();
        } catch (IOException e) {
            ToastUtil.showToast(getActivity(), R.string.error_capture, Toast.LENGTH_LONG);
            return;
        }
        FileOutputStream savedImage = null;
        // A file that cannot be opened makes the method return without any toast.
        try {
            savedImage = new FileOutputStream(imgFile, false);
        } catch (FileNotFoundException e) {
        }
        if (savedImage == null) {
            return;
        }
        try {
            // The navigation height is the vertical offset below which the title row is drawn.
            float state = toolbarHost.getNavigationHeight();
            // Bitmap height is the navigation height plus the title row plus the grid, e.g. 150 +
            // 100 + 2000 = 2250 px, at the draw view's width.
            Bitmap capture = Bitmap.createBitmap(drawView.getWidth(),
                    (int) state + infoTitleLayout.getHeight() + drawView.getHeight(), Bitmap.Config.ARGB_8888);
            capture.getWidth();
            capture.getHeight();
            Canvas c = new Canvas(capture);
            c.drawColor(getResources().getColor(R.color.background_white));
            Paint paint = new Paint();
            paint.setAntiAlias(false);
            paint.setDither(true);
            // Layer order: the toolbar overlay at the top, then the title row at y = state, then
            // the grid from state plus the title height downward.
            toolbarHost.drawOverlay(c, paint);
            // The drawing cache is switched on only long enough to get a bitmap of the title row.
            infoTitleLayout.setDrawingCacheEnabled(true);
            c.drawBitmap(infoTitleLayout.getDrawingCache(), 0, state, paint);
            infoTitleLayout.setDrawingCacheEnabled(false);
            // The second offset puts the grid directly under the title row.
            drawView.drawContent(c, 0, state + infoTitleLayout.getHeight());
            capture.compress(Bitmap.CompressFormat.PNG, CAPTURE_QUALITY, savedImage);
            // Frees the bitmap's pixels as soon as the PNG is written.
            capture.recycle();
            capture = null;
            try {
                savedImage.close();
            } catch (IOException e) {
            }
        } catch (Throwable e) {
            // Catching Throwable also covers an OutOfMemoryError from allocating the large bitmap.
            ToastUtil.showToast(getActivity(), R.string.error_capture, Toast.LENGTH_LONG);
            return;
        }
        // Tells the media scanner about the new image: on KitKat and later by scanning this one
        // file, on earlier versions by a media-mounted broadcast for the public Pictures
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(imgFile)));
        } else {
            getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",
                    Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
        }
        ToastUtil.showToast(getActivity(), R.string.time_table_capture_success_msg, Toast.LENGTH_SHORT);
    }

    /**
     * Sends a stats code first, then opens the subject editor for the given calendar.
     */
    void openWriteSubject(long calendarId) {
        PWENclicksManager.getSharedInstance().sendData("ttb.talist");
        WriteSubjectActivity.startSubjectById(getActivity(), calendarId);
    }

    /**
     * The title row and the scroll view are always shown or hidden together.
     */
    private void setContentVisibility(View rootView, int visibility) {
        infoTitleLayout.setVisibility(visibility);
        rootView.findViewById(R.id.scrollView1).setVisibility(visibility);
    }

    /**
     * Maps each column index to a title view: index minus 2, with index 1 wrapping to position 6.
     * Columns 2..6 fill views 0..4, and the loop below hides views 5 and 6. Seven columns, index 1
     * first, fill views 6 and 0..5, so nothing is hidden.
     */
    private void bindColumnTitles(ArrayList<TimetableHitPoint> columns, int dayCount,
                                  ArrayList<TextView> columnViews) {
        String[] dayTitles = getResources().getStringArray(R.array.timetable_day_title);
        String[] dayTitlesDesc = getResources().getStringArray(R.array.week_day_title_subject_short);
        for (TimetableHitPoint column : columns) {
            int day = column.index - 2;
            if (day < 0) {
                day = 6;
            }
            TextView textView = columnViews.get(day);
            textView.setText(dayTitles[day]);
            textView.setContentDescription(dayTitlesDesc[day]);
            columnViews.get(day).setVisibility(View.VISIBLE);
        }
        // Hides the views from position columns.size() onward. This assumes the visible columns
        // occupy the first positions, which holds for both shapes ColumnFactory builds.
        for (int columnIdx = columns.size(); columnIdx < columnViews.size(); columnIdx++) {
            columnViews.get(columnIdx).setVisibility(View.GONE);
        }
    }

    /**
     * Every valid day index is 1 or more and INVALID_DAY is -1, so a positive result means some
     * column lies under x.
     */
    boolean hasColumnAt(MotionEvent event) {
        return drawView.getDayIndexAt(event.getX()) > 0;
    }

    /**
     * Returns null when no loaded calendar has this id, e.g. for the initial -1.
     */
    private String getCalendarName(long calendarId) {
        if (calendars.size() <= 0) {
            calendars = calendarDao.getTimetableEvents();
        }
        for (CalendarEntity entity : calendars) {
            if (entity.rowId == calendarId) {
                return entity.name;
            }
        }
        return null;
    }

    /**
     * Only the preference changes here; the static includeEmptyTime picks up the value on the next
     * refreshScreen.
     */
    void setIncludeEmptyTime(boolean include) {
        PreferenceUtils.setBoolean(getActivity(), "time_table_include_empty_time", include);
    }

    /**
     * True only when x falls in a column and y falls in a time slot; addSubjectAt needs both.
     */
    boolean isOnEntryArea(MotionEvent event) {
        return drawView.getDayIndexAt(event.getX()) != TimetableOnDrawView.INVALID_DAY
                && drawView.getTimeSlotAt(event.getY()) != null;
    }

    /**
     * getTimeSlotAt can return null, so callers must check isOnEntryArea first or slot.getDay()
     * throws.
     */
    final void addSubjectAt(MotionEvent event) {
        PWENclicksManager.getSharedInstance().sendData("ttb.taadd");
        TimeSlot slot = drawView.getTimeSlotAt(event.getY());
        // A slot whose day equals the lesson count is the last period, so its end is stretched to
        // the display end before the editor opens.
        if (slot.getDay() == timetableData.getLessonCount()) {
            slot.getRange().setEnd(timetableData.getDisplayEnd().copy());
        }
        WriteSubjectActivity.startSubjectForTimeRange(getActivity(),
                timetableData.getDayStartMap().get(drawView.getDayIndexAt(event.getX())),
                slot);
    }

    /**
     * Order matters: the id and preference are read before the title lookup and the data load, and
     * both branches depend on what loadCalendarData found.
     */
    final void refreshScreen() {
        selectedCalendarId = TimetableSettings.getCalendarId();
        includeEmptyTime = isIncludeEmptyTime();
        toolbarHost.setTitleText(getSelectedCalendarName(), null);
        loadCalendarData();
        // The empty state covers both no saved calendar id and no settings found for that id.
        if (selectedCalendarId <= 0L || timetableData == null) {
            setContentVisibility(emptyView.getRootView(), View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            isEmptyState = true;
            toolbarHost.setToolbarViewVisible(R.id.timetable_more_btn, false);
            toolbarHost.setToolbarViewVisible(R.id.add_btn, false);
            toolbarHost.setToolbarViewVisible(R.id.sub_title, false);
            // Only the empty state wires the four type buttons to onClick.
            bindTypeButtons();
        } else {
            setContentVisibility(emptyView.getRootView(), View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            isEmptyState = false;
            drawTimetable();
            toolbarHost.setToolbarViewVisible(R.id.timetable_more_btn, true);
            toolbarHost.setToolbarViewVisible(R.id.add_btn, true);
            toolbarHost.setToolbarViewVisible(R.id.sub_title, true);
        }
    }

    private void bindTypeButtons() {
        bindClick(rootView, R.id.time_table_type_university, this);
        bindClick(rootView, R.id.time_table_type_highSchool, this);
        bindClick(rootView, R.id.time_table_type_middleSchool, this);
        bindClick(rootView, R.id.time_table_type_elementarySchool, this);
    }

    /**
     * Skips work once the fragment is detached or its activity is finishing. Otherwise it redraws
     * in place when settings still exist, and falls back to a full refreshScreen so the empty
     * state can appear.
     */
    final void refreshIfAttached() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadCalendarData();
        if (timetableData != null) {
            drawTimetable();
        } else {
            refreshScreen();
        }
    }

    private void initViews() {
        timeBlankView = rootView.findViewById(R.id.timetable_time_blank);
        drawView = (TimetableOnDrawView) rootView.findViewById(R.id.timetable_on_draw_view);
        drawView.setOnCustomGestureListener(new TimetableTouchListener(this));
    }

    /**
     * Requires non-null timetableData. The width of the time gutter view is passed as the draw
     * view's gridTop argument.
     */
    private void drawTimetable() {
        SortedMap<Integer, ArrayList<ScheduleItemView>> entries =
                scheduleService.getWeeklySchedules(selectedCalendarId, timetableData);
        updateColumnTitles();
        updateMoreMenuItems();
        drawView.updateData(entries, timeBlankView.getWidth(), timetableData, includeEmptyTime);
    }

    /**
     * Collects the TextView children of the title row in layout order, so a position in this list
     * is a position on screen.
     */
    private void updateColumnTitles() {
        ArrayList<TextView> columnViews = new ArrayList();
        for (int childIdx = 0; childIdx < infoTitleLayout.getChildCount(); childIdx++) {
            if (infoTitleLayout.getChildAt(childIdx) instanceof TextView) {
                columnViews.add((TextView) infoTitleLayout.getChildAt(childIdx));
            }
        }

        int dayCount = timetableData.endDayType.getDayCount();
        ArrayList<TimetableHitPoint> columns = ColumnFactory.createColumns(dayCount);
        bindColumnTitles(columns, dayCount, columnViews);
    }

    /**
     * Non-university timetables keep only the first two menu entries.
     */
    private void updateMoreMenuItems() {
        viewMoreItems = Arrays.asList(getResources().getStringArray(R.array.timetabe_view_more_menu));
        if (!(timetableData.timetableType == CalendarCategory.UNIVERSITY)) {
            viewMoreItems = viewMoreItems.subList(0, 2);
        }
    }

    /**
     * findEventGroup can yield null, which refreshScreen treats as the empty state.
     */
    private void loadCalendarData() {
        calendars = calendarDao.getTimetableEvents();
        timetableData = calendarDao.findEventGroup(selectedCalendarId);
    }

    @Override
    public void onRefresh() {
        PWENclicksManager.getSharedInstance().sendData("ttb.more");
        showMoreMenu();
    }

    @Override
    protected IntentFilter registerActions() {
        // Adds the created and modified timetable actions to the inherited filter before the base
        // class builds its result; the receiver registered in onActivityCreated listens on that
        // result.
        intentFilter.addAction(SyncActions.ACTION_TIME_TABLE_CREATED);
        intentFilter.addAction(SyncActions.ACTION_TIME_TABLE_MODIFIED);
        return super.registerActions();
    }

    @Override
    public void onRangeChanged(PickerItem first, PickerItem second) {
        if (first != null) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // The picker item's value is the calendar id as a Long, as built in getPickerItems; it
            // is saved before refreshScreen reads it back.
            TimetableSettings.saveCalendarId((Long) first.getValue());
            refreshScreen();
            toolbarHost.setTitleText(getSelectedCalendarName(), null);
        }
    }

    /**
     * Built from the cached calendars list, so it is empty until a load has run.
     */
    @Override
    public ArrayList<PickerItem> getPickerItems() {
        ArrayList<PickerItem> items = new ArrayList();
        for (CalendarEntity calendarEntity : calendars) {
            items.add(new LabeledItem(calendarEntity.name, Long.valueOf(calendarEntity.rowId)));
        }
        return items;
    }

    @Override
    public Object getPayload() {
        return getSelectedCalendarId();
    }

    @Override
    public View.OnClickListener getPrimaryClickListener() {
        return new TimetableAddClickListener(this);
    }

    boolean isIncludeEmptyTime() {
        return PreferenceUtils.getBoolean(getActivity(), "time_table_include_empty_time", false);
    }

    public Long getSelectedCalendarId() {
        return selectedCalendarId;
    }

    @Override
    public void onPrevRequested() {
    }

    public String getSelectedCalendarName() {
        return getCalendarName(selectedCalendarId);
    }

    @Override
    public void onNextRequested() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroyView so the receiver never outlives the view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, registerActions());
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }

    /**
     * Each type button logs its own stats code and opens the timetable editor with the matching
     * category.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.time_table_type_university) {
            PWENclicksManager.getSharedInstance().sendData("ttp.uni");
            WriteTimetableActivity.startTimetable(getActivity(), CalendarCategory.UNIVERSITY);
        } else if (id == R.id.time_table_type_highSchool) {
            PWENclicksManager.getSharedInstance().sendData("ttp.hi");
            WriteTimetableActivity.startTimetable(getActivity(), CalendarCategory.HIGH_SCHOOL);
        } else if (id == R.id.time_table_type_middleSchool) {
            PWENclicksManager.getSharedInstance().sendData("ttp.mi");
            WriteTimetableActivity.startTimetable(getActivity(), CalendarCategory.MIDDLE_SCHOOL);
        } else if (id == R.id.time_table_type_elementarySchool) {
            PWENclicksManager.getSharedInstance().sendData("ttp.ele");
            WriteTimetableActivity.startTimetable(getActivity(), CalendarCategory.ELEMENTARY_SCHOOL);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The assignments below must come before refreshScreen: it uses emptyView, toolbarHost,
        // infoTitleLayout and drawView.
        rootView = inflater.inflate(R.layout.timetable_view, container, false);
        emptyView = rootView.findViewById(R.id.timetable_empty_view);
        // The host activity must implement CalendarViewRenderer, or this cast throws.
        toolbarHost = (CalendarViewRenderer) getActivity();
        infoTitleLayout = (LinearLayout) rootView.findViewById(R.id.timetable_info_title);
        initViews();
        refreshScreen();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
