/*
 * Configures one widget instance. It reads the widget id, widget type and fromUser flag from the
 * launching intent, falling back to the provider info for the type. With an invalid id the screen
 * finishes at once with RESULT_CANCELED. Otherwise applyWidgetSettings loads the saved skin and
 * alpha, marks the skin button, draws the sample icon, and shows exactly one option layer for the
 * type: calendar spinner, timetable spinner or D-day spinner. Each layer's list is filled only
 * when logged in. The chosen values sit in fields (selectedSkin, timeTableId, the spinners,
 * ddayModCheck) that the listener objects built with this activity work against. Returning from
 * the calendar app reapplies the settings.
 */
package com.nhn.android.calendar.ui.widget;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.logcode.LogCodes;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventRef;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.manage.ManageListBuilder;
import com.nhn.android.calendar.passcode.PasscodeMonitor;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.ui.adapter.ObjectSpinnerAdapter;
import com.nhn.android.calendar.ui.manage.TodoEditTarget;
import com.nhn.android.calendar.ui.widget.config.WidgetPreferences;
import com.nhn.android.calendar.urlscheme.CalendarDelegatorActivity;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.ListUtils;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget configuration screen.
 */
public class WidgetConfigActivity extends FragmentActivity {
	/** Log tag. */
	private static final String LOG_TAG = CalendarLog.getTag(WidgetConfigActivity.class);

	/** Widget application id. */
	int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	/** Launched by using home. */
	boolean fromUser = false;

	/** Whether timetable initialzed or not. */
	boolean timeTableLoaded = false;

	/** Whether DDday initialized or not. */
	boolean ddayLoaded = false;

	/** Whether calendar initialized or not. */
	boolean calendarLoaded = false;

	/** Whether calendar initialized or not. */
	boolean monthLoaded = false;

	/** Request code for starting the calendar from this screen. */
	private static final int REQUEST_CODE_DELEGATOR = 1;

	/** Calendar list adapter. */
	private ObjectSpinnerAdapter<WidgetItem> calendarAdapter;

	/** Dday list adapter. */
	private ObjectSpinnerAdapter<WidgetListItem> ddayAdapter;

	/** Current widget configuration type. */
	private WidgetType widgetType = null;

	/** Widget spinner. */
	Spinner calendarSpinner;

	/** Widget skin buttons. */
	List<ImageButton> skinButtons = new ArrayList<ImageButton>();

	/** Time table spinner. */
	private Spinner timeTableSpinner;

	/** Selected time table. */
	long timeTableId = -1;

	/** Selected skin. */
	int selectedSkin = 0;

	/** Alpha seek bar. */
	SeekBar alphaSeekBar;

	/** Calendar list. */
	private ArrayList<CalendarEntity> calendars;

	/** Alpha test icon. */
	ImageView sampleIcon;

	/** Click event listener. */
	View.OnClickListener skinClickListener = new SkinSelectListener(this);

	/** Dday spinner. */
	Spinner ddaySpinner;

	/** Spinner selection listener. */
	public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
		/**
		 * One listener class serves both the timetable and calendar spinners, told apart by the
		 * spinner's view id.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			int viewId = parent.getId();

			if (viewId == R.id.time_table_spinner) {
				// The timetable adapter is built from calendars in the same order by
				// getCalendarNames, so the spinner position indexes calendars directly.
				timeTableId = calendars.get(position).rowId;
			} else if (viewId == R.id.calendar_spinner) {
				// The calendar spinner only logs here; the chosen calendar is not stored by this
				// listener.
				PWENclicksManager.getSharedInstance().sendData(LogCodes.wstCal);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** Dday mod Checkbox. */
	CheckBox ddayModCheck;

	/** Save button. */
	View.OnClickListener saveClickListener = new WidgetConfigClickListener(this);

	/** Initialize timetable spinner. */
	private void initTimeTableSpinner() {
		// initTimeTableLayer calls this only when calendars is non-empty, so the adapter always
		// has at least one entry.
		SpinnerSelectionListener spinnerSelectionListener = new SpinnerSelectionListener();
		timeTableSpinner = (Spinner)findViewById(R.id.time_table_spinner);

		// One label per calendar, in calendars order, which keeps positions aligned with
		// onItemSelected.
		ObjectSpinnerAdapter<String> timeTableSpinnerAdapter = new ObjectSpinnerAdapter<String>(this, getCalendarNames(), R.layout.time_table_select_spinner);
		timeTableSpinner.setAdapter(timeTableSpinnerAdapter);
		timeTableSpinner.setOnItemSelectedListener(spinnerSelectionListener);

	}

	/**
	 * Initialize each widget.
	 * 
	 * @param type
	 *            Widget type
	 */
	private void applyWidgetSettings(WidgetType type) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetConfigActivity.this);
		AppWidgetProviderInfo providerInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);

		// Without provider info for the id, for example an invalid or already-deleted id, the
		// screen is left unset.
		if (providerInfo == null || providerInfo.provider == null) {
			return;
		}

		// A type missing from the intent is derived from the widget's provider class.
		if (type == null) {
			type = WidgetType.fromProviderInfo(providerInfo);
		}
		// Skin settings are looked up by provider class name, and by widget id unless the id is
		// invalid, in which case null is passed.
		WidgetSettings preference = WidgetPreferences.loadSkinInfo(providerInfo.provider.getClassName(),
			appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID ? null : appWidgetId);
		// skinIndex counts into skinButtons in the order onCreate adds them (0 transparent black
		// through 5 black line), the same numbering applySkin's switch uses.
		int skinIndex = preference.getSkinType();
		try {
			ImageButton targetSkinBtn = skinButtons.get(skinIndex);
			for (ImageButton skinButton : skinButtons) {
				if (skinButton.equals(targetSkinBtn)) {
					skinButton.setSelected(true);
					selectedSkin = skinIndex;
				} else {
					skinButton.setSelected(false);
				}
			}
		} catch (Exception e) {
			CalendarLog.errorWithException(LOG_TAG, "", e);
			skinButtons.get(0).setSelected(true);
		}
		// Saved alpha is a 0–100 value: 80 gives seek-bar progress 20 and a background alpha of
		// (int)(80 × 2.55) = 204 out of 255.
		int progress = 100 - preference.getAlpha();
		alphaSeekBar.setProgress(progress);

		applySkin(skinIndex);

		// show alpha value
		sampleIcon.getBackground().setAlpha((int)(preference.getAlpha() * 2.55f));
		sampleIcon.invalidate();

		findViewById(R.id.dday_layer).setVisibility(View.GONE);
		findViewById(R.id.calendar_layer).setVisibility(View.GONE);
		findViewById(R.id.time_table_layer).setVisibility(View.GONE);

		// All month and list types share the calendar layer.
		if (type == WidgetType.MONTH4_4 || type == WidgetType.MONTH5_4 || type == WidgetType.MONTH5_5 || type == WidgetType.LIST4_2 || type == WidgetType.LIST4_4) {
			findViewById(R.id.calendar_layer).setVisibility(View.VISIBLE);
			initCalendarLayer();

			monthLoaded = true;
		} else if (type == WidgetType.TIME_TABLE4_4) {
			findViewById(R.id.time_table_layer).setVisibility(View.VISIBLE);
			initTimeTableLayer();
		} else if (type == WidgetType.DDAY) {
			findViewById(R.id.dday_layer).setVisibility(View.VISIBLE);
			ddayLoaded = true;
			initDdayLayer();
		}

	}

	/** Initialize calendar spinner. */
	private void initCalendarSpinner() {
		// calendarSpinner stays null until initCalendarLayer assigns it.
		if (calendarSpinner != null) {

			SpinnerSelectionListener spinnerListener = new SpinnerSelectionListener();
			calendarSpinner.setOnItemSelectedListener(spinnerListener);

		}
	}

	/**
	 * Display skin image.
	 * 
	 * @param skinIndex
	 *            skin index
	 */
	void applySkin(int skinIndex) {
		// Defaults apply to case 0 and the default case, which only switch the icon to white.
		int backgroundResId = R.drawable.widget_background;
		int iconResId = R.drawable.widget_sample_gray;
		int paddingBottom = 0;
		switch (skinIndex) {
			case 0: // transparent black
				iconResId = R.drawable.widget_sample_white;
				paddingBottom = 0;
				break;
			case 1: // white
				backgroundResId = R.drawable.widget_bg_white;
				iconResId = R.drawable.widget_sample_gray;
				paddingBottom = 0;
				break;
			case 2: // purple bold
				backgroundResId = R.drawable.widget_bg_purple_bold_day;
				iconResId = R.drawable.widget_sample_gray;
				// Purple bold adds 7 dp converted to pixels, e.g. 14 px at a dp scale of 2.0. It
				// is passed to setPadding as the top value.
				paddingBottom = (int)(7 * CalendarApp.getDpScale());
				break;
			case 3: // glass
				backgroundResId = R.drawable.widget_bg_glass;
				iconResId = R.drawable.widget_sample_white;
				paddingBottom = 0;
				break;
			case 4: // white line
				backgroundResId = R.drawable.widget_bg_white_line;
				iconResId = R.drawable.widget_sample_white;
				paddingBottom = 0;
				break;
			case 5: // black line
				backgroundResId = R.drawable.widget_bg_black_line;
				iconResId = R.drawable.widget_sample_black;
				paddingBottom = 0;
				break;
			default: // default is transparent black
				iconResId = R.drawable.widget_sample_white;
				paddingBottom = 0;
				break;
		}
		sampleIcon.setImageResource(iconResId);

		sampleIcon.setBackgroundResource(backgroundResId);
		sampleIcon.setPadding(0, paddingBottom, 0, 0);
	}

	/**
	 * Send log.
	 * 
	 * @param type
	 *            the type of widget
	 */
	private void sendSettingsLog(WidgetType type) {
		// One log code per widget type; a null or unlisted type sends nothing.
		if (type == WidgetType.MONTH4_4) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.wgm44set);
		} else if (type == WidgetType.MONTH5_5) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.wgm55set);
		} else if (type == WidgetType.MONTH5_4) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.wgm54set);
		} else if (type == WidgetType.LIST4_2) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.wgl42set);
		} else if (type == WidgetType.LIST4_4) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.wgl44set);
		} else if (type == WidgetType.TODO4_2) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.wgt42set);
		} else if (type == WidgetType.TODO5_4) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.wgt54set);
		} else if (type == WidgetType.TODO4_4) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.wgt44set);
		} else if (type == WidgetType.DDAY) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.wgy21set);
		} else if (type == WidgetType.TIME_TABLE4_4) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.wtt44set);
		}
	}

	/** Get time table names. */
	private String[] getCalendarNames() {
		final ArrayList<String> calendarNames = new ArrayList<String>();
		for (CalendarEntity calendarEntity : calendars) {
			// One timetable lookup per calendar; each label is the calendar name, a space, and the
			// compact semester start–end range.
			TimetableSettings timetableSetting = WidgetDataProvider.getInstance(getApplicationContext()).getTimetable(calendarEntity.rowId);

			calendarNames.add(calendarEntity.name + " " + DateRange.formatCompact(timetableSetting.semesterStartDate, timetableSetting.semesterEndDate));
		}
		return calendarNames.toArray(new String[calendarNames.size()]);
	}

	/** Initialize calendar layer in the screen. */
	private void initCalendarLayer() {
		// calendarList stays null when logged out, leaving only the all-calendars entry.
		ArrayList<TodoEditTarget> calendarList = null;
		ArrayList<WidgetItem> items = new ArrayList<WidgetItem>();
		if (AuthManager.getAuth().isLoggedIn()) {

			ManageListBuilder manageListBuilder = new ManageListBuilder();
			calendarList = manageListBuilder.buildManageList();
		}

		if (calendarList != null) {

			for (TodoEditTarget calendar : calendarList) {
				// Entries flagged new are skipped.
				if (calendar.isNew())
					continue;

				WidgetItem item = new WidgetItem();
				CalendarEntity calendarEntity = calendar.color;
				if (calendarEntity == null)
					calendarEntity = calendar.todoGroup.toTodo();

				item.setId(calendarEntity.rowId);
				item.setName(calendarEntity.name);
				item.setCalendar(calendarEntity.calendarKind);

				items.add(item);
			}
		}
		TextView calendarCount = (TextView)findViewById(R.id.calendar_count);
		calendarSpinner = (Spinner)findViewById(R.id.calendar_spinner);

		// Both branches put the all-calendars entry, id -10, at position 0. With none listed the
		// spinner is disabled and the count is 0; with 3 calendars the list holds 4 and the count
		// shows 3.
		if (items.size() == 0) {
			items.add(0, new WidgetItem(-10L, getString(R.string.all_calendar)));
			findViewById(R.id.calendar_spinner).setEnabled(false);
			calendarCount.setText("0");

			calendarSpinner.setEnabled(false);
		} else {
			items.add(0, new WidgetItem(-10L, getString(R.string.all_calendar)));
			findViewById(R.id.calendar_spinner).setEnabled(true);
			calendarCount.setText(String.valueOf(items.size() - 1));

			calendarSpinner.setEnabled(true);
		}

		WidgetItem[] results = new WidgetItem[items.size()];
		items.toArray(results);
		calendarAdapter = new ObjectSpinnerAdapter<WidgetItem>(this, results, R.layout.widget_goal_select_spinner);
		calendarSpinner.setAdapter(calendarAdapter);
		// The saved id and kind are read by widget id for matching against the list.
		long selectedId = WidgetPreferences.getCalendarId(appWidgetId);
		CalendarKind calendarType = WidgetPreferences.getCalendarType(appWidgetId);

		// An id of 0 means nothing saved, so the spinner keeps position 0. Otherwise both id and
		// kind must match; each miss before the hit sets position 0, so an unmatched saved value
		// also ends at 0.
		if (selectedId != 0) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getId() == selectedId && items.get(i).getCalendar() == calendarType) {
					calendarSpinner.setSelection(i);
					break;
				} else {
					calendarSpinner.setSelection(0);
				}
			}
		}

		// The listener is attached after the adapter and initial selection are in place.
		initCalendarSpinner();
	}

	/** Initialize Dday layer on the screen. */
	private void initDdayLayer() {
		// Logged out leaves eventRefs null, which the isNotEmpty check treats as empty.
		ArrayList<EventRef> eventRefs = null;
		if (AuthManager.getAuth().isLoggedIn()) {

			eventRefs = WidgetDataProvider.getInstance(getApplicationContext()).getDdayList();
		}

		ArrayList<WidgetListItem> items = new ArrayList<WidgetListItem>();
		ddayModCheck = (CheckBox)findViewById(R.id.dday_mod_check);

		if (ListUtils.isNotEmpty(eventRefs)) {
			long selectedId = WidgetPreferences.getDdayScheduleId(appWidgetId);
			boolean isModed = WidgetPreferences.isDdayModed(appWidgetId);

			for (EventRef ref : eventRefs) {

				// Refs whose event bundle is null are skipped, so items can hold fewer entries
				// than eventRefs.
				EventBundle eventBundle = WidgetDataProvider.getInstance(getApplicationContext()).getEventBundle(ref.eventId);
				if (eventBundle != null) {
					// Label is the calendar's display name, a space and the schedule content. Item
					// id is the schedule localId, the value the saved D-day id is compared with.
					String displayName = WidgetDataProvider.getInstance(getApplicationContext()).getCalendarById(eventBundle.getSchedule().calendarId).getDisplayName() + " " + eventBundle.getSchedule().content;
					WidgetListItem item = new WidgetListItem(displayName, eventBundle.getSchedule().localId);

					items.add(item);
				}

			}

			// ddaySpinner is assigned only when there are refs; otherwise it stays as it was.
			ddaySpinner = (Spinner)findViewById(R.id.dday_spinner);
			ddayModCheck.setChecked(isModed);
			ddayModCheck.setOnClickListener(new OneDayCheckListener(WidgetConfigActivity.this));

			WidgetListItem[] results = new WidgetListItem[items.size()];
			items.toArray(results);
			ddayAdapter = new ObjectSpinnerAdapter<WidgetListItem>(this, results, R.layout.widget_dday_select_spinner);
			ddaySpinner.setAdapter(ddayAdapter);

			// Same selection rule as the calendar spinner: 0 means none saved, and any miss leaves
			// position 0.
			if (selectedId != 0) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).getId() == selectedId) {
						ddaySpinner.setSelection(i);
						break;
					} else {
						ddaySpinner.setSelection(0);
					}
				}
			}
		}
		// Covers logged out, no refs, and all bundles missing: spinner and mod option are hidden
		// and the empty message shown.
		if (items.size() == 0) {
			findViewById(R.id.dday_spinner).setVisibility(View.GONE);
			findViewById(R.id.dday_mod).setVisibility(View.GONE);

			findViewById(R.id.dday_empty_msg_btn).setVisibility(View.VISIBLE);
			ddayModCheck.setVisibility(View.GONE);
			TextView ddayCount = (TextView)findViewById(R.id.dday_count);
			ddayCount.setText(String.valueOf(0));
		} else {
			TextView ddayCount = (TextView)findViewById(R.id.dday_count);
			ddayCount.setText(String.valueOf(items.size()));

			findViewById(R.id.dday_spinner).setVisibility(View.VISIBLE);
			findViewById(R.id.dday_mod).setVisibility(View.VISIBLE);

			ddayModCheck.setVisibility(View.VISIBLE);

			findViewById(R.id.dday_empty_msg_btn).setVisibility(View.GONE);
		}
	}

	/** Initialize time table list in the screen. */
	private void initTimeTableLayer() {
		// When logged out, calendars is not loaded here and keeps its previous value, initially
		// null.
		if (AuthManager.getAuth().isLoggedIn()) {
			// 달력 목록
			calendars = WidgetDataProvider.getInstance(getApplicationContext()).getTimetableCalendars();
		}

		if (ListUtils.isNullOrEmpty(calendars)) {
			findViewById(R.id.time_table_spinner).setVisibility(View.GONE);
			findViewById(R.id.time_table_empty_msg).setVisibility(View.VISIBLE);
		} else {
			// The adapter is set before any setSelection below.
			initTimeTableSpinner();

			// load preference
			String timeTableCalendar = WidgetPreferences.getTimeTableCalendar(appWidgetId);

			// A stored "-1" means nothing saved: the first calendar's row id is used and the
			// spinner stays at position 0. Otherwise the string is parsed as a row id; if none
			// matches, timeTableId keeps its prior value.
			if (TextUtils.equals(timeTableCalendar, "-1")) { // 기본값이 없다면
				timeTableId = calendars.get(0).rowId;
			} else {
				long rowId = Long.parseLong(timeTableCalendar);
				for (int i = 0; i < calendars.size(); i++) {
					CalendarEntity calendarEntity = calendars.get(i);

					if (calendarEntity.rowId == rowId) {
						timeTableId = calendarEntity.rowId;
						timeTableSpinner.setSelection(i);
					}
				}
			}
		}

		// Set even when the list is empty.
		timeTableLoaded = true;
	}

	/**
	 * Delete the widget.
	 * 
	 * @param id
	 *            the id of widget
	 */
	public void deleteAppWidget(int id) {
		// Deletes the widget id through an AppWidgetHost.
		new AppWidgetHost(this, REQUEST_CODE_DELEGATOR).deleteAppWidgetId(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only returns from onClickStartApplication's launch rebuild the screen, so lists reflect
		// what changed in the calendar app.
		if (requestCode == REQUEST_CODE_DELEGATOR) {
			applyWidgetSettings(widgetType);
		}
	}

	@Override
	public void onBackPressed() {
		// fromUser false means the host started this screen while placing the widget. Backing out
		// then deletes the id and returns RESULT_CANCELED with the id extra; otherwise the home
		// screen is opened.
		if (!fromUser) {

			deleteAppWidget(appWidgetId);
			final Intent intent = new Intent();

			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			setResult(RESULT_CANCELED, intent);
			finish();
		} else {
			// back to home
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(homeIntent);

			finish();
		}
	}

	/**
	 * On click listener to start the application.
	 * 
	 * @param view
	 *            the clicked view
	 */
	public void onClickStartApplication(View view) {
		Intent intent = new Intent(this, CalendarDelegatorActivity.class);
		// These extras ask the delegator to open the month screen; its result returns under
		// REQUEST_CODE_DELEGATOR.
		intent.putExtra("WIDGET_MODE", "targetExecute");
		intent.putExtra("target", ScreenType.MONTH);
		startActivityForResult(intent, REQUEST_CODE_DELEGATOR);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(PasscodeMonitor.withIgnorePasscode(savedInstanceState));
		// Set first so that leaving by any path before a save reports a cancel to the host.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.widget_config);

		sampleIcon = (ImageView)findViewById(R.id.sample_icon);
		sampleIcon.setAlpha(255);

		// The order of these six adds defines skin indexes 0–5, matching applySkin and the saved
		// skin type.
		skinButtons.add((ImageButton)findViewById(R.id.skin_transparent_black));
		skinButtons.add((ImageButton)findViewById(R.id.skin_white));
		skinButtons.add((ImageButton)findViewById(R.id.skin_purple_bold));
		skinButtons.add((ImageButton)findViewById(R.id.skin_glass));
		skinButtons.add((ImageButton)findViewById(R.id.skin_white_line));
		skinButtons.add((ImageButton)findViewById(R.id.skin_black_line));

		for (ImageButton skinButton : skinButtons) {
			skinButton.setOnClickListener(skinClickListener);
		}

		findViewById(R.id.btn_cancel).setOnClickListener(new BackButtonListener(WidgetConfigActivity.this));

		alphaSeekBar = (SeekBar)findViewById(R.id.seek_alpha);
		alphaSeekBar.setOnSeekBarChangeListener(new AlphaSeekBarListener(this));

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			// With no "widgetType" extra, -1 is passed; a null result falls back to the provider
			// info below.
			widgetType = WidgetType.fromId(extras.getInt("widgetType", -1));
			fromUser = extras.getBoolean("fromUser", false);
		}

		if (widgetType == null) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			AppWidgetProviderInfo providerInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);

			if (providerInfo != null && providerInfo.provider != null) {
				widgetType = WidgetType.fromProviderInfo(providerInfo);
			}
		}

		// Runs even for an invalid id; a null type sends nothing.
		sendSettingsLog(widgetType);

		// With an invalid id the screen finishes with the RESULT_CANCELED set above, and the save
		// listener is never attached.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		} else {
			applyWidgetSettings(widgetType);

			// save Button
			findViewById(R.id.btn_save).setOnClickListener(saveClickListener);
		}
	}

}
