/*
 * Builds the rows of a day's schedule list from a shared list of ScheduleItemView entries. Each
 * getView call inflates one of two layouts: a free-time row for FAKE entries, or a schedule row
 * that the bind and update helpers fill in. Free-time entries are inserted into and removed from
 * the package-visible items list by FreeTimeClickListener and FreeTimeMinusClickListener, which
 * then call notifyDataSetChanged. Each row's plus and minus buttons depend on its neighbouring
 * entries, fetched with the bounds-checked getItemAt.
 */
package com.nhn.android.calendar.ui.day;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.dao.InviteeDao;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.date.LunarDate;
import com.nhn.android.calendar.event.AttendeeStatus;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.schedule.ScheduleItem;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.ui.control.CircleView;
import com.nhn.android.calendar.util.ListUtils;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 날짜목록용 Adaper
 */
public class DayListAdapter extends BaseAdapter {
    /**
     * Package-visible so the click listeners in this package can insert and remove free-time
     * entries in place. It holds the same list reference the caller passed in or set.
     */
    ArrayList<ScheduleItemView> items;
    private final LayoutInflater inflater;
    /**
     * Looks up invitees by event key for the invitation icon, queried once for each schedule row
     * bound.
     */
    private InviteeDao helper;
    /**
     * These labels are read from resources once, in the constructor, and reused for every row.
     */
    private String allDayLabel;
    private String anniversaryLabel;
    private String todoTitle;

    private Context context;

    /**
     * Holds the views of one inflated row. Only the fields of the chosen layout are filled, so a
     * free-time row leaves every field except timeText, freeTimeMinusImage and freeTimeBottomLine
     * null.
     */
    private static class ViewHolder {
        public View freeTimePlusImage;
        public View freeTimePlusImageTop;
        public View freeTimeMinusImage;
        public View freeTimeMinusImageTop;
        public TextView prefixText;
        public TextView timeText;
        public TextView timeEndText;
        public TextView allDayText;
        public TextView titleText;
        public TextView placeText;
        public View prefixBorder;
        public CircleView colorGroupView;
        public View inviteImage;
        public ImageView stickerView;
        public View topLine;
        public View bottomLine;
        public View freeTimeBottomLine;
        public View todayNow;
        public View contentLayout;
    }

    public DayListAdapter(Context context, ArrayList<ScheduleItemView> newItems) {
        this.context = context;
        this.items = newItems;
        this.inflater = LayoutInflater.from(context);
        this.helper = new InviteeDao();

        allDayLabel = context.getString(R.string.allday_msg);
        anniversaryLabel = context.getString(R.string.schedule_anniversary_label_short);
        todoTitle = context.getString(R.string.navi_todo_title);
    }

    /**
     * Minimum span in days before getSchedulePeriodText shows a count: 365 for yearly, 100 and
     * 1000 for the two day-count repeats, and 1 for anything else, including DAILY, which that
     * method rules out before comparing.
     */
    private int getRepeatDays(RepeatFrequency repeatFrequency) {
        switch (repeatFrequency) {
            case YEARLY:
                return 365;
            case DAILY_100:
                return 100;
            case DAILY_1000:
                return 1000;
            default:
                return 1;
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Returns null for any index outside the list, so callers can ask for position - 1 or position
     * + 1 at either end and treat null as no neighbour.
     */
    public ScheduleItemView getItemAt(int position) {
        if (position >= 0 && position < getCount()) {
            return this.items.get(position);
        } else {
            return null;
        }
    }

    /**
     * Only swaps the reference. The list is not redrawn until notifyDataSetChanged is called.
     */
    public void setItems(ArrayList<ScheduleItemView> newItems) {
        this.items = newItems;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Positions double as ids, so a row's id shifts whenever free-time rows are inserted or
     * removed above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Ignores convertView and inflates a fresh row on every call, so the holder never carries
     * state from an earlier row. The holder is still attached as the view's tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScheduleItemView item = getItemAt(position);
        ScheduleItemView nextItem = getItemAt(position + 1);
        ViewHolder holder = new ViewHolder();

        View returnView = createItemView(parent, item, holder);
        returnView.setTag(holder);

        // A free-time row shows only its start time, a minus button when the entry is excluded,
        // and a bottom line when the next entry is not another free-time row.
        if (isFakeItem(item)) {
            holder.timeText.setText(item.getStart().toAmPmTime());
            if (item.isExcluded()) {
                holder.freeTimeMinusImage.setVisibility(View.VISIBLE);
            }
            if (nextItem.getType() != EventType.FAKE) {
                holder.freeTimeBottomLine.setVisibility(View.VISIBLE);
            }

            // The minus listener captures this row's item and position at bind time. Every insert
            // or removal ends in notifyDataSetChanged, which rebinds all rows with their current
            // positions.
            View.OnClickListener listner = new FreeTimeMinusClickListener(this, item, position);
            holder.freeTimeMinusImage.setOnClickListener(listner);
        } else {
            // One listener serves all three buttons and tells them apart by view id to decide
            // whether the gap before or after this row is meant.
            View.OnClickListener listner = createClickListener(position);
            holder.freeTimePlusImage.setOnClickListener(listner);
            holder.freeTimePlusImageTop.setOnClickListener(listner);
            holder.freeTimeMinusImageTop.setOnClickListener(listner);

            // The now marker appears only for a general schedule with both ends set, not a first
            // occurrence, whose span contains the current time. It must be set before
            // setIndentedText, which reads its visibility to decide the indent.
            if (isGeneral(item) && hasStartDate(item) && hasEndDate(item)) {
                holder.todayNow.setVisibility((isToday(item) && !item.isFirstOccurrence()) ? View.VISIBLE : View.GONE);
            } else {
                holder.todayNow.setVisibility(View.GONE);
            }

            holder.colorGroupView.setCircleColor(item.getYear());

            // The value from getColor is used as the sticker id. Ids below 500 are shifted up by
            // 500, so 1 and 501 both end as 501, the one value that hides the sticker; a missing
            // bitmap falls back to the placeholder.
            int stickerId = item.getColor();
            stickerId = stickerId < 500 ? stickerId + 500 : stickerId;
            if (stickerId != 501) {
                Bitmap sticker = StickerManager.getInstance().getStickerBitmap(context, stickerId);
                if (sticker == null) {
                    sticker = StickerManager.getInstance().getPlaceholderBitmap(context);
                }
                holder.stickerView.setImageBitmap(sticker);
            }
            holder.stickerView.setVisibility(stickerId != 501 ? View.VISIBLE : View.GONE);

            holder.topLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);

            // Cleared first so that only the ALLDAY and first-occurrence branches below leave
            // prefix text, which bindPrefix checks later.
            holder.prefixText.setText("");

            // The time column shows the to-do title, the all-day or anniversary label, or the
            // start and end times. A first occurrence that is not ALLDAY shows the all-day label
            // with its full range as prefix; the ALLDAY branch passes true to DateRange.format and
            // this branch passes false.
            if (isTodo(item)) {
                showAllDayText(holder, todoTitle);
            } else if (item.getType() == EventType.ALLDAY) {
                showAllDayText(holder, allDayLabel);
                if (item.isFirstOccurrence()) {
                    holder.prefixText.setText(DateRange.format(item.getOriginStart(), item.getOriginEnd(), true));
                }
            } else if (item.getType() == EventType.ANNIVERSARY) {
                showAllDayText(holder, anniversaryLabel);
            } else if (item.isFirstOccurrence()) {
                showAllDayText(holder, allDayLabel);
                holder.prefixText.setText(DateRange.format(item.getOriginStart(), item.getOriginEnd(), false));
            } else {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeEndText.setVisibility(View.VISIBLE);
                holder.allDayText.setVisibility(View.GONE);
                holder.timeText.setText(item.getStart().toAmPmTime());
                holder.timeEndText.setText(item.getEnd().toAmPmTime());
            }

            // Titles of finished items are struck through: a schedule's isAllDay holds its
            // completion, while a to-do's is always true and its isCompleted tells. The flag is
            // cleared otherwise because setPaintFlags keeps the other bits.
            if (isTodo(item) ? item.isCompleted() : item.isAllDay()) {
                holder.titleText.setPaintFlags(holder.titleText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.titleText.setPaintFlags(holder.titleText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // A null or empty content falls back to a resource string so the title is never blank.
            String content = item.getContent();
            if (TextUtils.isEmpty(content)) {
                content = ResourceUtils.getString(R.string.content_empty);
            }

            IndentedTextHelper.setIndentedText(holder.titleText, holder.todayNow, content);

            // The buttons are decided from the neighbours at position - 1 and position + 1 in the
            // current list.
            updateFreeTimeButtons(position, holder.freeTimePlusImage,
                    holder.freeTimePlusImageTop, holder.freeTimeMinusImageTop);

            // bindPrefix must run after the prefix text is set above, since it decides visibility
            // from that text.
            bindPrefix(item, holder.prefixText, holder.prefixBorder);

            bindSubText(item, holder.placeText);

            updateInviteVisibility(item, holder.inviteImage);
        }

        return returnView;
    }

    @NonNull
    private View createItemView(ViewGroup parent, ScheduleItemView item, ViewHolder holder) {
        if (isFakeItem(item)) {
            return inflateFreeTimeView(parent, holder);
        } else {
            return inflateItemViews(parent, holder);
        }
    }

    @NonNull
    private View inflateItemViews(ViewGroup parent, ViewHolder holder) {
        View returnView = inflater.inflate(R.layout.day_list_item, parent, false);

        holder.freeTimePlusImage = returnView.findViewById(R.id.free_time_plus_image);
        holder.freeTimePlusImageTop = returnView.findViewById(R.id.free_time_plus_image_top);
        holder.freeTimeMinusImage = returnView.findViewById(R.id.free_time_minus_image);
        holder.freeTimeMinusImageTop = returnView.findViewById(R.id.free_time_minus_image_top);
        holder.prefixText = (TextView) returnView.findViewById(R.id.prefix_text);
        holder.timeText = (TextView) returnView.findViewById(R.id.day_list_item_time);
        holder.timeEndText = (TextView) returnView.findViewById(R.id.day_list_item_time_end);
        holder.titleText = (TextView) returnView.findViewById(R.id.title_text);
        holder.placeText = (TextView) returnView.findViewById(R.id.place_text);
        holder.prefixBorder = returnView.findViewById(R.id.prefix_border);
        holder.colorGroupView = (CircleView) returnView.findViewById(R.id.color_group_view);
        holder.inviteImage = returnView.findViewById(R.id.invite_image);
        holder.stickerView = (ImageView) returnView.findViewById(R.id.sticker_view);
        holder.topLine = returnView.findViewById(R.id.top_line);
        holder.bottomLine = returnView.findViewById(R.id.bottom_line);
        holder.allDayText = (TextView) returnView.findViewById(R.id.day_list_item_all_day);
        holder.todayNow = returnView.findViewById(R.id.today_now);
        holder.contentLayout = returnView.findViewById(R.id.content_layout);
        return returnView;
    }

    @NonNull
    private View inflateFreeTimeView(ViewGroup parent, ViewHolder holder) {
        View returnView = inflater.inflate(R.layout.day_list_free_time, parent, false);

        holder.timeText = (TextView) returnView.findViewById(R.id.schedule_add_time_text);
        holder.freeTimeMinusImage = returnView.findViewById(R.id.free_time_minus_image);
        holder.freeTimeBottomLine = returnView.findViewById(R.id.free_time_bottom_line);
        return returnView;
    }

    /**
     * free controls the gap between the previous entry and this one, while plus and minus control
     * the gap between this entry and the next. Each side applies only between general schedules
     * that are not first occurrences.
     */
    private void updateFreeTimeButtons(int position, View free, View plus, View minus) {
        ScheduleItemView previousItem = getItemAt(position - 1);
        ScheduleItemView item = getItemAt(position);
        ScheduleItemView nextItem = getItemAt(position + 1);

        boolean showFree = true;
        if (previousItem == null) {
            showFree = false;
        } else if (!isGeneral(previousItem)) {
            showFree = false;
        } else if (previousItem.isFirstOccurrence()) {
            showFree = false;
        } else {
            // The previous end is rounded up to a whole hour and one hour is added, so a gap needs
            // one free full hour. An end of 10:30 gives 11, then 12, so a start at 11:00 hides the
            // button and a start at 12:00 shows it.
            int gapTime = previousItem.getEnd().getMinute() == 0 ? previousItem.getEnd().getHour() : previousItem.getEnd().getHour() + 1;
            if (isGeneral(item) && !item.isFirstOccurrence()) {
                if (item.getStart().getHour() < ++gapTime) {
                    showFree = false;
                }
            } else {
                showFree = false;
            }
        }

        if (showFree) {
            free.setVisibility(View.VISIBLE);
        } else {
            free.setVisibility(View.GONE);
        }

        boolean showPlus = true;
        boolean showMinus = false;
        // 다음 항목이 일반 일정이면 빼기 버튼의 상태를 그대로 둔다.
        boolean updateMinus = true;
        // A following free-time row means the gap is already expanded, so plus hides and minus
        // shows. The last entry shows neither.
        if (isGeneral(item) && !item.isFirstOccurrence()) {
            if (nextItem == null) {
                showPlus = false;
                showMinus = false;
            } else if (isFakeItem(nextItem)) {
                showPlus = false;
                showMinus = true;
            } else {
                updateMinus = false;
                // Same one-free-hour rule as above, applied between this entry's end and the next
                // entry's start.
                int gapTime = item.getEnd().getMinute() == 0 ? item.getEnd().getHour() : item.getEnd().getHour() + 1;
                if (nextItem.getStart().getHour() < ++gapTime) {
                    showPlus = false;
                }
            }
        } else {
            showPlus = false;
            showMinus = false;
        }

        if (showPlus) {
            plus.setVisibility(View.VISIBLE);
        } else {
            plus.setVisibility(View.GONE);
        }
        if (updateMinus) {
            if (showMinus) {
                minus.setVisibility(View.VISIBLE);
            } else {
                minus.setVisibility(View.GONE);
            }
        }
    }

    private void updateInviteVisibility(ScheduleItemView item, View invite) {
        boolean showInvitationIcon = isPendingAttendance(item);

        invite.setVisibility(showInvitationIcon ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the place line passed in as prefix. Anniversaries show the period text, every other
     * type shows the memo, and an empty result hides the line.
     */
    private void bindSubText(ScheduleItemView item, TextView prefix) {
        if (item.getType() == EventType.ANNIVERSARY) {
            String placeText = getSchedulePeriodText(item);
            if (TextUtils.isEmpty(placeText)) {
                prefix.setVisibility(View.GONE);
            } else {
                prefix.setVisibility(View.VISIBLE);
                prefix.setText(placeText);
            }
        } else {
            if (TextUtils.isEmpty(item.getMemo())) {
                prefix.setVisibility(View.GONE);
            } else {
                prefix.setVisibility(View.VISIBLE);
                prefix.setText(item.getMemo());
            }
        }
    }

    /**
     * Hides prefix and border, then shows the prefix only for ALLDAY or first-occurrence items
     * with non-empty prefix text. The border shows only when a memo is also present.
     */
    private void bindPrefix(ScheduleItemView item, TextView prefix, View prefixBorder) {
        prefix.setVisibility(View.GONE);
        prefixBorder.setVisibility(View.GONE);

        if (hasVisibleSubText(item, prefix)) {
            prefix.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getMemo())) {
                prefixBorder.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showAllDayText(ViewHolder holder, String text) {
        holder.timeText.setVisibility(View.GONE);
        holder.timeEndText.setVisibility(View.GONE);
        holder.allDayText.setVisibility(View.VISIBLE);
        holder.allDayText.setText(text);
    }

    private boolean isFakeItem(ScheduleItemView item) {
        return item.getType() == EventType.FAKE;
    }

    @NonNull
    private View.OnClickListener createClickListener(int position) {
        return new FreeTimeClickListener(this, position);
    }

    /**
     * True when the current time lies between the item's start and end, with both ends included.
     */
    private boolean isToday(ScheduleItemView item) {
        return CalendarDate.now().isNotBefore(item.getStart()) && CalendarDate.now().isNotAfter(item.getEnd());
    }

    private boolean hasVisibleSubText(ScheduleItemView item, TextView prefix) {
        return (item.getType() == EventType.ALLDAY
                || item.isFirstOccurrence())
                && !TextUtils.isEmpty(prefix.getText());
    }

    private boolean hasEndDate(ScheduleItemView item) {
        return item.getEnd() != null;
    }

    private boolean hasStartDate(ScheduleItemView item) {
        return item.getStart() != null;
    }

    private boolean isTodo(ScheduleItemView item) {
        return item.getType() == EventType.TODO;
    }

    private boolean isGeneral(ScheduleItemView item) {
        return item.getType() == EventType.GENERAL;
    }

    /**
     * Starts from isEditable. If the event's invitees include the signed-in account's email, the
     * result becomes whether that invitee's reply is TENTATIVE or WAIT; only the first match
     * counts, and a null or empty list keeps the isEditable value.
     */
    private boolean isPendingAttendance(ScheduleItemView item) {
        boolean showInvitationIcon = item.isEditable();
        List<Invitee> inviteeList = helper.findByEventId(item.getKey());
        if (!ListUtils.isNullOrEmpty(inviteeList)) {
            for (Invitee invitee : inviteeList) {
                String mail = invitee.getEmail();
                if (StringUtils.equals(AuthManager.getAuth().getEmail(), mail)) {
                    AttendeeStatus status = invitee.getReplyStatus();
                    showInvitationIcon = (status == AttendeeStatus.TENTATIVE || status == AttendeeStatus.WAIT);
                    break;
                }
            }
        }

        return showInvitationIcon;
    }

    /**
     * Casts the item to ScheduleItem, so it must only receive ScheduleItem entries; it is reached
     * only for anniversaries. Non-solar items get the lunar label as a prefix.
     */
    private String getSchedulePeriodText(ScheduleItemView item) {
        String periodColon = "";

        ScheduleItem scheduleItem = (ScheduleItem) item;
        CalendarDate startDate = item.getStart();
        String strDateTime = startDate.toDottedDateWeek();
        if (item.getSource() != CalendarType.SOLAR) {
            periodColon += context.getString(R.string.luna_short_label);
            strDateTime = item.getStart().toLunar().getFullDate() + item.getStart().getWeekParenLabel();
            // A yearly lunar item counts whole lunar years between its origin start and this
            // start. An origin in lunar year N with this start in N + 3 gives nGap 3 and the
            // for_year text, and a gap below 1 gives for_one_day.
            if (scheduleItem.repeatType == RepeatFrequency.YEARLY) {
                CalendarDate endDate = scheduleItem.getOriginStart();
                endDate = endDate.truncateToDay();
                LunarDate oLunarEnd = endDate.toLunar();
                CalendarDate lunaStartDate = item.getStart().copy();
                lunaStartDate = lunaStartDate.truncateToDay();
                LunarDate oLunarStart = lunaStartDate.toLunar();
                int nFromYear = oLunarStart.getYear();
                int nToYear = oLunarEnd.getYear();
                int nGap = nFromYear - nToYear;
                if (nGap < 1) {
                    periodColon += context.getString(R.string.for_one_day);
                } else {
                    periodColon += String.format(context.getString(R.string.for_year), nGap);
                }
                return periodColon;
            }
        }

        // Otherwise the span in days is counted inclusively from the origin start to this start,
        // both truncated to the day, so 99 days apart gives days 100.
        CalendarDate endDate = scheduleItem.getOriginStart();
        endDate = endDate.truncateToDay();
        long diff = endDate.millisBetween(startDate.copy().truncateToDay());
        int days = (int) (diff / (1000 * 60 * 60 * 24)) + 1;

        int nRepeatDuration = getRepeatDays(scheduleItem.repeatType);

        // A count shows only once the span reaches the repeat's threshold: DAILY_100 at 100 days
        // shows for_day with 100, and YEARLY at 731 days shows for_year with 2. DAILY or a shorter
        // span gives for_one_day, and any other repeat type at one day or more appends nothing.
        if ((scheduleItem.repeatType != RepeatFrequency.DAILY) &&
                (days >= nRepeatDuration)) {
            int nMaxCount = days;

            if (scheduleItem.repeatType == RepeatFrequency.YEARLY) {
                nMaxCount = (int) Math.floor(days / 365);
                periodColon += String.format(context.getString(R.string.for_year), nMaxCount);
            } else if (scheduleItem.repeatType == RepeatFrequency.DAILY_100 || scheduleItem.repeatType == RepeatFrequency.DAILY_1000) {
                periodColon += String.format(context.getString(R.string.for_day), nMaxCount);
            }
        } else {
            periodColon += context.getString(R.string.for_one_day);
        }

        return periodColon;
    }

    /**
     * Only defers to BaseAdapter. The click listeners call it after editing items.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
