/*
 * Binds search rows to a pinned-section list. Section rows show a date header and stay pinned,
 * while item rows show one schedule or to-do. getView inflates one of two layouts and caches its
 * child views in a holder stored as the view tag. It then fills an item row step by step: color
 * and sticker, date or time prefix, all-day label, keyword-highlighted title, repeat text, memo or
 * anniversary text and invite icon. The activity calls setKeyword and setItems, then
 * notifyDataSetChanged. The keyword must be set before any item row is bound, because getView
 * lowercases it.
 */
package com.nhn.android.calendar.ui.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.schedule.ScheduleItem;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.ui.control.CircleView;
import com.nhn.android.calendar.ui.control.PinnedSectionListView;
import com.nhn.android.calendar.ui.search.SearchViewActivity.SearchItem;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	
	private ArrayList<SearchItem> items;

	private final LayoutInflater inflater;
	private Context context;
	private String keyword;
	/**
	 * These labels for the all-day text field are read once from resources in the constructor.
	 */
	private String allDayLabel;
	private String anniversaryLabel;
	private String todoLabel;

	public SearchAdapter(Context context, ArrayList<SearchItem> items) {
		super();
		this.context = context;
		this.items = items;

		this.inflater = LayoutInflater.from(context);
		this.allDayLabel = context.getString(R.string.allday_msg);
		this.anniversaryLabel = context.getString(R.string.schedule_anniversary_label_short);
		this.todoLabel = context.getString(R.string.navi_todo_title);
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	/**
	 * Only the reference is replaced; the list is not refreshed until the caller invokes
	 * notifyDataSetChanged.
	 */
	public void setItems(ArrayList<SearchItem> items) {
		this.items = items;
	}

	/**
	 * Only section header rows stay pinned while scrolling.
	 */
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == SearchItem.TYPE_SECTION;
	}

	/**
	 * Bounds-checked lookup that returns null for a position outside the list, such as -1 or
	 * getCount().
	 */
	public SearchItem getEntry(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		return getEntry(position).getType();
	}

	/**
	 * Two view types, matching TYPE_ITEM 0 and TYPE_SECTION 1. getItemViewType must return a value
	 * below this count, so adding a row type means raising it.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchItem entry = getEntry(position);
		ScheduleItemView item = entry.getItem();
		
		SectionViewHolder sectionViewHolder = null;
		ItemViewHolder holder = null;

		// getItemViewType keeps the two row kinds apart, so a recycled convertView carries a
		// holder of the same kind as entry. As a result, only the matching holder is non-null
		// below.
		if (convertView == null) {
			if (entry.getType() == SearchItem.TYPE_SECTION) {
				convertView = inflater.inflate(R.layout.search_view_section, parent, false);
				sectionViewHolder = new SectionViewHolder();

				sectionViewHolder.sectionText = (TextView) convertView.findViewById(R.id.search_pineed_list_section_view);
				convertView.setTag(sectionViewHolder);
			}
			else {
				convertView = inflater.inflate(R.layout.day_list_item, parent, false);
				holder = new ItemViewHolder();

				holder.repeatText = (TextView) convertView.findViewById(R.id.repeat_text);
				holder.prefixText = (TextView) convertView.findViewById(R.id.prefix_text);
				holder.startTimeText = (TextView) convertView.findViewById(R.id.day_list_item_time);
				holder.endTimeText = (TextView) convertView.findViewById(R.id.day_list_item_time_end);
				holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
				holder.placeText = (TextView) convertView.findViewById(R.id.place_text);
				holder.repeatBorder = convertView.findViewById(R.id.repeat_border);
				holder.prefixBorder = convertView.findViewById(R.id.prefix_border);
				holder.colorView = (CircleView) convertView.findViewById(R.id.color_group_view);
				holder.inviteImage = convertView.findViewById(R.id.invite_image);
				holder.stickerView = (ImageView) convertView.findViewById(R.id.sticker_view);
				holder.topLine = convertView.findViewById(R.id.top_line);
				holder.bottomLine = convertView.findViewById(R.id.bottom_line);
				holder.allDayText = (TextView) convertView.findViewById(R.id.day_list_item_all_day);
				holder.todayNow = convertView.findViewById(R.id.today_now);

				convertView.setTag(holder);
			}
		} else if (convertView.getTag() instanceof ItemViewHolder) {
		    holder = (ItemViewHolder) convertView.getTag();
		} else if (convertView.getTag() instanceof SectionViewHolder) {
			sectionViewHolder = (SectionViewHolder) convertView.getTag();
		}

		// The header text comes from the start date of the group's first item; when that item has
		// no start date, the no-complete-date text is used instead.
		if (entry.getType() == SearchItem.TYPE_SECTION) {
			// section View
			sectionViewHolder.sectionText.setText(item.getStart() != null ? item.getStart().toSectionTitle() : ResourceUtils.getString(R.string.no_complete_date));
			convertView.setTag(sectionViewHolder);
		}
		else {
			// item View
			holder.bottomLine.setVisibility(View.GONE);
			holder.topLine.setVisibility(View.GONE);
			holder.colorView.setCircleColor(item.getYear());
			
			// The sticker is read from the stored schedule; to-dos have none (1).
			ScheduleEntity schedule = item instanceof ScheduleItem ? new EventDao().findById(item.getKey()) : null;
			// The schedule is looked up by key each time a ScheduleItem row is bound. Any other
			// item kind, or a null lookup result, gets the default id 1.
			int stickerId = schedule == null ? 1 : schedule.stickerId;
			
			// Ids below 500 are shifted up by 500, so the default 1 becomes 501, and 501 hides the
			// sticker view. For example, a stored id of 3 becomes 503 and its bitmap is loaded.
			if (stickerId < 500) {
				stickerId += 500;
			}
			
			if (stickerId != 501 ) {
				Bitmap stickerBitmap = StickerManager.getInstance().getStickerBitmap(context, stickerId);
				// When no bitmap is available for the id, the shared placeholder image is shown
				// instead.
				if( stickerBitmap == null )
					stickerBitmap = StickerManager.getInstance().getPlaceholderBitmap(context);
				holder.stickerView.setImageBitmap(stickerBitmap);
			}
			
			// This is set on every bind because a recycled row may still show the previous item's
			// sticker.
			holder.stickerView.setVisibility(stickerId != 501 ? View.VISIBLE : View.GONE);
			
			// These fields are reset first because the branches below fill only the ones that
			// apply; otherwise a recycled row would keep old text.
			holder.todayNow.setVisibility(View.GONE);
			holder.repeatText.setText(isRepeatEvent(item) ? getRepeatSummary(item) : "");
			holder.prefixText.setText("");
			holder.startTimeText.setText("");
			holder.endTimeText.setText("");

			// All-day items show their original date range in the prefix, but only on the first
			// occurrence. General items show a date-time range there on the first occurrence, and
			// start and end times otherwise. To-dos and anniversaries leave all three fields
			// empty.
			if (isAllDay(item)) {
				if (item.isFirstOccurrence()) {
                    holder.prefixText.setText(DateRange.format(item.getOriginStart(), item.getOriginEnd(), true));
                }
			}
			else if( isGeneral(item) ) {
				if (item.isFirstOccurrence()) {
					holder.prefixText.setText(DateRange.format(item.getOriginStart(), item.getOriginEnd(), false));
				}
				else {
					holder.startTimeText.setText(item.getStart().toTimeString());
					holder.endTimeText.setText(item.getEnd().toTimeString());
				}
			}
			
			// This runs after the times are set and decides whether the time fields or the all-day
			// label are visible.
			bindAllDayText(holder, item);
			
			// clear strike-through
			holder.titleText.setPaintFlags(holder.titleText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			SpannableStringBuilder title = null;
			String titleStr = item.getContent();
			boolean emptyTitle = TextUtils.isEmpty(titleStr);
			
			if (emptyTitle) {
				titleStr = ResourceUtils.getString(R.string.content_empty);
			}

			// Line separators become spaces so the title shows on one line. Match indices are
			// taken from this replaced text, so the spans line up with what is displayed.
			title = new SpannableStringBuilder(titleStr.replace(System.getProperty("line.separator"), " "));

    		int fromIndex = -1;
    		titleStr = title.toString().toLowerCase();
    		String key = keyword.toLowerCase();

    		// Placeholder titles are not highlighted. Each search resumes one character after the
    		// previous match, so overlapping matches are all colored: keyword "aa" in "aaaa"
    		// colors ranges 0-2, 1-3 and 2-4.
    		if (!emptyTitle) {
    			do {
        			int keywordIndex = titleStr.indexOf(key, fromIndex + 1);
        			if (keywordIndex == -1) {
        				break;
        			}
        			
        			title.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.navi_plan_title_text)), keywordIndex, keywordIndex + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        			fromIndex = keywordIndex;

    			} while (true);
    		}

			holder.titleText.setText(title);
			// The repeat text shows for repeating items other than anniversaries. Its border shows
			// only when the date prefix is shown too.
			holder.repeatText.setVisibility(isRepeatShown(item) ? View.VISIBLE : View.GONE);
			holder.repeatBorder.setVisibility(isPrefixShown(item, holder) ? View.VISIBLE : View.GONE);
			
			// This must run after the prefix text is set above, because prefix visibility depends
			// on whether that text is empty.
			updateRepeatViews(item, holder.prefixText, holder.prefixBorder);
			bindSummary(item, holder.placeText);
			updateVisibility(item, holder.inviteImage);
		}
		
		return convertView;
	}

	private void updateVisibility(ScheduleItemView item, View inviteView) {
		boolean isEditable = item.isEditable();
		inviteView.setVisibility(isEditable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Builds the anniversary repeat label. Every-100-day and every-1000-day repeats get fixed
	 * texts. Yearly repeats get the yearly text plus the month and day, taken from the lunar date
	 * when the source is not solar. Any other frequency gives an empty string.
	 */
	private String repeatLabel(RepeatFrequency repeatFrequency, ScheduleItem item) {
		String repeatLabel = "";
		switch(repeatFrequency) {
			case DAILY_100:
				repeatLabel = context.getString(R.string.anniversary_repeat_every_100);
				break;
			case DAILY_1000:
				repeatLabel = context.getString(R.string.anniversary_repeat_every_1000);
				break;
			case YEARLY:
				repeatLabel = context.getString(R.string.anniversary_repeat_every_year);
				if (item.getSource().isNonSolar()) {
					repeatLabel += " " + item.getStart().toLunar().format(R.string.m_d);
				}
				else {
					repeatLabel += " " + item.getStart().toLocalizedMonthDayShort();
				}
				break;
		}
		
		return repeatLabel;
		
	}
	
	/**
	 * Starts with the prefix and its border hidden. When a date is shown, the prefix appears, and
	 * the border after it appears only if there is a memo to separate. A repeating item with no
	 * date gets just the border, under the same memo rule.
	 */
	private void updateRepeatViews(ScheduleItemView item, TextView prefixText, View middleBorder) {
		prefixText.setVisibility(View.GONE);
		middleBorder.setVisibility(View.GONE);

		if (isDateShown(item, prefixText)) {
			prefixText.setVisibility(View.VISIBLE);
			middleBorder.setVisibility(hasPlace(item) ? View.VISIBLE : View.GONE);
		} else if (isRepeatEvent(item)) {
			middleBorder.setVisibility(hasPlace(item) ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * An item counts as all-day when it is not GENERAL or when it is the first occurrence; all-day
	 * rows hide both time fields and show the label. Example: a GENERAL event's first occurrence
	 * shows the all-day label, while its later occurrences show times and a hidden, empty label.
	 */
	private void bindAllDayText(ItemViewHolder holder, ScheduleItemView item) {
		EventType eventType = item.getType();
        boolean isAllDay = eventType != EventType.GENERAL;

        if (item.isFirstOccurrence()) {
            isAllDay = true;
        }

		holder.startTimeText.setVisibility(isAllDay ? View.GONE : View.VISIBLE);
		holder.endTimeText.setVisibility(isAllDay ? View.GONE : View.VISIBLE);
		holder.allDayText.setVisibility(!isAllDay ? View.GONE : View.VISIBLE);

		String allDayString = "";

		switch (eventType) {
		case TODO:
			allDayString = todoLabel;
			break;
		case ANNIVERSARY:
			allDayString = anniversaryLabel;
			break;
		case ALLDAY:
			allDayString = allDayLabel;
			break;
		case GENERAL:
			if (isAllDay)
				allDayString = allDayLabel;
			break;
		}

		holder.allDayText.setText(allDayString);
	}

	private boolean isRepeatShown(ScheduleItemView item) {
		return isRepeatEvent(item) && !isAnniversary(item);
	}

	/**
	 * Relies on prefixText having been filled earlier in getView; an empty prefix means no date is
	 * shown.
	 */
	private boolean isDateShown(ScheduleItemView item, TextView prefixText) {
		return (isAllDay(item) || item.isFirstOccurrence()) && !TextUtils.isEmpty(prefixText.getText());
	}

	private boolean isPrefixShown(ScheduleItemView item, ItemViewHolder holder) {
		return isRepeatEvent(item) && isDateShown(item, holder.prefixText) && !isAnniversary(item);
	}

	/**
	 * Anniversaries show their computed date text, which is hidden when empty. Other items show
	 * the memo in the place field when the memo is not empty.
	 */
	private void bindSummary(ScheduleItemView item, TextView placeText) {
		if (item.getType() == EventType.ANNIVERSARY) {
			String anniversaryText = getAnniversaryText(item);

			if (TextUtils.isEmpty(anniversaryText)) {
				placeText.setVisibility(View.GONE);
			} else {
				placeText.setVisibility(View.VISIBLE);
				placeText.setText(anniversaryText);
			}
		} else {
			if (hasPlace(item)) {
				placeText.setVisibility(View.VISIBLE);
				placeText.setText(item.getMemo());
			} else {
				placeText.setVisibility(View.GONE);
			}
		}
	}

	private boolean isAnniversary(ScheduleItemView item) {
		return item.getType() == EventType.ANNIVERSARY;
	}

	private boolean isGeneral(ScheduleItemView item) {
		return item.getType() == EventType.GENERAL;
	}

	private boolean isAllDay(ScheduleItemView item) {
		return item.getType() == EventType.ALLDAY;
	}

	private boolean hasPlace(ScheduleItemView item) {
		return !TextUtils.isEmpty(item.getMemo());
	}

	/**
	 * Only ScheduleItem instances carry a repeat rule, so to-dos never count as repeating.
	 */
	private boolean isRepeatEvent(ScheduleItemView item) {
		return item instanceof ScheduleItem && ((ScheduleItem) item).repeatRule != null;
	}

	/**
	 * Produces either the date alone, or the date plus the repeat label through
	 * search_repeat_string for repeating items. Sources other than SOLAR get the lunar prefix
	 * label, and the lunar date with its suffix.
	 */
	private String getAnniversaryText(ScheduleItemView item) {
		ScheduleItem scheduleItem = (ScheduleItem) item;
		String summary = "";
		String date = item.getStart().toDateString();
		if (item.getSource() != CalendarType.SOLAR) {
			summary += context.getString(R.string.luna_short_label);
			date = item.getStart().toLunar().toDateString() + item.getStart().getDateSuffix();
		} 
		if (isRepeatEvent(scheduleItem)) {
			String repeatLabel = repeatLabel(scheduleItem.repeatRule.repeatType, scheduleItem);
			summary += String.format(context.getString(R.string.search_repeat_string), date, repeatLabel);
		} else {
			summary += date;
		}
		return summary;
	}

	/**
	 * Formats the start and the recurrence end through search_repeat_string. Anniversaries and
	 * all-day items use only the start date; other items use the start date and time.
	 */
	private String getRepeatSummary(ScheduleItemView item) {
		ScheduleItem scheduleItem = (ScheduleItem) item;
		if (scheduleItem.repeatRule == null)
			return "";

		if (isAnniversary(scheduleItem) || isAllDay(scheduleItem))
			return context.getString(R.string.search_repeat_string, scheduleItem.getStart().toDateString(), scheduleItem.getRecurrenceEnd().toDateString());
		else
			return context.getString(R.string.search_repeat_string, scheduleItem.getStart().toDateTimeString(), scheduleItem.getRecurrenceEnd().toDateString());
	}

	public class SectionViewHolder {
		TextView sectionText;
	}
	
	/**
	 * Child views of an item row, looked up once at inflation and reused while the view is
	 * recycled.
	 */
	public class ItemViewHolder {
		private CircleView colorView;
		private TextView prefixText;
		private View prefixBorder;
		private TextView repeatText;
		private View repeatBorder;
		private TextView startTimeText;
		private TextView endTimeText;
		private TextView allDayText;
		private TextView titleText;
		private TextView placeText;
		private View topLine;
		private View bottomLine;
		private View inviteImage;
		private ImageView stickerView;
		private View todayNow;
	}
}
