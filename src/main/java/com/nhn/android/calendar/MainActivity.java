/*
 * Runs the main calendar screen: one activity that swaps month, week, day, to-do, timetable and
 * anniversary fragments inside fixed containers, with a navigation bar on top, a slide-in side
 * menu and a slide-down picker. onCreate binds views, reads intent extras (splash, forced location
 * update, a write-activity redirect, notification targets), sets up the side menu and picks the
 * first view, then starts login through checkAuthAndStart, whose refresh clears caches, starts
 * services, loads the profile and schedules a sync. Control passes from menu taps through
 * onChangeMainView and switchMainView into showMainFragment, which records the new fragment in
 * currentFragment and currentViewType. The static currentMainView and pickerType decide logging,
 * colours, titles and which picker is built, so switchMainView must set them before the picker or
 * title code runs. A notification target is kept in the pending fields until openTargetEvent opens
 * it or clearPendingTarget drops it.
 */
package com.nhn.android.calendar;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.squareup.otto.Subscribe;
import com.nhn.android.calendar.agreement.AgreementManager;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.auth.ExternalAccountAuthFail;
import com.nhn.android.calendar.bus.event.LocationEvent;
import com.nhn.android.calendar.cache.CalendarCache;
import com.nhn.android.calendar.cache.SyncCalendarCache;
import com.nhn.android.calendar.common.LocaleUtil;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.ExternalAccountManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.data.ReminderIdResolver;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateFormatCache;
import com.nhn.android.calendar.db.UserRepository;
import com.nhn.android.calendar.logcode.LogCodes;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.PlanMode;
import com.nhn.android.calendar.location.LocationSettings;
import com.nhn.android.calendar.passcode.PasscodeNavigator;
import com.nhn.android.calendar.permission.PermissionType;
import com.nhn.android.calendar.permission.callback.ClearCacheCallback;
import com.nhn.android.calendar.permission.callback.ContextCallback;
import com.nhn.android.calendar.push.NotificationType;
import com.nhn.android.calendar.request.ProfileRequest;
import com.nhn.android.calendar.base.BaseFragment;
import com.nhn.android.calendar.base.PickerType;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.service.TickListener;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync3.ActionReceiver;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.anniversary.AnniversaryViewFragment;
import com.nhn.android.calendar.ui.callback.CalendarViewRenderer;
import com.nhn.android.calendar.ui.callback.MainViewListener;
import com.nhn.android.calendar.ui.callback.NavigationListener;
import com.nhn.android.calendar.ui.callback.PickerListener;
import com.nhn.android.calendar.ui.callback.TodoListener;
import com.nhn.android.calendar.ui.control.BannerDialog;
import com.nhn.android.calendar.ui.control.CircleStickerView;
import com.nhn.android.calendar.ui.day.DayListFragment;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.ui.invitation.InvitationListActivity;
import com.nhn.android.calendar.ui.manage.CalendarListActivity;
import com.nhn.android.calendar.ui.month.MonthViewFragment;
import com.nhn.android.calendar.ui.picker.DayItem;
import com.nhn.android.calendar.ui.picker.HorizontalPickerFragment;
import com.nhn.android.calendar.ui.picker.LabeledItem;
import com.nhn.android.calendar.ui.picker.MonthItem;
import com.nhn.android.calendar.ui.picker.PickerCallback;
import com.nhn.android.calendar.ui.picker.PickerFragment;
import com.nhn.android.calendar.ui.picker.PickerItem;
import com.nhn.android.calendar.ui.picker.TwoDigitItem;
import com.nhn.android.calendar.ui.picker.WheelDatePickerDialog;
import com.nhn.android.calendar.ui.picker.YearItem;
import com.nhn.android.calendar.ui.search.SearchViewActivity;
import com.nhn.android.calendar.ui.setting.SettingViewActivity;
import com.nhn.android.calendar.ui.timetable.TimetableFragment;
import com.nhn.android.calendar.ui.todo.TodoFragment;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.ui.weektime.WeekTimeFragment;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.calendar.ui.write.WriteAnniversaryActivity;
import com.nhn.android.calendar.ui.write.WriteEventActivity;
import com.nhn.android.calendar.ui.write.WriteSubjectActivity;
import com.nhn.android.calendar.ui.write.WriteTodoActivity;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.ErrorReporter;
import com.nhn.android.calendar.util.ListUtils;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.calendar.weather.WeatherUpdater;
import com.nhn.android.lcs.LCSProxy;
import com.nhn.android.navernotice.NaverNoticeManager;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;
import com.nhn.pwe.android.common.util.PWEPackageUtil;

import java.util.ArrayList;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, UserIdLoader.UserIdCallback,
		Refreshable, MainViewListener, CalendarViewRenderer, PickerListener, TodoListener {

	/**
	 * Read in onCreate with a default of true; false skips the splash check and calls
	 * checkAuthAndStart at once.
	 */
	public static final String EXTRA_IS_SHOW_SPLASH_KEY = "EXTRA_IS_SHOW_SPLASH";
	/**
	 * Read in onCreate; refresh hands the value to the location agreement request once and then
	 * sets forceLocationUpdate back to false.
	 */
	public static final String EXTRA_IS_NEED_FORCE_LOCATION_UPDATE_KEY = "EXTRA_IS_NEED_FORCE_LOCATION_UPDATE";
	public static final String TARGET_VIEW_KEY = "targetView";
	
	public static final int MAX_LOCATION_RETRY = 15;
	/**
	 * Length of the side-menu slide in toggleNavigationMenu.
	 */
	public static final int ANIMATION_DURATION_MS = 300;
	/**
	 * Window for the second back press: onBackPressed posts handler message 0 after this delay
	 * once the first press has shown its toast.
	 */
	private static final int REQUEST_DELAY_MS = 2000;

	private static final String TAG = CalendarLog.truncateTag("MainActivity");
	/**
	 * "1" stops the date and time zone check on resume; empty (the default) keeps it.
	 */
	private static final CalendarPrefs.Setting DISABLE_DATE_REFRESH = new CalendarPrefs.Setting("disableDateRefresh");
	/**
	 * Static, so it outlives one activity instance; switchMainView sets PICKER_TYPE_1 for the plan
	 * view, PICKER_TYPE_2 for to-do and timetable and PICKER_TYPE_NONE for anniversaries, and
	 * createPickerFragment builds its picker from it.
	 */
	private static PickerType pickerType = PickerType.PICKER_TYPE_1;
	/**
	 * Static mode shared by logging, theme colour, titles and add actions; initNavigation resets
	 * it to PLAN for each new instance.
	 */
	private static PlanMode currentMainView = PlanMode.PLAN;

	/**
	 * Dip values turned into whole pixels by the screen density with truncation; at density 2.0
	 * the timetable height is 149 px and the default 271 px.
	 */
	private final int timetableHeight = (int) ((74.8 * CalendarApplication.getInstance().getResources().getDisplayMetrics().density));
	private final int defaultHeight = (int) ((135.7 * CalendarApplication.getInstance().getResources().getDisplayMetrics().density));
	/**
	 * Extra drop of the content below the navigation bar while the picker is open; switchMainView
	 * sets timetableHeight for the timetable and defaultHeight for every other mode.
	 */
	private int currentHeight = defaultHeight;

	VelocityTracker velocityTracker;

	/**
	 * Overlays laid over the content while the slide-down picker is open; both share
	 * blockClickListener, and setBlockViewsVisible places and hides them.
	 */
	View blockView;
	View blockUpView;
	
	private boolean forceLocationUpdate;
	RelativeLayout contentFrame;
	
	private View navigationFrame;
	View navigationVisibleFrame;
	View navigationMenuFrame;
	Fragment currentFragment;
	/**
	 * ScreenType of the main fragment on screen; null until the first view is chosen, which is
	 * what lets initMainViewFromIntent run, and PICKER or SEARCH are never stored here.
	 */
	ScreenType currentViewType;

	CalendarPrefs calendarPrefs = new CalendarPrefs();
	private SyncManager syncManager = SyncManager.getInstance();
	/**
	 * Set by the first back press; a further press while it is set lets the activity close.
	 */
	boolean backPressedOnce = false;
	/**
	 * Notification target copied from intent extras by handleNotificationExtras and reset to empty
	 * by clearPendingTarget.
	 */
	String pendingScheduleId = "";
	NotificationType pendingNotiType = null;
	String pendingSelectedDate = "";
	/**
	 * Local id that the reminder resolver returned for the pending notification; 0 means nothing
	 * was found, and each lookup in openNoticeTarget overwrites it.
	 */
	private long pendingTargetId = 0L;
	/**
	 * Set when the passcode lock is active as the target resolves; a PASSWORD_ENTER result that
	 * reports unlocked then opens the target.
	 */
	private boolean passcodeRequired = false;
	/**
	 * Set first thing in onDestroy so late callbacks such as loadProfileImage, showMainFragment
	 * and showLocationAgreement stop touching views.
	 */
	private boolean activityDestroyed = false;

	UserIdLoader userIdLoader;
	TextView profileNameView;
	protected TextView viewTitleView;
	CircleStickerView profileImageView;
	View menuNewIcon;
	View setNewIcon;

	/**
	 * Horizontal picker kept for PICKER_TYPE_1; pickerListFragment below is the list picker for
	 * PICKER_TYPE_2, and onScroll and onRangeChanged feed only the list picker.
	 */
	private HorizontalPickerFragment pickerFragment;
	private PickerFragment pickerListFragment;
	/**
	 * Loading dialog that openNoticeTarget checks to decide whether to show, keep or close the
	 * waiting state.
	 */
	Dialog alertDialog;
	/**
	 * Created on first use in openNoticeTarget; the event manager, schedule service and account
	 * manager below are created lazily the same way.
	 */
	private ReminderIdResolver reminderResolver;
	private EventManager eventManager;
	private ScheduleService scheduleService;
	private ExternalAccountManager accountManager;

	/**
	 * Passed to ensurePermissions when updateWeather finds the location permission missing.
	 */
	private ContextCallback permissionCallback = new ClearCacheCallback();

	/**
	 * Runs the delayed back-press message, the delayed sync start and the posted loading dialog on
	 * the main thread.
	 */
	private Handler mainHandler = new MainHandler(this);

	private View.OnClickListener blockClickListener = new PickerClickListener(this);

	/**
	 * True while a fragment edits content, while switching back from week or day, and while
	 * setEnabled reports animation or lock; openDatePicker and toggleDayWeekView do nothing while
	 * it is true.
	 */
	boolean editMode = false;
	/**
	 * While true, toggleNavigationMenu ignores both opening and closing.
	 */
	boolean navigationLocked = false;

	RequestQueue requestQueue = CalendarApplication.getRequestQueue();
	/**
	 * Listens for ACTION_SYNC_END; refresh registers it and onDestroy unregisters it.
	 */
	TickListener syncReceiver = new MainSyncTask(this);

	/**
	 * Registered in onCreate for the actions of createChangeFilter and unregistered in onDestroy.
	 */
	private ActionReceiver actionReceiver = new MainStateCallback(this);
	private View.OnLongClickListener longClickListener = new AddLongClickListener(this);

	float scrollOffset = 0f;
	private View.OnTouchListener navigationTouchListener = new TodoTouchListener(this);

	private AlertDialog noticeDialog = null;

	/**
	 * Kept so showMigrationFailDialog does not stack a second dialog over one still showing.
	 */
	private AlertDialog migrationFailDialog = null;

	@Override
	protected void onResume() {
		super.onResume();
		// Run on every resume, so a date or time zone change while the app was in the background
		// is noticed on return.
		checkDateChange();
	}

	/**
	 * Compares the stored time zone and today's date with the device; only one of the two cases
	 * fires, and each sends ACTION_CHANGE_TODAY_DATE so listeners redraw. Example: the zone is
	 * unchanged, the stored today is the 31st and the clock shows the 1st of the next month, so
	 * monthDay differs and resetDates runs.
	 */
	private void checkDateChange() {
		if (!isDateRefreshDisabled()) {
			Time now = new Time();
			now.setToNow();
			CalendarDate today = CalendarDate.getToday();
			// Zone check first: when the device zone changed, the zone is replaced and the date
			// comparison is skipped for this resume.
			if (!TextUtils.equals(TimeZoneManager.getInstance().getTimeZone().getID(), TimeZone.getDefault().getID())) {
				TimeZoneManager.getInstance().setTimeZone(TimeZone.getDefault());
				LocalBroadcastManager.getInstance(CalendarApplication.getInstance())
						.sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_TODAY_DATE));
			} else if (today.getYear() != now.year || today.getMonth() != now.month
					|| today.getDayOfMonth() != now.monthDay) {
				TimeZoneManager.getInstance().resetDates();
				LocalBroadcastManager.getInstance(CalendarApplication.getInstance())
						.sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_TODAY_DATE));
			}
		}
	}

	private boolean isDateRefreshDisabled() {
		// Per the setting's own comment, only the value "1" disables the check.
		return calendarPrefs.isEnabled(DISABLE_DATE_REFRESH);
	}

	/**
	 * Writes "0" to the first GPS dialog setting, which isLocationPending reads as no longer
	 * pending.
	 */
	private void clearPendingFlag() {
		calendarPrefs.setSetting(CalendarPrefs.SHOW_FIRST_GPS_DIALOG, "0");
	}

	/**
	 * Picks the first main view only while currentViewType is null, so the second call from
	 * refresh changes nothing once onCreate has chosen. An intent target wins; otherwise the saved
	 * type is used unless the long-press guide flag is on, in which case month is forced.
	 */
	private void initMainViewFromIntent() {
		if (currentViewType == null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null && bundle.containsKey(TARGET_VIEW_KEY)) {
				int targetView = bundle.getInt(TARGET_VIEW_KEY);
				if (targetView == ScreenType.TIMETABLE.getCode()) {
					// Bundle.getLong gives 0 when the key is absent, so a missing id falls into
					// the toast branch and then on to the saved view below.
					long calendarId = bundle.getLong("calendarId");
					if (calendarId > 0L) {
						// The calendar id is stored before switching so the timetable fragment can
						// read which calendar to show.
						calendarPrefs.setSetting(CalendarPrefs.TIMETABLE_VISIBLE, String.valueOf(calendarId));
						onChangeMainView(PlanMode.TIMETABLE);
						return;
					} else {
						ToastUtil.showToast(MainActivity.this, getString(R.string.already_deleted_calendar), 0);
					}
				} else if (targetView == ScreenType.ANNIVERSARY.getCode()) {
					onChangeMainView(PlanMode.ANNIVERSARY);
					return;
				} else if (targetView == ScreenType.TODO.getCode()) {
					onChangeMainView(PlanMode.DO);
					return;
				} else {
					onChangeMainView(PlanMode.PLAN);
					return;
				}
			}

			// Example: the saved code is the WEEK code, PlanMode.fromCalendarType maps it to a
			// mode, and onChangeMainView shows the month first and then the week with startAtFirst
			// set.
			ScreenType screenType = ScreenType.MONTH;
			if (!calendarPrefs.isEnabled(CalendarPrefs.GUIDE_MONTH_VIEW_LONG_PRESS)) {
				screenType = loadSavedViewType();
			}

			onChangeMainView(PlanMode.fromCalendarType(screenType), screenType);
		}
	}

	/**
	 * The stored setting must hold an integer string; Integer.parseInt throws
	 * NumberFormatException on anything else.
	 */
	private ScreenType loadSavedViewType() {
		return ScreenType.fromCode(Integer.parseInt(calendarPrefs
				.getSetting(CalendarPrefs.LAST_GNB_FRAGMENT_TYPE)));
	}

	private void removeCurrentView() {
		removeFragment(currentViewType);
	}

	/**
	 * Month, week and day views get the wheel date dialog; the other views get the slide-down
	 * picker if showPickerFragment can build one. Anniversaries and edit mode get neither.
	 */
	private void openDatePicker() {
		if (currentMainView != PlanMode.ANNIVERSARY && !editMode) {
			if (isMonthView() || isWeekView() || isDayView()) {
				WheelDatePickerDialog dialog = WheelDatePickerDialog.createForViewType(currentViewType,
						TimeZoneManager.getInstance().getCalendarDate());
				dialog.setSelectionListener(new CalendarViewListener(this));
				dialog.show(getFragmentManager(), "WheelDatePickerDialog");
			} else if (showPickerFragment() != null) {
				View contentView = findViewById(R.id.main_content_frame);
				View pickerView = findViewById(R.id.picker_fragment);
				// Example: a 150 px navigation bar and currentHeight 271 move the content to y 421
				// and the picker to y 150, just under the bar.
				int slideHeight = navigationFrame.getHeight();

				ValueAnimator contentMover = ObjectAnimator.ofFloat(contentView, "y", new float[]{currentHeight + slideHeight});
				contentMover.setDuration(300);
				contentMover.setInterpolator(new DecelerateInterpolator());

				ValueAnimator pickerMover = ObjectAnimator.ofFloat(pickerView, "y", new float[]{slideHeight});
				pickerMover.setInterpolator(new DecelerateInterpolator());
				pickerMover.setDuration(300);

				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(contentMover, pickerMover);
				animatorSet.addListener(new MonthViewAnimatorListener(this));
				animatorSet.start();

				// The overlays appear at once at the content's final position, so taps during the
				// 300 ms slide already reach blockClickListener.
				setBlockViewsVisible(true, slideHeight);
			}
		}
	}

	/**
	 * Visible places blockView at the top of the moved content, currentHeight plus the bar height;
	 * hidden sets both overlays to GONE so they stop catching taps.
	 */
	void setBlockViewsVisible(boolean visible, int slideHeight) {
		if (visible) {
			blockUpView.setVisibility(View.VISIBLE);
			blockView.setVisibility(View.VISIBLE);
			blockView.setY(currentHeight + slideHeight);
			return;
		}

		blockUpView.setVisibility(View.GONE);
		blockView.setVisibility(View.GONE);
	}

	final boolean isDayView() {
		return currentViewType == ScreenType.DAY;
	}

	final boolean isWeekView() {
		return currentViewType == ScreenType.WEEK;
	}

	final boolean isMonthView() {
		return currentViewType == ScreenType.MONTH;
	}

	/**
	 * Shows the waiting-invitation count in the profile badge and decides the menu's new icon;
	 * returns before touching views when there is no credential or no connection. Example:
	 * previous count 2 and total 3 in the month view show "3" and the icon; in week or day view
	 * only setNewIcon being visible can turn it on.
	 */
	final void updateProfileCount() {

		if (TextUtils.isEmpty(AuthManager.getAuth().getCredential()) || !CalendarApp.isConnected()) {
			return;
		}

		TextView countView = (TextView) findViewById(R.id.profile_count);
		if (eventManager == null) {
			eventManager = new EventManager();
		}

		if (scheduleService == null) {
			scheduleService = new ScheduleService();
		}

		ArrayList<CalendarEntity> events = eventManager.getVisibleEvents();
		// PREV_INVITED_COUNT must parse as an int; it is only read here, never updated.
		int previousCount = Integer.parseInt(calendarPrefs.getSetting(CalendarPrefs.PREV_INVITED_COUNT));
		int totalCount = scheduleService.countWaitingInvitations(events);
		if (totalCount > 0) {
			countView.setText(String.valueOf(totalCount));
			countView.setVisibility(View.VISIBLE);
		} else {
			countView.setVisibility(View.GONE);
		}
		if ((currentViewType != ScreenType.DAY && currentViewType != ScreenType.WEEK && totalCount > previousCount)
				|| setNewIcon.getVisibility() == View.VISIBLE) {
			setMenuNewIconVisible(true);
		} else {
			setMenuNewIconVisible(false);
		}
	}

	/**
	 * Starts the profile chain: a JSON profile request whose listener is given the bitmap and
	 * error listeners for the image request it makes next; nothing is requested once the activity
	 * is finishing or destroyed.
	 */
	final void loadProfileImage() {
		if (!isFinishing() && !activityDestroyed) {
			final Response.Listener<Bitmap> imageListener = createImageListener();
			final Response.ErrorListener imageErrorListener = createImageErrorListener();
			requestProfile(createProfileResponseListener(imageListener, imageErrorListener), imageErrorListener);
		}
	}

	@NonNull
	private Response.ErrorListener createImageErrorListener() {
		return new NetworkErrorListener(this);
	}

	@NonNull
	private Response.Listener<Bitmap> createImageListener() {
		return new MainBitmapListener(this);
	}

	/**
	 * The consumer service and the other build answer the profile JSON with different listeners;
	 * both share the same error listener used for the JSON request itself.
	 */
	@NonNull
	private Response.Listener<JSONObject> createProfileResponseListener(Response.Listener<Bitmap> imageListener,
			Response.ErrorListener errorListener) {
		return CalendarApp.isConsumerService()
				? new ConsumerProfileResponseListener(this, imageListener, errorListener)
				: new DefaultProfileResponseListener(this, imageListener, errorListener);
	}

	/**
	 * Looks the view up lazily because initNavigation calls this before anything else has set
	 * profileImageView.
	 */
	void resetProfileImage() {
		if (profileImageView == null) {
			profileImageView = (CircleStickerView) findViewById(R.id.profile_image);
		}

		profileImageView.setImageResource(R.drawable.noimage_profile);
	}

	/**
	 * Maps each ScreenType to the tag its fragment is added under in createFragment and
	 * createPickerFragment; returns null for a null type, an unmapped type or a fragment not yet
	 * added.
	 */
	public Fragment findFragment(ScreenType screenType) {
		if (screenType == null) {
			return null;
		}

		FragmentManager fragmentManager = getFragmentManager();
		Fragment fragment = null;
		switch (screenType) {
			case MONTH:
				fragment = fragmentManager.findFragmentByTag("monthviewfragment");
				break;

			case WEEK:
				fragment = fragmentManager.findFragmentByTag("weektimefragment");
				break;

			case DAY:
				fragment = fragmentManager.findFragmentByTag("daylistfragment");
				break;

			case TODO:
				fragment = fragmentManager.findFragmentByTag("todoviewfragment");
				break;

			case ANNIVERSARY:
				fragment = fragmentManager.findFragmentByTag("anniversary_view_fragment");
				break;

			case TIMETABLE:
				fragment = fragmentManager.findFragmentByTag("timetable_fragment");
				break;

			case PICKER:
				fragment = fragmentManager.findFragmentByTag("picker_fragment");
				break;

			case SEARCH:
				fragment = fragmentManager.findFragmentByTag("search_view_fragment");
				break;

			default:
				break;
		}

		return fragment;
	}

	/**
	 * The tag check keeps one dialog at a time, and showLocationAgreement uses the same tag, so an
	 * open location dialog also blocks this one. commitAllowingStateLoss lets the add run after
	 * state is saved, at the cost that it may be lost if the activity is recreated.
	 */
	final void showManualSyncDialog() {
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager.findFragmentByTag("AlertDialogFragment") == null) {
			AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(AbstractWriteActivity.WriteType.EVENT,
					null, getString(R.string.alert_manual_sync), false);
			dialogFragment.setListener(new SettingsActionListener(this));
			dialogFragment.setCancelable(false);
			if (!isFinishing()) {
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.add(dialogFragment, "AlertDialogFragment");
				transaction.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Copies the navigation bar into the given canvas through its drawing cache, creating a canvas
	 * or a dithered paint when null is passed; the cache is on only for the one draw, and
	 * setEnabled(false) later destroys it.
	 */
	@Override
	public Canvas drawOverlay(Canvas canvas, Paint drawPaint) {
		if (canvas == null) {
			canvas = new Canvas();
		}

		if (drawPaint == null) {
			drawPaint = new Paint();
			drawPaint.setAntiAlias(false);
			drawPaint.setDither(true);
		}

		navigationFrame.setDrawingCacheEnabled(true);
		canvas.drawBitmap(navigationFrame.getDrawingCache(), 0f, 0f, drawPaint);
		navigationFrame.setDrawingCacheEnabled(false);
		return canvas;
	}

	/**
	 * Paints both the navigation bar and the hidden colour view with the current mode's colour.
	 */
	private void applyThemeColor() {
		navigationFrame.setBackgroundColor(currentMainView.getColor());
		View hiddenColorView = findViewById(R.id.hidden_color_view);
		hiddenColorView.setBackgroundColor(currentMainView.getColor());
	}

	private boolean isNavigationShown() {
		// isShown is true only when the menu frame and all of its ancestors are visible.
		return navigationMenuFrame.isShown();
	}

	/**
	 * Launches the package named by a string resource when it is installed, adding the launcher
	 * category and task flags; if no launch intent is found nothing happens. When not installed a
	 * banner dialog offers the install link from resources.
	 */
	private void openPortalApp() {
		String packageName = getString(com.nhn.android.welogin.R.string.pwe_navigation_bar_naver_packagename);
		boolean installed = PWEPackageUtil.isInstalled(this, packageName);

		if (installed) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);

			if (intent != null) {
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(intent);
			}

		} else {
			BannerDialog bannerDialog = new BannerDialog(this);
			String appName = getString(R.string.app_banner_naver_app_name);
			String installUrl = getString(R.string.app_banner_naver_installurl);
			bannerDialog.setTitle(getString(R.string.app_banner_alert_title, appName));
			bannerDialog.setMessage(getString(R.string.app_banner_alert_message, appName));
			bannerDialog.setPositiveButton(R.string.app_banner_alert_install, new InstallClickListener(this, installUrl));
			bannerDialog.setNegativeButton(R.string.app_banner_alert_later, new DismissClickListener(this));
			bannerDialog.show();
		}

	}

	/**
	 * Logs the view-type tap only for the to-do and timetable modes; the other modes send nothing.
	 */
	private void sendViewTypeLog() {
		if (currentMainView == PlanMode.DO) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.tdlVtype);
		} else if (currentMainView == PlanMode.TIMETABLE) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.ttbVtype);
		}
	}

	private void sendMenuLog() {
		if (currentMainView == PlanMode.DO) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.tdlMenu);
		} else if (currentMainView == PlanMode.TIMETABLE) {
			// The timetable logs a different menu code while its fragment reports the empty state.
			if (TimetableFragment.isEmptyState) {
				PWENclicksManager.getSharedInstance().sendData(LogCodes.ttpMenu);
			} else {
				PWENclicksManager.getSharedInstance().sendData(LogCodes.ttbMenu);
			}
		} else if (currentMainView == PlanMode.ANNIVERSARY) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.annMenu);
		} else if (currentMainView == PlanMode.PLAN) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.mnlMenu);
		}
	}

	/**
	 * Inside the plan mode the code depends on the view: month, day, and otherwise week.
	 */
	private void sendAddLog() {
		if (currentMainView == PlanMode.DO) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.tdlAdd);
		} else if (currentMainView == PlanMode.TIMETABLE) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.ttbSbjadd);
		} else if (currentMainView == PlanMode.ANNIVERSARY) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.annAdd);
		} else if (currentMainView == PlanMode.PLAN) {
			if (isMonthView()) {
				PWENclicksManager.getSharedInstance().sendData(LogCodes.mnlAdd);
			} else if (isDayView()) {
				PWENclicksManager.getSharedInstance().sendData(LogCodes.lsvAdd);
			} else {
				PWENclicksManager.getSharedInstance().sendData(LogCodes.tmvAdd);
			}
		}
	}

	/**
	 * Flips the default-type setting and moves to the other view: when it was enabled it is
	 * written "0" and the day view opens, otherwise "1" and the week view opens.
	 */
	private void toggleDayWeekView() {
		if (!editMode) {

			CalendarPrefs prefs = new CalendarPrefs();
			boolean toDay = prefs.isEnabled(CalendarPrefs.WEEK_VIEW_DEFAULT_TYPE);
			prefs.setSetting(CalendarPrefs.WEEK_VIEW_DEFAULT_TYPE, toDay ? "0" : "1");

			if (toDay) {
				PWENclicksManager.getSharedInstance().sendData(LogCodes.tmvListv);
				onChangeMainView(ScreenType.DAY);
			} else {
				PWENclicksManager.getSharedInstance().sendData(LogCodes.lsvTimev);
				onChangeMainView(ScreenType.WEEK);
			}
		}
	}

	/**
	 * Brings the navigation bar back to y 0 and the content down to the bar's height over 200 ms;
	 * PaddingAnimationListener gets the content view to finish when the animation ends.
	 */
	private void animateNavigationDown() {
		View contentView = findViewById(R.id.main_content_frame);
		int navigationHeight = navigationFrame.getHeight();

		ValueAnimator navigationAnimator = ObjectAnimator.ofFloat(navigationFrame, "y", new float[]{0f});
		navigationAnimator.setDuration(200);
		navigationAnimator.start();

		ValueAnimator contentAnimator = ObjectAnimator.ofFloat(contentView, "y", new float[]{navigationHeight});
		contentAnimator.setDuration(200);
		contentAnimator.addListener(new PaddingAnimationListener(this, contentView));
		contentAnimator.start();
	}

	/**
	 * Dismisses only a dialog that exists and is showing.
	 */
	private void dismissAlertDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	final void logMigrationFailBackup() {
		ErrorReporter.sendReport("MIGRATION FAIL BACKUP DB");
	}

	/**
	 * Builds a fresh dialog only when none is showing; the cancel button has no listener, so it
	 * just dismisses.
	 */
	public void showMigrationFailDialog() {
		if (migrationFailDialog == null || !migrationFailDialog.isShowing()) {
			migrationFailDialog = new AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.db_migration_fail_send_db_reconfirm)).setNegativeButton(getString(R.string.cancel), null)
					.setPositiveButton(getString(R.string.migration_db_send), new MigrationSendClickListener(this)).create();
			migrationFailDialog.show();
		}
	}

	/**
	 * Resumes the start-up and login flow from child activities; a LOGIN result other than OK or
	 * CANCELED, or any unlisted code, changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		RequestCode code = RequestCode.fromCode(requestCode);

		switch (code) {
			case SPLASH:
				checkAuthAndStart();
				break;

			case GUIDE_ACTIVITY:
				// The guide flag is cleared whatever the result, so the guide is not shown again;
				// declining it closes the app.
				clearGuideFlag();
				if (resultCode == RESULT_OK) {
					showLocationAgreement();
				} else {
					finish();
				}
				break;

			case LOGIN:
				if (resultCode == RESULT_OK) {
					AuthManager.refreshAuth();
					if (AuthManager.isAuthValid()) {
						// The user database is opened before refresh so the synced data has a
						// store.
						openUserDatabase();
						refresh();
					} else {
						finish();
					}

				} else if (resultCode == RESULT_CANCELED) {
					// Cancelling login refreshes auth on a background thread and closes the
					// activity.
					startAuthRefresh();
					finish();
				}
				break;

			case SETTING_ACTIVITY:
				// Leaving settings with invalid auth, for example after logging out, closes the
				// activity.
				if (resultCode == RESULT_CANCELED && !AuthManager.isAuthValid()) {
					startAuthRefresh();
					finish();
				}
				break;

			case INVITATION_ACTIVITY:
				updateProfileCount();
				break;

			case PASSWORD_ENTER:
				// Opens the target only when a notification was waiting behind the passcode lock.
				if (resultCode == PasscodeNavigator.RESULT_UNLOCKED && passcodeRequired) {
					openTargetEvent();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Back closes, in order, the settings container, the side menu, the picker, then steps back
	 * inside the week or day view; only on the plain views does it arm the two-press exit.
	 */
	@Override
	public void onBackPressed() {
		View settingFragmentContainer = findViewById(R.id.setting_fragment_container);
		if (settingFragmentContainer != null && settingFragmentContainer.getVisibility() == View.VISIBLE) {
			settingFragmentContainer.setVisibility(View.GONE);
		} else if (isNavigationShown()) {
			toggleNavigationMenu(false, 0);
		} else {

			if (findFragment(ScreenType.PICKER) != null) {
				hidePicker(300);
			} else {
				if (currentViewType != null) {
					switch (currentViewType) {
						case DAY:
						case WEEK:
							NavigationListener listener = (NavigationListener) findFragment(currentViewType);
							if (listener != null) {
								listener.onPrevious();
							}
							return;

						default:
							break;
					}
				}

				// Second press inside the window: exceptions from the platform back handling are
				// swallowed here.
				if (backPressedOnce) {
					try {
						super.onBackPressed();
					} catch (Exception ignored) {
					}
					return;
				}

				// First press: toast, then handler message 0 after REQUEST_DELAY_MS, and the flag
				// is armed.
				Toast.makeText(this, R.string.gnb_back_btn_mgs, Toast.LENGTH_LONG).show();
				mainHandler.sendEmptyMessageDelayed(0, REQUEST_DELAY_MS);
				backPressedOnce = true;
			}
		}
	}


	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.navigation_frame) {
			sendViewTypeLog();
			openDatePicker();

		} else if (viewId == R.id.view_menu) {
			hideKeyboard();
			sendMenuLog();
			toggleNavigationMenu(true, 0);

		} else if (viewId == R.id.convert_month_button) {
			// editMode is set before onPrevious so the date picker and the week/day toggle ignore
			// taps during the switch; removeFragment sets it back to false when it falls back to
			// the month view.
			if (isWeekView() || isDayView()) {
				String code;
				if (currentViewType != ScreenType.WEEK) {
					code = LogCodes.lsvBack;
				} else {
					code = LogCodes.tmvBack;
				}
				PWENclicksManager.getSharedInstance().sendData(code);
				editMode = true;
				((NavigationListener) findFragment(currentViewType)).onPrevious();
			}

		} else if (viewId == R.id.add_btn) {
			onAddClick();
		} else if (viewId == R.id.todo_sort_btn) {
			((TodoFragment) currentFragment).onDismiss();

		} else if (viewId == R.id.timetable_more_btn) {
			TimetableFragment timetableFragment = (TimetableFragment) currentFragment;
			timetableFragment.onRefresh();

		} else if (viewId == R.id.search) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.mnuSrch);
			ActivityLauncher.startClass(MainActivity.this, SearchViewActivity.class);

		} else if (viewId == R.id.setting) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.mnuSetting);
			ActivityLauncher.startClassForResult(this, SettingViewActivity.class, RequestCode.SETTING_ACTIVITY.getCode());

		} else if (viewId == R.id.manage) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.mnuMng);
			ActivityLauncher.startClass(MainActivity.this, CalendarListActivity.class);

		} else if (viewId == R.id.profile_frame) {
			View profileCountView = findViewById(R.id.profile_count);
			// The invitation list opens only while the badge is visible or invisible, not when
			// updateProfileCount set it GONE.
			if (profileCountView.getVisibility() != View.GONE) {
				PWENclicksManager.getSharedInstance().sendData(LogCodes.mnuInvite);
				ActivityLauncher.startClassForResult(this, InvitationListActivity.class, RequestCode.INVITATION_ACTIVITY.getCode());
			}

		} else {

			if (viewId == R.id.naver_logo) {
				PWENclicksManager.getSharedInstance().sendData(LogCodes.mnuNaver);
				openPortalApp();

			} else if (viewId == R.id.confirm_btn) {
				// The fragment on screen applies its edit and then the toolbar leaves edit mode;
				// cancel below does the same with onEditCancel.
				Fragment fragment = findFragment(currentViewType);
				if (fragment instanceof BaseFragment) {
					((BaseFragment) fragment).onEditConfirm();
				}
				setEditMode(false);
			} else if (viewId == R.id.cancel_btn) {
				Fragment fragment = findFragment(currentViewType);
				if(fragment instanceof BaseFragment){
					((BaseFragment) fragment).onEditCancel();
				}
				setEditMode(false);

			} else if (viewId == R.id.convert_week_day) {
				toggleDayWeekView();

			} else if (viewId == R.id.navigation_empty) {
				toggleNavigationMenu(false, 0);

			}

		}
	}


	/**
	 * True only in the plan mode with the current date inside the CalendarDate bounds, so every
	 * other mode gets false. checkPlanPeriodBounds below gives true outside the plan mode; both
	 * show the same toasts when the date is out of range.
	 */
	final boolean isPlanPeriodValid() {
		boolean valid = false;
		if (currentMainView == PlanMode.PLAN) {
			if (TimeZoneManager.getInstance().getCalendarDate().isBefore(CalendarDate.getStart1971())) {
				ToastUtil.showToast(MainActivity.this, R.string.impossible_prev_period, 0);
			} else if (TimeZoneManager.getInstance().getCalendarDate().isAfter(CalendarDate.getEnd2037())) {
				ToastUtil.showToast(MainActivity.this, R.string.impossible_next_period, 0);
			} else {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Used by onAddClick: blocks writing only when the plan view's date is before or after the
	 * supported range.
	 */
	private boolean checkPlanPeriodBounds() {
		if (currentMainView == PlanMode.PLAN) {
			if (TimeZoneManager.getInstance().getCalendarDate().isBefore(CalendarDate.getStart1971())) {
				ToastUtil.showToast(MainActivity.this, R.string.impossible_prev_period, 0);
				return false;
			} else if (TimeZoneManager.getInstance().getCalendarDate().isAfter(CalendarDate.getEnd2037())) {
				ToastUtil.showToast(MainActivity.this, R.string.impossible_next_period, 0);
				return false;
			}
		}
		return true;
	}

	/**
	 * Slides the menu frame along x by the visible frame's width: opening runs from minus the
	 * width to 0, closing from 0 to minus the width; with a 600 px frame that is -600 to 0.
	 * viewType is 0 for a plain open or close and a menu item id from onChangeMainView(View),
	 * handed on to FoldAnimationListener.
	 */
	private void toggleNavigationMenu(boolean isVisible, int viewType) {
		if (!navigationLocked) {
			if(isVisible) {
				// The frame is made visible before the slide in; it is never hidden here when
				// closing.
				navigationMenuFrame.setVisibility(View.VISIBLE);
			}
			// The width is read fresh on each call, so the frame must already be laid out.
			navigationVisibleFrame = findViewById(R.id.navigation_visible_frame);

			float startX = isVisible ? navigationVisibleFrame.getWidth() * -1 : 0;
			float finalX = !isVisible ? navigationVisibleFrame.getWidth() * -1 : 0;

			ValueAnimator animator = ObjectAnimator.ofFloat(navigationMenuFrame, "x", new float[]{startX, finalX});
			animator.setDuration(ANIMATION_DURATION_MS);
			animator.addListener(new FoldAnimationListener(this, isVisible, viewType));
			animator.start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean isNeedShowSplash = true;
		super.onCreate(savedInstanceState);

		// Counts each creation of the activity.
		PWENclicksManager.getSharedInstance().sendData(LogCodes.exeCnt);

		setContentView(R.layout.activity_main);

		// Created before bindViews; onUserIdReady later fills profileNameView.
		userIdLoader = new UserIdLoader(this);
		bindViews();
		PreferenceStore.setServiceNoAuth(false);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isNeedShowSplash = extras.getBoolean(EXTRA_IS_SHOW_SPLASH_KEY, true);
			forceLocationUpdate = extras.getBoolean(EXTRA_IS_NEED_FORCE_LOCATION_UPDATE_KEY, false);
			// A write-activity target from the intent redirects the same intent to that write
			// activity's class and finishes this activity.
			if (hasExecuteDelegateTarget(extras)) {
				Intent intent = getIntent();
				intent.setClass(this, ActivityLauncher.WriteActivityType.valueOf(extras.getString("executeDelegateTarget")).getActivityClass());
				startActivity(intent);
				finish();
			}
			handleNotificationExtras(extras);
		}
		// The side menu and title views are set up before initMainViewFromIntent, which selects
		// menu items and sets titles.
		initNavigation();
		initMainViewFromIntent();

		// When the splash is shown, checkAuthAndStart runs later from the SPLASH result in
		// onActivityResult.
		if (!isNeedShowSplash || !SplashLauncher.checkSplash(this, 1L)) {
			checkAuthAndStart();
		}

		LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver,
				createChangeFilter());
	}

	/**
	 * Finds the overlays, content frame, new-icon views and profile name; both overlays share
	 * blockClickListener.
	 */
	protected void bindViews() {
		blockView = findViewById(R.id.block_view);
		blockView.setOnClickListener(blockClickListener);
		blockUpView = findViewById(R.id.block_up_view);
		blockUpView.setOnClickListener(blockClickListener);
		contentFrame = (RelativeLayout) findViewById(R.id.content_frame);
		menuNewIcon = findViewById(R.id.menu_new_icon);
		setNewIcon = findViewById(R.id.set_new_icon);
		profileNameView = (TextView) findViewById(R.id.profile_name);
	}

	private boolean hasExecuteDelegateTarget(Bundle extras) {
		return extras != null && extras.containsKey("executeDelegateTarget");
	}

	/**
	 * Both the notification type key and the schedule id must be non-empty; the selected date is
	 * optional and defaults to empty. Called from onCreate and onNewIntent.
	 */
	private void handleNotificationExtras(Bundle extras) {
		if (extras != null) {
			String notiTypeKey = extras.getString("npushNotiType", "");
			String scheduleId = extras.getString("scheduleId", "");
			if (!TextUtils.isEmpty(notiTypeKey) && !TextUtils.isEmpty(scheduleId)) {
				pendingScheduleId = scheduleId;
				pendingNotiType = NotificationType.fromKey(notiTypeKey);
				pendingSelectedDate = extras.getString("selectedDate", "");
				openNoticeTarget(pendingScheduleId, pendingNotiType, pendingSelectedDate);
			}
		}
	}

	/**
	 * Adds a profile request for the environment's contact info URL to the shared Volley queue;
	 * the listeners receive the result on the main thread as Volley does.
	 */
	private void requestProfile(final Response.Listener<JSONObject> profileReponseListener, final Response.ErrorListener errorListener) {
		String url = CalendarApp.getEnvironment().getContactInfoUrl();
		ProfileRequest request = new ProfileRequest(url, null, profileReponseListener, errorListener);

		requestQueue.add(request);
	}

	/**
	 * Reserves room for the timetable more button when the title would reach it. Example: a 500 px
	 * title view and an 80 px button leave 420 px; a 430 px title gets 80 px right padding and a
	 * 400 px title none.
	 */
	private void adjustTitlePadding(String title) {
		View timetableMoreView = contentFrame.findViewById(R.id.timetable_more_btn);
		int moreButtonWidth = timetableMoreView.getWidth();
		int viewWidth = viewTitleView.getWidth() - moreButtonWidth;

		Paint paint = viewTitleView.getPaint();
		float textWidth = paint.measureText(title);
		if (textWidth >= viewWidth) {
			viewTitleView.setPadding(0, 0, moreButtonWidth, 0);
		} else {
			viewTitleView.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Updates auth, refreshes the screen when auth is valid, and then calls startLogin in every
	 * case.
	 */
	protected void checkAuthAndStart() {
		updateAuthState();
		if (AuthManager.isAuthValid()) {
			refresh();
		}

		AuthManager.getAuth().startLogin(this);
	}

	private void openUserDatabase() {
		UserRepository.getInstance(MainActivity.this).getDatabase();
	}

	/**
	 * Runs AuthRefreshRunnable on a new thread so the main thread is not held; used on login
	 * cancel, settings exit and destroy.
	 */
	private void startAuthRefresh() {
		new Thread(new AuthRefreshRunnable(this)).start();
	}

	/**
	 * Online with valid auth only refreshes it; offline or invalid asks for auth.
	 */
	private void updateAuthState() {
		if (CalendarApp.isConnected() && AuthManager.isAuthValid()) {
			AuthManager.refreshAuth();
			return;
		}

		AuthManager.requestAuth();
	}

	/**
	 * Moves the navigation bar up by its own height, out of view, and the content up to y 0 over
	 * 200 ms; KeyboardAnimationListener gets the quick-write view and the content frame when the
	 * slide ends.
	 */
	private void slideNavigationOut(View contentView) {
		final View navMenu = findViewById(R.id.main_content_frame);
		int startX = navigationFrame.getHeight();

		ValueAnimator navigationTransformer = ObjectAnimator.ofFloat(navigationFrame, "y", new float[]{startX * -1});
		navigationTransformer.setDuration(200);
		navigationTransformer.start();

		ValueAnimator contentTransformer = ObjectAnimator.ofFloat(navMenu, "y", new float[]{0f});
		contentTransformer.setDuration(200);
		contentTransformer.addListener(new KeyboardAnimationListener(this, contentView, navMenu));
		contentTransformer.start();
	}

	/**
	 * Stops sync and empties sync items, preference value cache, both calendar caches and the
	 * weather state, so refresh starts from empty in-memory data.
	 */
	private void clearSessionData() {
		SyncManager.getInstance().stopSync();
		SyncManager.getInstance().clearItems();
		CalendarPrefs.clearValueCache();
		CalendarCache.getInstance().clear();
		SyncCalendarCache.getInstance().clear();
		WeatherUpdater.getInstance().reset();
	}

	/**
	 * The guide flag is cleared before anything is shown so it runs once; a Korean locale gets the
	 * guide activity, whose result then shows the location agreement, and other locales get the
	 * agreement directly.
	 */
	private void handleInitialSetup() {
		if (isGuideRequired()) {
			clearGuideFlag();
			if (LocaleUtil.isKorean()) {
				showGuide();
			} else {
				showLocationAgreement();
			}
		}
	}

	/**
	 * Does nothing while the location setting is off. From Android M on, a missing permission is
	 * requested, yet the updater still starts.
	 */
	private void updateWeather() {
		if (LocationSettings.getInstance().isLocationSettingOn()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionType.LOCATION.isGranted()) {
				ensurePermissions(permissionCallback, PermissionType.LOCATION);
			}

			WeatherUpdater.getInstance().start();
		}
	}

	private void showGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		// NO_HISTORY keeps the guide off the back stack once it is left.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivityForResult(intent, RequestCode.GUIDE_ACTIVITY.getCode());
	}

	private boolean isGuideRequired() {
		return calendarPrefs.isEnabled(CalendarPrefs.SHOW_GUIDE);
	}

	private void clearGuideFlag() {
		calendarPrefs.setSetting(CalendarPrefs.SHOW_GUIDE, "0");
	}

	private boolean isLocationPending() {
		// StringUtils.equals handles null, so a missing setting counts as pending; only the exact
		// value "0" ends it.
		return !StringUtils.equals(calendarPrefs.getSetting(CalendarPrefs.SHOW_FIRST_GPS_DIALOG), "0");
	}

	/**
	 * Rebuilds the session after login: caches are cleared first, then the location agreement,
	 * first-run setup, main view, profile, sync listener, weather, policy, notices, background
	 * services and a delayed sync start, in that order.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void refresh() {
		clearSessionData();

		// The location agreement is asked only on the consumer service and after the guide and
		// first GPS dialog are done; the option is shown only when not yet confirmed and location
		// is switched on.
		if (CalendarApp.isConsumerService() && !isGuideRequired() && !isLocationPending()) {
			boolean isShowOption = !calendarPrefs.isEnabled(CalendarPrefs.IS_CONFIRMED_LOCATION_AGREEMENT);

			if (!LocationSettings.getInstance().isLocationSettingOn()) {
				isShowOption = false;
			}
			AgreementManager.getInstance().requestLocationAgreement(this, isShowOption, forceLocationUpdate,
					false);
			forceLocationUpdate = false;
		}

		handleInitialSetup();
		// No-op when onCreate already chose a view, since currentViewType is then set.
		initMainViewFromIntent();
		loadProfileImage();
		// Until the profile image arrives (MainBitmapListener unregisters it), every finished
		// sync tries the profile again.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
		LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver,
				new IntentFilter(SyncActions.ACTION_SYNC_END));
		updateWeather();

		((CalendarApplication) getApplication()).onLogin();
		CalendarApp.getPolicy().initialize(this);

		checkNotice();
		// the sticker packs are loaded and checked for updates in the background
		startService(new Intent(this, com.nhn.android.calendar.sticker.StickerUpdaterService.class));
		// the holidays of the zone's country are checked against the server's last update
		startService(new Intent(this, com.nhn.android.calendar.service.AnnualEventUpdaterService.class));
		// The sync itself starts 500 ms later through the handler.
		startSyncDelayed(false);

		LCSProxy.requestLCS(this);
		checkExternalAccountAuth();
	}

	/**
	 * Resets the alert setting to "0" when the account manager reports no failure. With a failure
	 * left, "1" opens the full-screen auth-fail activity and any other value other than "0" shows
	 * a toast; nothing happens once finishing or destroyed.
	 */
	private void checkExternalAccountAuth() {
		if (!isFinishing() && !activityDestroyed) {
			if (accountManager == null) {
				accountManager = new ExternalAccountManager();
			}

			if (!accountManager.hasAuthFailure()) {
				calendarPrefs.setSetting(CalendarPrefs.EXTERNAL_ACCOUNT_AUTH_FAIL_ALERT, "0");
			}

			if (!TextUtils.equals(calendarPrefs.getSetting(CalendarPrefs.EXTERNAL_ACCOUNT_AUTH_FAIL_ALERT), "0")) {
				if (TextUtils.equals(calendarPrefs.getSetting(CalendarPrefs.EXTERNAL_ACCOUNT_AUTH_FAIL_ALERT), "1")) {
					startActivity(new Intent(MainActivity.this, ExternalAccountAuthFail.class));

				} else {
					ToastUtil.showToast(this, R.string.external_account_auth_fail_toast, Toast.LENGTH_LONG);
				}
			}
		}
	}

	void switchMainView(int viewId, boolean pushState) {
		currentMainView = PlanMode.fromMenuId(viewId);

		if (currentMainView.getCalendarType() != currentViewType) {
			if (this.currentViewType != ScreenType.MONTH) {
				removeCurrentView();
			}

			if (currentMainView == PlanMode.PLAN) {
				showMainFragment(ScreenType.MONTH, pushState);
				selectMainView(ScreenType.MONTH);
				pickerType = PickerType.PICKER_TYPE_1;
				currentHeight = defaultHeight;
			} else if (currentMainView == PlanMode.DO) {
				showMainFragment(ScreenType.TODO, false);
				selectMainView(ScreenType.TODO);
				pickerType = PickerType.PICKER_TYPE_2;
				currentHeight = defaultHeight;
			} else if (currentMainView == PlanMode.TIMETABLE) {
				showMainFragment(ScreenType.TIMETABLE, false);
				selectMainView(ScreenType.TIMETABLE);
				pickerType = PickerType.PICKER_TYPE_2;
				currentHeight = timetableHeight;
			} else if (currentMainView == PlanMode.ANNIVERSARY) {
				showMainFragment(ScreenType.ANNIVERSARY, false);
				selectMainView(ScreenType.ANNIVERSARY);
				pickerType = PickerType.PICKER_TYPE_NONE;
				currentHeight = defaultHeight;
			}
			// The colour is applied after the switch so it matches the new mode.
			applyThemeColor();
			viewTitleView.setBackgroundColor(currentMainView.getColor());
		}
	}

	private String getAppName() {
		// Looks the app name up by resource name in the running package.
		return getString(getResources().getIdentifier("app_name", "string", getPackageName()));
	}

	void initNavigation() {
		navigationMenuFrame = findViewById(R.id.navigation_menu_frame);
		// Parks the side menu at the screen width on the x axis until toggleNavigationMenu slides
		// it in.
		navigationMenuFrame.setX(DisplayUtils.getScreenWidth());

		viewTitleView = ((TextView) findViewById(R.id.view_title));
		resetProfileImage();

		// Keeps the navigation bar for animations, overlays and height reads.
		navigationFrame = findClickableView(R.id.navigation_frame, this);

		findClickableView(R.id.confirm_btn, this);
		findClickableView(R.id.cancel_btn, this);
		findClickableView(R.id.view_menu, this);
		findClickableView(R.id.hidden_color_view, this);
		findClickableView(R.id.convert_month_button, this);
		findClickableView(R.id.convert_week_day, this);
		findClickableView(R.id.add_btn, this);
		findClickableView(R.id.todo_sort_btn, this);
		findClickableView(R.id.timetable_more_btn, this);
		findClickableView(R.id.modify_btn, this);
		findClickableView(R.id.convert_week_day, this);
		findClickableView(R.id.hidden_color_view, this);
		findClickableView(R.id.setting, this);
		findClickableView(R.id.manage, this);
		findClickableView(R.id.search, this);
		findClickableView(R.id.naver_logo, this);
		findClickableView(R.id.profile_frame, this);

		// Overwrites any mode left in the static field by an earlier instance and selects the plan
		// menu entry.
		currentMainView = PlanMode.PLAN;
		View mainView = currentMainView.findView(this);
		mainView.setSelected(true);

		// Outside the consumer service the timetable entry is removed and the logo hidden;
		// INVISIBLE keeps the logo's space in the layout.
		if (!CalendarApp.isConsumerService()) {
			findViewById(R.id.menu_time).setVisibility(View.GONE);
			findViewById(R.id.naver_logo).setVisibility(View.INVISIBLE);
		}

		findViewById(R.id.add_btn).setOnLongClickListener(longClickListener);
		findViewById(R.id.navigation_empty).setOnTouchListener(navigationTouchListener);
	}

	/**
	 * Finds or creates the fragment, saves the view type, points currentFragment at it and sets
	 * its start flags before committing. isMonthView still reads the previous view here because
	 * currentViewType is updated only after the commit, so startFromMonth marks a new fragment
	 * opened from the month view.
	 */
	public void showMainFragment(ScreenType screenType, boolean pushState) {
		if (!isFinishing() && !activityDestroyed) {

			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			Fragment newFragment = createFragment(transaction, screenType);
			saveViewType(screenType);

			this.currentFragment = newFragment;
			Bundle arguments = newFragment.getArguments();
			if (arguments == null) {
				arguments = new Bundle();
				newFragment.setArguments(arguments);
			}

			if (pushState) {
				arguments.putBoolean("startAtFirst", true);
			}

			if (isMonthView() && !newFragment.isAdded()) {
				arguments.putBoolean("startFromMonth", true);
			}

			transaction.show(newFragment);
			transaction.commitAllowingStateLoss();

			// The picker and search screens overlay the main view, so they leave currentViewType
			// as it was.
			if (screenType != ScreenType.PICKER && screenType != ScreenType.SEARCH) {
				currentViewType = screenType;
			}

			// Week and day show the back-to-month button and the week/day toggle and hide the
			// side-menu button; the toggle shows the icon of the other view.
			if (screenType == ScreenType.DAY || screenType == ScreenType.WEEK) {
				findViewById(R.id.convert_month_button).setVisibility(View.VISIBLE);
				findViewById(R.id.view_menu).setVisibility(View.GONE);
				menuNewIcon.setVisibility(View.GONE);

				ImageButton weekDayButton = (ImageButton) findViewById(R.id.convert_week_day);
				weekDayButton.setVisibility(View.VISIBLE);
				if (screenType == ScreenType.DAY) {
					weekDayButton.setImageResource(R.drawable.timeview_icon);
				} else {
					weekDayButton.setImageResource(R.drawable.dayview_icon);
				}
			} else {
				findViewById(R.id.convert_month_button).setVisibility(View.GONE);
				findViewById(R.id.convert_week_day).setVisibility(View.GONE);
				findViewById(R.id.view_menu).setVisibility(View.VISIBLE);
				updateProfileCount();
			}

			if (screenType == ScreenType.TODO) {
				findViewById(R.id.todo_sort_btn).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.todo_sort_btn).setVisibility(View.GONE);
			}

			if (screenType == ScreenType.TIMETABLE) {
				findViewById(R.id.timetable_more_btn).setVisibility(View.VISIBLE);
				findViewById(R.id.add_btn).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.timetable_more_btn).setVisibility(View.GONE);
				findViewById(R.id.add_btn).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Reuses a fragment already added under the type's tag; otherwise creates it, queues a replace
	 * into its own container and sets the add button's spoken description. Types without a case
	 * return null.
	 */
	private Fragment createFragment(FragmentTransaction transaction, ScreenType screenType) {
		Fragment fragment = findFragment(screenType);
		if (fragment == null) {

			switch (screenType) {

				case TIMETABLE:
					if (fragment == null) {
						fragment = new TimetableFragment();
						transaction.replace(R.id.timetable_fragment, fragment, "timetable_fragment");
						findViewById(R.id.add_btn).setContentDescription(ResourceUtils.getString(R.string.accessibility_timetable_list_add_btn));
					}
					break;

				case MONTH:
					if (fragment == null) {
						fragment = new MonthViewFragment();
						transaction.replace(R.id.monthviewfragment, fragment, "monthviewfragment");
						findViewById(R.id.add_btn).setContentDescription(ResourceUtils.getString(R.string.schedule_list_add_btn));
					}
					break;

				case WEEK:
					if (fragment == null) {
						// The week and day fragments start at the current calendar date held by
						// TimeZoneManager.
						fragment = WeekTimeFragment.newInstance(TimeZoneManager.getInstance().getCalendarDate());
						transaction.replace(R.id.weektimefragment, fragment, "weektimefragment");
						findViewById(R.id.add_btn).setContentDescription(ResourceUtils.getString(R.string.schedule_list_add_btn));
					}
					break;

				case DAY:
					if (fragment == null) {
						fragment = DayListFragment.newInstance(TimeZoneManager.getInstance().getCalendarDate());
						transaction.replace(R.id.daylistfragment, fragment, "daylistfragment");
						findViewById(R.id.add_btn).setContentDescription(ResourceUtils.getString(R.string.schedule_list_add_btn));
					}
					break;

				case TODO:
					if (fragment == null) {
						fragment = new TodoFragment();
						transaction.replace(R.id.todoiewfragment, fragment, "todoviewfragment");
						findViewById(R.id.add_btn).setContentDescription(ResourceUtils.getString(R.string.accessibility_todo_list_add_btn));
					}
					break;

				case ANNIVERSARY:
					if (fragment == null) {
						fragment = new AnniversaryViewFragment();
						transaction.replace(R.id.anniversary_fragment, fragment, "anniversary_view_fragment");
						findViewById(R.id.add_btn).setContentDescription(ResourceUtils.getString(R.string.accessibility_anniversary_list_add_btn));
					}
					break;

				default:
					break;
			}
		}
		return fragment;
	}

	/**
	 * Only day, week, anniversary, timetable and to-do are saved as themselves; month, picker,
	 * search and any other type store the month code, so loadSavedViewType returns one of those
	 * six views.
	 */
	private void saveViewType(ScreenType screenType) {
		switch (screenType) {
			case DAY:
			case WEEK:
			case ANNIVERSARY:
			case TIMETABLE:
			case TODO:
				calendarPrefs.setSetting(CalendarPrefs.LAST_GNB_FRAGMENT_TYPE,
						String.valueOf(screenType.getCode()));
				break;

			default:
				calendarPrefs.setSetting(CalendarPrefs.LAST_GNB_FRAGMENT_TYPE,
						String.valueOf(ScreenType.MONTH.getCode()));
				break;
		}
	}

	/**
	 * Delays the sync start by 500 ms through the main handler.
	 */
	private void startSyncDelayed(boolean manual) {
		mainHandler.postDelayed(new ApplicationEnableRunnable(this, manual), 500L);
	}

	/**
	 * Removes the fragment under the type's tag if present, then may fall back to the month view.
	 * Example: with currentViewType WEEK, removing WEEK falls back; with currentViewType DAY,
	 * removing WEEK keeps the day view.
	 */
	private void removeFragment(ScreenType screenType) {
		FragmentManager fragmentManager = getFragmentManager();
		Fragment fragment = findFragment(screenType);
		if (fragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(fragment);
			transaction.commitAllowingStateLoss();
		}

		// leaving the week or day view falls back to the month view
		if ((currentViewType != ScreenType.DAY && screenType == ScreenType.WEEK)
				|| (currentViewType != ScreenType.WEEK && screenType == ScreenType.DAY)) {
			editMode = false;
			findViewById(R.id.convert_month_button).setVisibility(View.GONE);
			findViewById(R.id.convert_week_day).setVisibility(View.GONE);
			findViewById(R.id.view_menu).setVisibility(View.VISIBLE);
			// The toolbar, edit mode, saved type and currentFragment are reset to the month view,
			// which is told to move on through onNext.
			currentViewType = ScreenType.MONTH;
			updateProfileCount();
			saveViewType(currentViewType);
			Fragment monthFragment = findFragment(ScreenType.MONTH);
			if (monthFragment != null) {
				currentFragment = monthFragment;
				((NavigationListener) monthFragment).onNext();
			}
		}
	}

	/**
	 * Hiding recomputes the menu icon from the invitation count; if updateProfileCount returns
	 * early the menu icon keeps its state.
	 */
	void showSetNewIcon(boolean visible) {
		if (visible) {
			setNewIcon.setVisibility(View.VISIBLE);
			setMenuNewIconVisible(true);
		} else {
			setNewIcon.setVisibility(View.GONE);
			updateProfileCount();
		}
	}

	private void setMenuNewIconVisible(boolean visible) {
		// The menu icon is always hidden in the week and day views, whatever is asked.
		if (!isDayView() && !isWeekView()) {
			menuNewIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
		} else {
			menuNewIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Side-menu tap: logs the chosen entry, moves the selection to the tapped view and closes the
	 * menu, passing the entry's id to the fold animation listener.
	 */
	public void onChangeMainView(View view) {
		int viewId = view.getId();

		if (viewId == R.id.menu_plan) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.mnuSchedule);

		} else if (viewId == R.id.menu_todo) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.mnuTodo);

		} else if (viewId == R.id.menu_anni) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.mnuAnn);

		} else if (viewId == R.id.menu_time) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.mnuTimetable);
		}

		PlanMode.clearSelection(this);
		view.setSelected(true);
		toggleNavigationMenu(false, viewId);
	}

	/**
	 * No ScreenType means no week or day is pushed after the mode switch.
	 */
	public void onChangeMainView(PlanMode planMode) {
		onChangeMainView(planMode, null);
	}

	@Override
	public void onChangeMainView(ScreenType screenType) {
		// Shows the fragment without touching the mode or menu selection.
		showMainFragment(screenType, false);
	}

	/**
	 * Selects the mode's menu entry and switches mode; only a week or day type sets pushState, so
	 * the month is shown first with startAtFirst and then the requested view with startAtFirst as
	 * well. Example: PLAN with WEEK ends on the week view over the month.
	 */
	public void onChangeMainView(PlanMode planMode, ScreenType screenType) {
		View view = findViewById(planMode.getMenuId());
		PlanMode.clearSelection(this);
		view.setSelected(true);

		boolean pushState = screenType == ScreenType.WEEK || screenType == ScreenType.DAY;
		switchMainView(planMode.getMenuId(), pushState);

		if (pushState) {
			showMainFragment(screenType, true);
		}
	}

	/**
	 * Exceptions from the notice count check are logged and not rethrown.
	 */
	protected void checkNotice() {
		SplashLauncher.showNotice(this);
		try {
			NaverNoticeManager.getInstance().checkNewNoticeCount(this, new NoticeCountHandler(this));
		} catch (Exception e) {
			CalendarLog.errorWithException(TAG, "checkNotice ", e);
		}
	}

	/**
	 * A missing type or schedule id only closes the loading dialog. Example outcomes: id 0 with no
	 * sync running and the loading dialog showing closes it and drops the target; a positive id
	 * closes the dialog and opens the target, or waits for the passcode.
	 */
	void openNoticeTarget(String scheduleId, NotificationType notiType, String selectedDate) {
		if (notiType == null || TextUtils.isEmpty(scheduleId)) {
			dismissAlertDialog();
			return;
		}

		if (reminderResolver == null) {
			reminderResolver = new ReminderIdResolver();
		}

		// A result of 0 means the reminder is not known locally yet. While a sync runs, a loading
		// dialog is posted instead, and the lookup reruns when the sync ends.
		pendingTargetId = reminderResolver.getReminderId(scheduleId, notiType, selectedDate);
		if (pendingTargetId == 0L && !syncManager.isSyncing() && alertDialog != null && alertDialog.isShowing()) {

			dismissAlertDialog();
			clearPendingTarget();
		} else if (pendingTargetId > 0L) {

			dismissAlertDialog();
			if (PasscodeNavigator.isActive()) {
				passcodeRequired = true;
			} else {
				openTargetEvent();
			}

		} else if (alertDialog == null || !alertDialog.isShowing()) {
			postNoticeDialog();
		}

	}

	private void postNoticeDialog() {
		mainHandler.post(new LoadingDialogRunnable(this));
	}

	/**
	 * Builds the intent for the pending target, then clears the pending fields; nothing happens
	 * while pendingTargetId is 0.
	 */
	private void openTargetEvent() {
		if (pendingTargetId != 0L) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);

			if (!TextUtils.isEmpty(pendingSelectedDate)) {
				intent.putExtra("selectedDate", pendingSelectedDate);
			}

			// Task reminders open the to-do screen; everything else is looked up as a schedule to
			// pick its screen.
			if (pendingNotiType == NotificationType.TASK_REMINDER) {
				intent.putExtra("todoId", pendingTargetId);
				intent.setClass(this, WriteTodoActivity.class);

			} else {
				intent.putExtra("eventId", pendingTargetId);

				if (scheduleService == null) {
					scheduleService = new ScheduleService();
				}

				EventBundle eventBundle = scheduleService.getScheduleDetail(pendingTargetId);
				// Anniversaries open their own screen; schedules of a calendar CalendarCache
				// reports as visible open the subject screen read-only, and the rest open the
				// event screen.
				if (eventBundle != null && eventBundle.getSchedule().scheduleType == EventType.ANNIVERSARY) {
					intent.setClass(this, WriteAnniversaryActivity.class);

				} else if (eventBundle != null
						&& CalendarCache.getInstance().isVisible(eventBundle.getSchedule().calendarId)) {
					intent.setClass(this, WriteSubjectActivity.class);
					intent.putExtra("subjectId", pendingTargetId);
					intent.putExtra("isWriteMode", false);
				} else {
					intent.setClass(this, WriteEventActivity.class);
				}

			}

			startActivity(intent);
			clearPendingTarget();
		}
	}

	/**
	 * Drops the notification target and the passcode wait; pendingTargetId itself is left as it
	 * is.
	 */
	private void clearPendingTarget() {
		pendingNotiType = null;
		pendingScheduleId = "";
		pendingSelectedDate = "";
		passcodeRequired = false;
	}

	/**
	 * The eight sync, migration, date, invitation and auth actions actionReceiver answers.
	 */
	private IntentFilter createChangeFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(SyncActions.ACTION_SYNC_END);
		filter.addAction(SyncActions.ACTION_SYNC_NO_AUTH);
		filter.addAction(SyncActions.ACTION_MIGRATION_SUCCESS);
		filter.addAction(SyncActions.ACTION_MIGRATION_FAIL);
		filter.addAction(SyncActions.ACTION_DATE_CHANGED);
		filter.addAction(SyncActions.ACTION_CHANGE_INVITATION);
		filter.addAction(SyncActions.ACTION_MANUAL_SYNC);
		filter.addAction(SyncActions.ACTION_NO_AUTH_TO_USE_SERVICE);

		return filter;
	}	

	/**
	 * Shares the "AlertDialogFragment" tag with the manual sync dialog. Clearing the pending flag
	 * once the dialog is added lets later refresh calls ask for the location agreement.
	 */
	private void showLocationAgreement() {
		if (!isFinishing() && !activityDestroyed) {
			String message = String.format(getString(R.string.location_agreement_message), getAppName());
			AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(AbstractWriteActivity.WriteType.EVENT,
					getString(R.string.use_weather_information_title), message,
					ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.agreemenet));
			dialogFragment.setListener(new SyncActionListener(this));
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(dialogFragment, "AlertDialogFragment");
			transaction.commitAllowingStateLoss();
			clearPendingFlag();
		}
	}

	/**
	 * The overflow menu exists only outside the week and day views, which get false and so no
	 * menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!isWeekView() && !isDayView()) {
			menu.add(0, SettingMenuItem.Sync.id, 0, SettingMenuItem.Sync.titleRes);
			menu.add(0, SettingMenuItem.Setting.id, 0, SettingMenuItem.Setting.titleRes);
			menu.add(0, SettingMenuItem.Manage.id, 0, SettingMenuItem.Manage.titleRes);
			return true;
		}

		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Manual sync starts only while auth is valid; every item returns false.
		if (item.getItemId() == SettingMenuItem.Sync.id) {
			if (AuthManager.isAuthValid()) {
				PWENclicksManager.getSharedInstance().sendData(LogCodes.setSync);
				syncManager.startManualSync();
			}

		} else if (item.getItemId() == SettingMenuItem.Setting.id) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.mnuSetting);
			ActivityLauncher.startClassForResult(this, SettingViewActivity.class, RequestCode.SETTING_ACTIVITY.getCode());

		} else if (item.getItemId() == SettingMenuItem.Manage.id) {
			PWENclicksManager.getSharedInstance().sendData(LogCodes.mnuMng);
			ActivityLauncher.startClass(MainActivity.this, CalendarListActivity.class);
		}

		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Stops the menu from being prepared in week and day views.
		if (isWeekView() || isDayView()) {
			return false;
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// The flag goes first so callbacks arriving during teardown already see it.
		activityDestroyed = true;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
		// Resets the stored calendar id to -1 before the background auth refresh starts.
		PreferenceStore.setOnlyCalendarId(-1L);
		startAuthRefresh();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A reused activity handles notification extras the same way as onCreate.
		if (intent != null) {
			Bundle extras = intent.getExtras();
			handleNotificationExtras(extras);
		}
	}

	@Override
	protected void showPermissionMessage(PermissionType permissionType){

		// A refused location permission switches location off instead of showing the shared
		// permission message.
		if (permissionType == PermissionType.LOCATION){
			LocationSettings.getInstance().disableLocation();
			return;
		}

		super.showPermissionMessage(permissionType);
	}

	/**
	 * Shows the user id and gives the name view a spoken label that includes it.
	 */
	@Override
	public void onUserIdReady(String userId) {
		profileNameView.setText(userId);
		profileNameView.setContentDescription(ResourceUtils.getString(R.string.accessibility_prefix_profile, userId));
	}

	/**
	 * Commits even when no picker could be built; the null return is what openDatePicker uses to
	 * skip the slide animation.
	 */
	public Fragment showPickerFragment() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		Fragment fragment = createPickerFragment(transaction, pickerType);
		if(fragment != null) {
			transaction.show(fragment);
		}
		transaction.commitAllowingStateLoss();
		return fragment;
	}

	/**
	 * An existing picker is returned as it is, without new items. A new horizontal picker is
	 * configured only for month, day or week views, and a new list picker only when the current
	 * BaseFragment offers a non-empty item list; otherwise null comes back.
	 */
	private Fragment createPickerFragment(FragmentTransaction transaction, PickerType type) {
		Fragment fragment = findFragment(ScreenType.PICKER);

		switch (type) {
			case PICKER_TYPE_1: {

				if (fragment == null) {
					fragment = new HorizontalPickerFragment();
					pickerFragment = (HorizontalPickerFragment) fragment;
					CalendarDate date = TimeZoneManager.getInstance().getCalendarDate();

					float DM = DisplayUtils.toSmallDp(35.0F);
					float TD = DisplayUtils.toSmallDp(30.0F);
					float TB = DisplayUtils.toSmallDp(38.0F);

					// The month view pairs a year item with a two-digit month item; day and week
					// pair a month item with a day item whose count is the month's last day.
					if (isMonthView()) {
						pickerFragment.configure(new YearItem(date.getYear()), new TwoDigitItem(
								date.getMonth() + 1), DM, TD, 144, 12, currentViewType);
					} else if (isDayView() || isWeekView()) {

						pickerFragment.configure(new MonthItem(date.getMonth() + 1), new DayItem(
								date.getDayOfMonth()), TD, TB, 12,
								date.getMaxDayOfMonth(), currentViewType);
					} else {
						fragment = null;
						break;
					}

					// The fragment on screen receives the picker's choices, so it must implement
					// PickerCallback.
					pickerFragment.setListener((PickerCallback) currentFragment);
					transaction.replace(R.id.picker_fragment, fragment, "picker_fragment");
				}
				break;
			}
			case PICKER_TYPE_2: {
				if (fragment == null) {
					BaseFragment baseFragment = (BaseFragment) findFragment(currentViewType);
					if (baseFragment == null) {
						fragment = null;
						break;
					}

					// Items, selections and add-button listeners for the list picker all come from
					// the main fragment on screen.
					ArrayList<PickerItem> primaryItems = baseFragment.getPickerItems();
					if (ListUtils.isNullOrEmpty(primaryItems)) {
						fragment = null;
						break;
					}

					Object primarySelected = baseFragment.getPayload();
					ArrayList<PickerItem> secondaryItems = baseFragment.getSecondaryItems();
					Object secondarySelected = baseFragment.getExtra();
					fragment = new PickerFragment();
					pickerListFragment = (PickerFragment) fragment;
					pickerListFragment.setItems(primaryItems, secondaryItems, primarySelected, secondarySelected, currentViewType);
					pickerListFragment.setUpAddClickListener(baseFragment.getPrimaryClickListener());
					pickerListFragment.setDownAddClickListener(baseFragment.getSecondaryClickListener());
					pickerListFragment.setCallback((PickerCallback) currentFragment);
					transaction.replace(R.id.picker_fragment, fragment, "picker_fragment");
				}
				break;
			}

			default:
				break;
		}
		return fragment;
	}

	/**
	 * Month, week and day ignore the given title and show the current calendar date formatted as
	 * year.month; to-do shows the mode title with the given subtitle, the timetable the given
	 * title or the mode title with adjusted padding, and the anniversary detail a fixed string.
	 * Any other type shows the mode title and hides the subtitle without resetting padding.
	 */
	public void setViewTitle(ScreenType screenType, String title, String subtitle) {
		CheckedTextView subtitleView = (CheckedTextView) viewTitleView.getRootView()
				.findViewById(R.id.sub_title);
		if (screenType == ScreenType.MONTH) {
			viewTitleView.setPadding(0, 0, 0, 0);
			viewTitleView.setText(DateFormatCache.getFormat("yyyy.MM").format(
					TimeZoneManager.getInstance().getCalendarDate().toDate().getTime()));
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setText("");

		} else if (screenType == ScreenType.TODO) {
			viewTitleView.setPadding(0, 0, 0, 0);
			viewTitleView.setText(currentMainView.getTitle());
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setText(subtitle);

		} else if (screenType == ScreenType.TIMETABLE) {
			viewTitleView.setPadding(0, 0, 0, 0);
			// An empty or null timetable title falls back to the mode's title before its width is
			// measured.
			if (TextUtils.isEmpty(title)) {
				title = currentMainView.getTitle();
			}
			adjustTitlePadding(title);
			viewTitleView.setText(title);
			subtitleView.setText("");
			subtitleView.setVisibility(View.VISIBLE);

		} else if (screenType == ScreenType.ANNIVERSARY_DETAIL) {
			viewTitleView.setPadding(0, 0, 0, 0);
			viewTitleView.setText(getString(R.string.anniversary_detail));
			subtitleView.setVisibility(View.GONE);

		} else if (screenType == ScreenType.WEEK) {
			viewTitleView.setPadding(0, 0, 0, 0);
			viewTitleView.setText(DateFormatCache.getFormat("yyyy.MM").format(
					TimeZoneManager.getInstance().getCalendarDate().toDate().getTime()));
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setText("");

		} else if (screenType == ScreenType.DAY) {
			viewTitleView.setPadding(0, 0, 0, 0);
			viewTitleView.setText(DateFormatCache.getFormat("yyyy.MM").format(
					TimeZoneManager.getInstance().getCalendarDate().toDate().getTime()));
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setText("");
		} else {
			viewTitleView.setText(currentMainView.getTitle());
			subtitleView.setVisibility(View.GONE);
		}
	}

	public void updateTitle(ScreenType screenType) {
		setViewTitle(screenType, null, null);
	}

	@Override
	public void onScroll(PickerListener.ScrollDirection scrollDirection, LabeledItem item, int index) {
		// Forwards the scroll to the list picker; only a PICKER_TYPE_2 picker sets that field.
		pickerListFragment.insertItem(scrollDirection, item, index);
	}

	@Override
	public void onRangeChanged(ArrayList<PickerItem> upItems, ArrayList<PickerItem> downItems,
			PickerItem selectedUp, PickerItem selectedDown) {
		// A null list leaves that side of the picker unchanged, and nothing happens without a list
		// picker.
		if (pickerListFragment != null) {
			if (upItems != null) {
				pickerListFragment.replaceItems(PickerListener.ScrollDirection.UP, selectedUp, upItems);
			}
			if (downItems != null) {
				pickerListFragment.replaceItems(PickerListener.ScrollDirection.DOWN, selectedDown, downItems);
			}
		}
	}

	@Override
	public void setTitleText(String mainTitle, String subTitle) {
		// Uses the main view's type, so a fragment's title update follows the view on screen.
		setViewTitle(currentViewType, mainTitle, subTitle);
	}

	public void selectMainView(ScreenType screenType) {
		updateTitle(screenType);
	}

	/**
	 * Only in to-do mode does expanding add the bar's height to the frame, for example 1000 + 150
	 * = 1150 px; every other case resets to MATCH_PARENT.
	 */
	@Override
	public void setContentExpanded(boolean expanded) {
		ViewGroup.LayoutParams params = contentFrame.getLayoutParams();
		if (!expanded || currentMainView != PlanMode.DO) {
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;

		} else {
			params.height = contentFrame.getHeight() + navigationFrame.getHeight();
		}

		contentFrame.setLayoutParams(params);
	}

	/**
	 * Editing swaps the add and menu buttons for confirm and cancel and hides the subtitle and
	 * menu icon; leaving does the reverse and recomputes the badge.
	 */
	private void setEditMode(boolean editing) {
		editMode = editing;
		if (editing) {
			findViewById(R.id.confirm_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.add_btn).setVisibility(View.GONE);
			findViewById(R.id.cancel_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.view_menu).setVisibility(View.GONE);
			menuNewIcon.setVisibility(View.GONE);
			findViewById(R.id.sub_title).setVisibility(View.GONE);
			return;
		}

		findViewById(R.id.confirm_btn).setVisibility(View.GONE);
		findViewById(R.id.add_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.cancel_btn).setVisibility(View.GONE);
		findViewById(R.id.view_menu).setVisibility(View.VISIBLE);
		updateProfileCount();
		findViewById(R.id.sub_title).setVisibility(View.VISIBLE);
	}

	/**
	 * Sets editMode directly; turning it off also shows the navigation bar again and drops the
	 * drawing cache that drawOverlay filled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		editMode = enabled;
		if (!enabled) {
			navigationFrame.setVisibility(View.VISIBLE);
			navigationFrame.destroyDrawingCache();
		}

	}

	@Override
	public void changeEditMode(boolean editing) {
		setEditMode(editing);
	}

	@Override
	public void closeView(ScreenType screenType) {
		removeFragment(screenType);
	}

	@Override
	public void setToolbarViewVisible(int viewId, boolean visible) {
		// Ids the layout lacks are ignored.
		View view = findViewById(viewId);
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * Called through Otto for each posted LocationEvent while the activity is registered on the
	 * bus, and reruns the weather update.
	 */
	@Subscribe
	public void onLocationEvent(LocationEvent event) {
		updateWeather();
	}

	@Override
	public int getNavigationHeight() {
		return navigationFrame.getHeight();
	}

	@Override
	public void onTodoOpened() {
		// Opening and closing a to-do both return the navigation bar and content to their normal
		// places.
		animateNavigationDown();
	}

	@Override
	public void onTodoClosed() {
		animateNavigationDown();
	}

	@Override
	public void onSelectedTodoQuickWrite(View view) {
		// The quick-write view is handed on to the slide's end listener.
		slideNavigationOut(view);
	}

	/**
	 * Reverses openDatePicker: content back to just under the navigation bar and the picker to y
	 * 0, with PickerAnimationListener run at the end; a duration of 0 jumps there at once.
	 */
	void hidePicker(int duration) {
		View contentView = findViewById(R.id.main_content_frame);
		View pickerView = findViewById(R.id.picker_fragment);

		int slideHeight = navigationFrame.getHeight();

		ValueAnimator contentMover = ObjectAnimator.ofFloat(contentView, "y", new float[]{slideHeight});
		contentMover.setDuration(duration);
		contentMover.setInterpolator(new DecelerateInterpolator());

		ValueAnimator pickerMover = ObjectAnimator.ofFloat(pickerView, "y", new float[]{0f});
		pickerMover.setInterpolator(new DecelerateInterpolator());
		pickerMover.setDuration(duration);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(contentMover, pickerMover);
		animatorSet.addListener(new PickerAnimationListener(this));
		animatorSet.start();
	}

	@Override
	public void reset() {
		// Hides the picker with no animation.
		hidePicker(0);
	}

	@Override
	public void onAddClick() {
		sendAddLog();
		// Logs the add tap first, then starts writing only when the plan date is within range or
		// the mode is not the plan view.
		if (checkPlanPeriodBounds()) {
			ActivityLauncher.startWrite(MainActivity.this, currentMainView);
		}
	}

	@Override
	public void onItemSelected(ScreenType screenType) {
		// the week view's closing animation ends here, as the day view's does in finishChangeMainView
		closeView(screenType);
	}

	/**
	 * Removes the given view through removeFragment, with the same month fallback for week and
	 * day.
	 */
	@Override
	public void changeScreen(ScreenType screenType) {
		closeView(screenType);
	}

	@Override
	public void finishChangeMainView(ScreenType screenType) {
		// Ends a main view change by removing the view that was left.
		closeView(screenType);
	}

	@Override
	public void onViewModeChanged(ScreenType screenType) {
		// the week view has faded in over the day view: the day view goes
		closeView(screenType);
	}

	@Override
	public void setAnimating(boolean animating) {
		// Animation reports go through setEnabled, so they also set editMode.
		setEnabled(animating);
	}

	@Override
	public void setLocked(boolean locked) {
		// Lock state is routed the same way as animation state.
		setEnabled(locked);
	}

	@Override
	public void updateTitleText(String mainTitle, String subTitle) {
		// Same path as setTitleText, titling the main view on screen.
		setTitleText(mainTitle, subTitle);
	}
}
