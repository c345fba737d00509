/*
 * Shows one anniversary in detail: a header row with sticker, title, date text and D-day, plus a
 * list of milestone dates computed from its start date. The record is looked up by the eventId
 * extra through ScheduleService into a RepeatCalculator, which every show method and
 * buildListItems read. onCreate binds the views, registers an AnniversaryReceiver for sync-end and
 * schedule-change broadcasts, then calls render; each broadcast reloads the record and either
 * closes the screen or renders again. The edit button hands the same eventId to
 * WriteAnniversaryActivity.
 */
package com.nhn.android.calendar.ui.anniversary;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.calendar.BaseActivity;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.model.RepeatCalculator;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.n.CodedException;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.adapter.AnniversaryListAdapter;
import com.nhn.android.calendar.ui.adapter.AnniversaryListItem;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.ui.write.WriteAnniversaryActivity;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.ArrayList;

/**
 * 기념일 상세보기 액티비티
 */
public class AnniversaryViewDetailActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * Current record. It is replaced on every reloadAndCheckRemoved call and is null when the
     * lookup finds nothing.
     */
    private RepeatCalculator anniversary;
    private AnniversaryListAdapter detailAdapter;
    private ImageView stickerView;
    private ImageView plusMinusView;
    private TextView titleView;
    private TextView dateView;
    private TextView ddayView;
    private LinearLayout rowLayout;
    private ListView detailList;
    /**
     * Id read from the launching intent; -1 means it is missing, and onCreate then finishes the
     * activity.
     */
    private long eventId;
    private ScheduleService store = new ScheduleService();
    /**
     * createReceiverFilter fills this filter. The receiver holds this activity so it can call back
     * into reloadAndCheckRemoved, render and finish.
     */
    private IntentFilter filter = new IntentFilter();
    private BroadcastReceiver receiver = new AnniversaryReceiver(this);

    private boolean isSolar(CalendarType dateType) {
        return dateType == CalendarType.SOLAR;
    }

    /**
     * Reloads the record by eventId and reports whether it is gone, so callers must check the
     * result before touching anniversary.
     */
    boolean reloadAndCheckRemoved() {
        this.anniversary = this.store.getScheduleSummary(this.eventId);
        return this.anniversary == null;
    }

    /**
     * Package-private so AnniversaryReceiver can call it. A missing record shows the
     * invalid-anniversary toast and closes the screen; otherwise every header view and the list
     * are rebuilt from the fresh record.
     */
    final void render() {
        if (this.reloadAndCheckRemoved()) {
            ToastUtil.showToast(this, getString(R.string.invalid_anniversary), Toast.LENGTH_SHORT);
            finish();
        } else {
            this.showTitle();
            this.showSticker();
            this.showDate();
            this.showDday();
            this.showContentDescription();
            this.setupAdapter();
        }
    }

    /**
     * Adds actions to the shared filter field, so it is meant to run once; onCreate is its only
     * caller.
     */
    private IntentFilter createReceiverFilter() {
        this.filter.addAction(SyncActions.ACTION_CHANGE_SCHEDULE);
        this.filter.addAction(SyncActions.ACTION_SYNC_END);
        return this.filter;
    }

    private void setupAdapter() {
        this.detailAdapter = new AnniversaryListAdapter(this, buildListItems());
        this.detailList.setAdapter(this.detailAdapter);
    }

    /**
     * Must run before render, which writes into these views; the modify and back buttons route to
     * onClick.
     */
    private void bindViews() {
        this.rowLayout = (LinearLayout) findViewById(R.id.anniversary_view_list_row);
        this.stickerView = (ImageView) findViewById(R.id.anniversary_view_list_row_sticker);
        this.plusMinusView = (ImageView) findViewById(R.id.anniversary_view_list_row_plus_minus);
        this.titleView = (TextView) findViewById(R.id.anniversary_view_list_row_title);
        this.dateView = (TextView) findViewById(R.id.anniversary_view_list_row_date);
        this.ddayView = (TextView) findViewById(R.id.anniversary_view_list_row_remain_dday);
        this.detailList = (ListView) findViewById(R.id.anniversary_view_detail_list);
        this.findClickableView(R.id.modify_btn, this);
        this.findClickableView(R.id.anniversary_detail_back, this);
    }

    private void showSticker() {
        int stickerId = anniversary.getSchedule().stickerId;
        // Ids under 500 are shifted up by 500 before lookup. An id of 1 becomes 501 and shows the
        // bundled noimage drawable, while 30 becomes 530 and is fetched from StickerManager.
        if (stickerId < 500) {
            stickerId += 500;
        }
        if (stickerId == 501) {
            stickerView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.noimage_anni_app, null));
        } else {
            stickerView.setImageBitmap(
                    StickerManager.getInstance().getStickerBitmap(this, stickerId));
        }
    }

    private void showTitle() {
        titleView.setText(anniversary.getSchedule().content);
    }

    /**
     * A count of 0 hides the plus/minus icon and shows the today label in a smaller size. Any
     * other count shows the sign as an icon and the absolute value as text, so -12 shows a minus
     * icon with 12.
     */
    private void showDday() {
        final int dday = this.anniversary.getRepeatCount();
        if (dday == 0) { // TODAY
            plusMinusView.setVisibility(View.GONE);
            ddayView.setText(getString(R.string.today));
            ddayView.setTextColor(getResources().getColor(R.color.anniversary_remain_dday_today));
            ddayView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.7f);

        } else { // after or before
            plusMinusView.setVisibility(View.VISIBLE);
            if (dday > 0) { // after
                plusMinusView.setBackgroundResource(R.drawable.anni_day_plus);
            } else { // before
                plusMinusView.setBackgroundResource(R.drawable.anni_day_minus);
            }
            ddayView.setText(Math.abs(dday) + "");
            ddayView.setTextColor(getResources().getColor(R.color.anniversary_remain_dday));
            ddayView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27.5f);
        }
    }

    private void showDate() {
        String date;
        final ScheduleEntity schedule = anniversary.getSchedule();
        // Yearly repeats show the next month and day, and other repeats the next full date with
        // weekday, each formatted with the interval count. A repeat with no next date uses the
        // start date with an interval of 1, and a one-off shows only its start date.
        if (this.anniversary.isRepeatType()) {
            if (anniversary.hasNextDate()) {
                int repeatStringId = R.string.anniversary_repeat_daily;
                if (anniversary.isYearly()) {
                    repeatStringId = R.string.anniversary_repeat_yearly;
                }
                String repeatDate = anniversary.isYearly() ? anniversary.getNextDate().toMonthDayDotShort() : anniversary.getNextDate().toDottedDateWeek();
                date = String.format(getString(repeatStringId),
                        anniversary.getIntervalCount(), repeatDate);
            } else {
                date = String.format(getString(R.string.anniversary_repeat_daily),
                        1, schedule.getStartDate().toMonthDayDotShort());
            }
        } else {
            date = schedule.getStartDate().toDottedDateWeek();
        }
        // Non-solar anniversaries get their lunar start date appended in parentheses.
        date = !isSolar(schedule.dateType) ? date + " (" + schedule.getStartDate().toLunar().toDisplayString() + ")" : date;
        dateView.setText(date);
    }

    private void showContentDescription() {
        rowLayout.setContentDescription(AnniversaryDescriptions.describe(this.anniversary));
    }

    /**
     * Builds the milestone list in date order: header items mark each passed year and regular
     * items mark day offsets. It walks forward from the start date in 100-day steps and stops
     * around the year 2043.
     */
    private ArrayList<AnniversaryListItem> buildListItems() {
        final ArrayList<AnniversaryListItem> result = new ArrayList<AnniversaryListItem>();
        ScheduleEntity anniversary = this.anniversary.getSchedule();

        // Year of the last header. Because year >= 1 is also required, the first 365 days never
        // get a header.
        int lastYear = 0;
        CalendarDate date;
        int year;
        final int startYear = anniversary.getStartDate().getYear();

        if (this.anniversary.isDailyRepeat()) {
            // Daily repeats step 100 days at a time up to 15000, but list only every 1000th day,
            // plus a header for each year.
            for (int day = 0; day <= 15000; day += 100) {
                year = day / 365;
                // Offset day maps to start + (day - 1), so the start date itself counts as day 1:
                // day 100 is 99 days after the start.
                date = (day == 0) ? anniversary.getStartDate().copy()
                        : anniversary.getStartDate().plusDays(day - 1);
                // Ends the walk once the year reached by whole 365-day steps is at least 2043 and
                // the stepped date also falls after 2043.
                if ((startYear + year) >= 2043
                        && date.getYear() > 2043) {
                    break;
                }

                // Year is day / 365 in whole numbers, so a header is made on the first step into a
                // new year: with 100-day steps, day 400 gives year 1 and a header at offset 365.
                boolean passedYear =
                        (year != lastYear
                                && year >= 1);
                if (passedYear) {
                    // Lunar headers add the years in the lunar calendar and convert back to solar.
                    // If CodedException is thrown, the header is skipped but lastYear still
                    // advances.
                    if (anniversary.dateType == CalendarType.LUNAR) {
                        try {
                            AnniversaryListItem header = new AnniversaryListItem();
                            header.offset = year * 365;
                            header.header = true;
                            CalendarDate lunarDate = anniversary.getStartDate().toLunar()
                                    .addYears(year, true).toSolarDate();
                            header.date = lunarDate;
                            result.add(header);
                        } catch (CodedException e) {
                        }
                    } else {
                        AnniversaryListItem header = new AnniversaryListItem();
                        header.offset = year * 365;
                        header.header = true;
                        // Solar headers sit exactly year * 365 days after the start, unlike the
                        // non-daily branch below, which adds calendar years.
                        CalendarDate solarDate = anniversary.getStartDate().plusDays(year * 365);
                        header.date = solarDate;
                        result.add(header);
                    }

                    lastYear = year;
                }

                // Only multiples of 1000 days become items: 0, 1000, 2000 and so on.
                if (day % 1000 == 0) {
                    try {
                        AnniversaryListItem item = new AnniversaryListItem();
                        item.offset = day;
                        item.header = false;
                        item.date = date;

                        // When the header just added is dated after this item, the item goes in
                        // front of it to keep date order. At day 3000 the year-8 header (start +
                        // 2920 days) comes before the item (start + 2999 days), so the item is
                        // appended.
                        if (passedYear && result.size() > 0 && (result.get(result.size() - 1).date).isAfter(item.date)) {
                            result.add(result.size() - 1, item);
                        } else {
                            result.add(item);
                        }
                    } catch (CodedException e) {
                    }
                }
            }
            return result;
        }

        // Non-daily anniversaries list an item every 100 days. currYear is updated inside the
        // body, so the loop test checks the year of the previous step.
        for (int day = 0, currYear = startYear; currYear <= 2043; day += 100) {
            year = day / 365;
            currYear = startYear + year;
            date = (day == 0) ? anniversary.getStartDate().copy()
                    : anniversary.getStartDate().plusDays(day - 1);
            if ((startYear + year) >= 2043
                    && date.getYear() > 2043) {
                break;
            }

            boolean passedYear =
                    (year != lastYear
                            && year >= 1);
            if (passedYear) {
                // Solar headers add calendar years and non-repeating leap-month ones get none.
                // Every other type converts through the lunar calendar and skips the header if
                // CodedException is thrown.
                if (anniversary.dateType == CalendarType.SOLAR) {
                    AnniversaryListItem header = new AnniversaryListItem();
                    header.offset = year * 365;
                    header.header = true;
                    CalendarDate solarDate = anniversary.getStartDate().plusYears(year);
                    header.date = solarDate;
                    result.add(header);
                } else if (anniversary.dateType == CalendarType.LEAP && !this.anniversary.isRepeatType()) {
                    // non-repeating leap-month anniversaries get no yearly header
                } else {
                    try {
                        CalendarDate lunarDate = anniversary.getStartDate().toLunar()
                                .addYears(year, true).toSolarDate();
                        AnniversaryListItem header = new AnniversaryListItem();
                        header.offset = year * 365;
                        header.header = true;
                        header.date = lunarDate;
                        result.add(header);
                    } catch (CodedException e) {
                    }
                }

                lastYear = year;
            }

            try {
                // Leap-month anniversaries list only the start item at day 0; other types list
                // every step.
                if (!(day != 0 && anniversary.dateType == CalendarType.LEAP)) {
                    AnniversaryListItem item = new AnniversaryListItem();
                    item.offset = day;
                    item.header = false;
                    item.date = date;

                    // Same ordering rule as the daily branch: an item dated before the header just
                    // added is placed ahead of it.
                    if (passedYear && result.size() > 0 && (result.get(result.size() - 1).date).isAfter(item.date)) {
                        result.add(result.size() - 1, item);
                    } else {
                        result.add(item);
                    }
                }
            } catch (CodedException e) {
            }
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        final int viewId = v.getId();
        if (viewId == R.id.anniversary_detail_back) {
            finish();
        } else if (viewId == R.id.modify_btn) {
            // Sends the click statistic, then opens the editor for the whole series of this
            // eventId in edit mode rather than write mode.
            PWENclicksManager.getSharedInstance().sendData("ann.vedit");
            Intent intent = new Intent(this, WriteAnniversaryActivity.class);
            intent.putExtra("editType", RecurrenceScope.ALL.getCode());
            intent.putExtra("eventId", this.eventId);
            intent.putExtra("isWriteMode", false);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anniversary_view_detail);
        final Bundle bundle = this.getIntent().getExtras();
        // Without extras or an eventId, the activity closes before any views are bound or the
        // receiver is registered.
        if (bundle == null) {
            finish();
        } else {
            eventId = bundle.getLong("eventId", -1L);
            if (eventId == -1L) {
                finish();
            } else {
                bindViews();
                // The receiver is registered before the first render, so any change made while
                // this screen is open triggers a refresh.
                LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver,
                        createReceiverFilter());
                render();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver stops calling into this
        // activity once it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
        super.onDestroy();
    }

}
