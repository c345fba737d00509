/*
 * Lists all anniversaries, loaded from ScheduleService on a background task and shown through an
 * inner adapter; tapping a row opens AnniversaryViewDetailActivity for that record's localId.
 * onCreate creates the store and onCreateView the list, both before onActivityCreated starts the
 * first load and registers a local broadcast receiver. Reloads go through startLoad, which
 * FragmentRefreshListener also calls. onPostExecute swaps in the new list and a fresh adapter
 * while an activity is still attached, and rows follow the same sticker, date, D-day and
 * accessibility rules as the detail screen.
 */
package com.nhn.android.calendar.ui.anniversary;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.async.ParallelAsyncTask;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.model.RepeatCalculator;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.base.BaseFragment;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sync3.Callback;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.ArrayList;

/**
 * 기념일 리스트 뷰
 */
public class AnniversaryViewFragment extends BaseFragment
		implements AdapterView.OnItemClickListener {
	private ListView listView;
	private AnniversaryAdapter adapter;
	private ScheduleService store;
	/**
	 * Replaced wholesale by each finished load; the adapter and onItemClick index into it by list
	 * position.
	 */
	private ArrayList<RepeatCalculator> anniversaries;
	private LoadAnniversariesTask loadTask;
	public static final String FRAGMENT_TAG = "anniversary_view_fragment";
    public static final String BANNER_TAG = "anniversary_banner_facebook";
	private long pendingEventId = -1;

	private BroadcastReceiver receiver = new AnniversaryListReceiver(
			this);
	Callback reloadListener = new FragmentRefreshListener(this);

	public static Fragment newInstance() {
		return new AnniversaryViewFragment();
	}

	private boolean isLoadRunning() {
		return this.loadTask != null && this.loadTask.getStatus() != AsyncTask.Status.FINISHED;
	}

	/**
	 * Starts a load only while the fragment is added to an activity, so a late refresh callback
	 * starts nothing for a removed fragment.
	 */
	final void startLoad() {
		if (this.isAdded()) {
			new LoadAnniversariesTask().executeParallel(new Void[0]);
		}
	}

	/**
	 * Checked after a load finishes, because the task can complete after the activity is gone.
	 */
	private boolean isInactive() {
		return this.getActivity() == null || this.isDetached();
	}

	/**
	 * Queries the store synchronously; LoadAnniversariesTask calls it off the main thread.
	 */
	public ArrayList<RepeatCalculator> getAnniversaries() {
		return store.getScheduleSummaries();
	}

	public long getEventId() {
		return pendingEventId;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.startLoad();
		LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.receiver,
				registerActions());
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.store = new ScheduleService();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.anniversary_view, container,
				false);
		this.listView = (ListView) view.findViewById(R.id.anniversary_list);
		this.listView.setEmptyView(view.findViewById(R.id.anniversary_list_empty));
		this.listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onDestroy() {
		// Cancels a running load before unregistering the receiver that onActivityCreated
		// registered.
		if (this.isLoadRunning()) {
			this.loadTask.cancel(true);
		}
		LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.receiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(final AdapterView<?> adaper, final View view, final int position,
			final long id) {
		PWENclicksManager.getSharedInstance().sendData("ann.view");
		// The clicked position indexes straight into anniversaries, matching getItem and
		// getItemId.
		final Intent detailIntent = new Intent(this.getActivity(), AnniversaryViewDetailActivity.class);
		detailIntent.putExtra("eventId",
				this.anniversaries.get(position).getSchedule().localId);
		startActivity(detailIntent);
	}

	private class AnniversaryAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public AnniversaryAdapter() {
			this.inflater = LayoutInflater.from(AnniversaryViewFragment.this.getActivity());
		}

		/**
		 * Yearly repeats show the next month and day, and other repeats the next full date with
		 * weekday, each formatted with the interval count. Without a next date it shows the start
		 * date with interval 1, and a one-off shows its start date alone. Non-solar dates get the
		 * lunar date appended in parentheses.
		 */
		private String buildRepeatText(final RepeatCalculator anniversary,
				final ScheduleEntity schedule, final ViewHolder holder) {
			String date;
			if (anniversary.isRepeatType()) {
				if (anniversary.hasNextDate()) {
					int repeatStringId = R.string.anniversary_repeat_daily;
					if (anniversary.isYearly()) {
						repeatStringId = R.string.anniversary_repeat_yearly;
					}
					String repeatDate = anniversary.isYearly() ? anniversary.getNextDate().toMonthDayDotShort() : anniversary.getNextDate().toDottedDateWeek();
					date = String.format(AnniversaryViewFragment.this.getString(repeatStringId),
							anniversary.getIntervalCount(), repeatDate);
				} else {
					date = String.format(
							AnniversaryViewFragment.this.getString(R.string.anniversary_repeat_daily),
							1, schedule.getStartDate().toMonthDayDotShort());
				}
			} else {
				date = schedule.getStartDate().toDottedDateWeek();
			}
			date = !isSolar(schedule.dateType) ? date + " (" + schedule.getStartDate().toLunar().toDisplayString() + ")" : date;
			return date;
		}

		/**
		 * Every shown field of a recycled row is rewritten here, including visibility, color and
		 * size, so nothing from the previous item carries over.
		 */
		private void bindRow(final ViewHolder holder, final RepeatCalculator anniversary) {
			bindDday(holder, anniversary);
			bindDate(holder, anniversary);
			bindTitle(holder, anniversary);
			bindSticker(holder, anniversary);
			bindDescription(holder, anniversary);
		}

		private boolean isSolar(CalendarType dateType) {
			return dateType == CalendarType.SOLAR;
		}

		private void bindTitle(final ViewHolder holder, final RepeatCalculator anniversary) {
			holder.titleView.setText(anniversary.getSchedule().content);
		}

		private void bindDate(final ViewHolder holder, final RepeatCalculator anniversary) {
			holder.dateView
					.setText(this.buildRepeatText(anniversary, anniversary.getSchedule(), holder));
		}

		private void bindSticker(final ViewHolder holder, final RepeatCalculator anniversary) {
			ScheduleEntity schedule = anniversary.getSchedule();
			int stickerId = schedule.stickerId;
			// Ids under 500 are shifted by 500 to decide on the placeholder: 1 becomes 501 and
			// shows the bundled noimage drawable.
			if (stickerId < 500) {
				stickerId += 500;
			}
			if (stickerId == 501) {
				holder.stickerView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
						R.drawable.noimage_anni_app, null));
			} else {
				holder.stickerView.setImageBitmap(
						StickerManager.getInstance().getStickerBitmap(getActivity(), schedule.stickerId));
			}
		}

		/**
		 * A count of 0 hides the plus/minus icon and shows the today label at 18.7dip. Any other
		 * count shows the sign as an icon and the absolute value at 27.5dip, so -12 shows a minus
		 * icon with 12.
		 */
		private void bindDday(final ViewHolder holder, final RepeatCalculator anniversary) {
			int dday = anniversary.getRepeatCount();
			if (dday == 0) { // TODAY
				holder.plusMinusView.setVisibility(View.GONE);
				holder.ddayView.setText(getString(R.string.today));
				holder.ddayView.setTextColor(getResources().getColor(R.color.anniversary_remain_dday_today));
				holder.ddayView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.7f);
			} else { // after or before
				holder.plusMinusView.setVisibility(View.VISIBLE);
				if (dday > 0) { // after
					holder.plusMinusView.setBackgroundResource(R.drawable.anni_day_plus);
				} else { // before
					holder.plusMinusView.setBackgroundResource(R.drawable.anni_day_minus);
				}
				holder.ddayView.setText(String.valueOf(Math.abs(anniversary.getRepeatCount())));
				holder.ddayView.setTextColor(getResources().getColor(R.color.anniversary_remain_dday));
				holder.ddayView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27.5f);
			}
		}

		private void bindDescription(final ViewHolder holder, final RepeatCalculator anniversary) {
			holder.rowView.setContentDescription(AnniversaryDescriptions.describe(anniversary));
		}

		@Override
		public int getCount() {
			return AnniversaryViewFragment.this.anniversaries.size();
		}

		@Override
		public Object getItem(int position) {
			return anniversaries.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		/**
		 * Recycles rows through the ViewHolder kept in the view tag, so findViewById runs only
		 * when a new row is inflated.
		 */
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (view == null) {
				view = this.inflater.inflate(R.layout.anniversary_view_list_row, null);
				holder = new ViewHolder();
				holder.rowView = view;
				holder.stickerView = (ImageView) view.findViewById(R.id.anniversary_view_list_row_sticker);
				holder.plusMinusView = (ImageView) view
						.findViewById(R.id.anniversary_view_list_row_plus_minus);
				holder.titleView = (TextView) view.findViewById(R.id.anniversary_view_list_row_title);
				holder.dateView = (TextView) view.findViewById(R.id.anniversary_view_list_row_date);
				holder.ddayView = (TextView) view.findViewById(R.id.anniversary_view_list_row_remain_dday);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			this.bindRow(holder, anniversaries.get(position));
			return view;
		}

		private class ViewHolder {
			TextView ddayView;
			View rowView;
			TextView titleView;
			ImageView plusMinusView;
			TextView dateView;
			ImageView stickerView;
		}
	}

	/**
	 * Loads on a worker thread through getAnniversaries and publishes the result on the main
	 * thread.
	 */
	private class LoadAnniversariesTask extends ParallelAsyncTask<Void, Void, ArrayList<RepeatCalculator>> {
		@Override
		protected ArrayList<RepeatCalculator> doInBackground(final Void... params) {
			return getAnniversaries();
		}

		@Override
		protected void onPostExecute(final ArrayList<RepeatCalculator> list) {
			// The list is stored even when the fragment is inactive. Views are touched only while
			// an activity is attached, and each finished load sets a new adapter.
			anniversaries = list;
			if (!isInactive()) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				adapter = new AnniversaryAdapter();
				listView.setAdapter(adapter);
			}
		}
	}
}
