package com.nhn.android.calendar.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.event.TodoSortOrder;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.works.calendar.R;

public class TodoSortDialog extends DialogFragment {
	
	class SortAdapter extends BaseAdapter {
		
		private final Resources resources;
		private final LayoutInflater inflater;
		
		public SortAdapter(Context context) {
			this.resources = context.getResources();
			this.inflater = LayoutInflater.from(context);
		}

		public String getTitle(int position) {
			// The menu_sort_todos string array is indexed by ordinal, so it needs at least one
			// entry per enum value, in the same order.
			return resources.getStringArray(R.array.menu_sort_todos)[getSortOption(position).ordinal()];
		}
		
		public TodoSortOrder getSortOption(int position) {
			// A position outside 0 to count minus one throws ArrayIndexOutOfBoundsException.
			return TodoSortOrder.values()[position];
		}

		@Override
		public int getCount() {
			return TodoSortOrder.values().length;
		}

		@Override
		public Object getItem(int position) {
			return getSortOption(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View view = inflater.inflate(R.layout.dialog_list_item, null);
			
			final CheckedTextView text =
					(CheckedTextView)view.findViewById(R.id.dialog_list_item);
			
			text.setCheckMarkDrawable(ThemeColors.getCheckDrawableRes(category));
			text.setText(getTitle(position));
			// Only the row whose order equals the one passed to newInstance is checked.
			text.setChecked(getSortOption(position) == sortOption);
			return view;
		}
		
	}

	public interface TodoSortListener {
		void onSortSelected(TodoSortOrder sortOption);
	}
	
	private static final String SORT_ID_KEY = "todoSortId";
	
	private static final String WORKS_USER_KEY = "isWorksUser";
	
	public static final String TAG = "TodoSortDialog";

	/**
	 * Use this factory, because onCreate reads the arguments without a null check and a dialog
	 * built without them fails there.
	 */
	public static TodoSortDialog newInstance(TodoSortOrder sortOption, boolean isWorksUser) {
		final TodoSortDialog dialog = new TodoSortDialog();
		final Bundle args = new Bundle();
		
		args.putSerializable(SORT_ID_KEY, sortOption);
		args.putBoolean(WORKS_USER_KEY, isWorksUser);
		
		dialog.setArguments(args);
		return dialog;
	}
	
	private AbstractWriteActivity.WriteType category = AbstractWriteActivity.WriteType.TODO;
	
	private boolean isWorksUser = false;
	
	/**
	 * Package-private so SortItemClickListener can read it; when it is null, a tap only dismisses
	 * the dialog.
	 */
	TodoSortListener listener;
	
	private TodoSortOrder sortOption;
	
	/**
	 * Must be set before the user taps; it is a plain field and is not kept in the arguments.
	 */
	public void setListener(TodoSortListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Bundle args = getArguments();
		// Deserializing an enum yields the same constant, so the == comparison in getView still
		// matches.
		this.sortOption = (TodoSortOrder)args.getSerializable(SORT_ID_KEY);
		isWorksUser = args.getBoolean(WORKS_USER_KEY);
		
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.alertex_theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.dialog_list_event, container, false);
		
		final View titleLine = view.findViewById(R.id.dialog_title_line);
		titleLine.setBackgroundResource(ThemeColors.getTitleLineRes(category));
		
		final TextView title = (TextView)view.findViewById(R.id.dialog_title);
		title.setTextColor(getResources().getColor(ThemeColors.getTitleTextColorRes(category)));
		title.setBackgroundResource(ThemeColors.getTitleBackgroundRes(category));
		
		title.setText(getString(R.string.todo_option_sort));
		
		final ListView list = (ListView)view.findViewById(R.id.dialog_list);
		final SortAdapter adapter = new SortAdapter(getActivity());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new SortItemClickListener(this, adapter));
		
		return view;
	}

}
