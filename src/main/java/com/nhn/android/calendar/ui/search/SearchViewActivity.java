/*
 * Runs the search screen. Every change of the search text reruns a schedule search and a to-do
 * search, merges and date-sorts the hits, and moves hits dated before a fixed base date into
 * pendingResults. The list shows the remaining hits with date headers, and pastView signals that
 * older ones are waiting; pulling past the top lets OverScrollHandler prepend them. The
 * package-private fields are shared with this package's listener classes, which read and change
 * them directly. Returning from the edit screen reruns the current search.
 */
package com.nhn.android.calendar.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.nhn.android.calendar.BaseActivity;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.data.TodoManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.TodoSummary;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.ui.control.PinnedSectionListView;
import com.nhn.android.calendar.ui.util.EventWriteLauncher;
import com.nhn.android.calendar.util.ListUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.Collections;

public class SearchViewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String FRAGMENT_TAG = "search_view_fragment";

    private ScheduleService searchModel;
    private TodoManager scheduleSearcher;
    PinnedSectionListView listView;
    SearchAdapter adapter;
    EditText searchEditText;
    private ImageButton cancelButton;
    private View exitButton;
    View pastView;

    private final int REQUEST_CODE = 1000;
    /**
     * Size of the batch pulled back from pendingResults when no hit falls on or after baseDate.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Set to six months before the moment this activity object is created, and it stays fixed
     * while the screen is open.
     */
    private CalendarDate baseDate = CalendarDate.now().plusMonths(-6);

    ArrayList<ScheduleItemView> searchResults;
    /**
     * Hits older than baseDate, in ascending order once searchSchedules reverses them. hasPending
     * marks that some of these are still waiting to be shown.
     */
    ArrayList<ScheduleItemView> pendingResults = new ArrayList<ScheduleItemView>();
    boolean hasPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_view);

        searchModel = new ScheduleService();
        scheduleSearcher = new TodoManager();

        adapter = new SearchAdapter(this, new ArrayList<SearchItem>());

        listView = (PinnedSectionListView) findViewById(R.id.list);
        listView.setShadowVisible(false);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnScrollListener(new ScrollListener(this));
        listView.setOnOverScrollListener(new OverScrollHandler(this));

        cancelButton = (ImageButton) findViewById(R.id.text_cancel);
        cancelButton.setOnClickListener(this);

        searchEditText = (EditText) findViewById(R.id.dialog_edit);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        searchEditText.postDelayed(new KeyboardShowRunnable(this), 100);

        exitButton = findViewById(R.id.exit);
        exitButton.setOnClickListener(this);

        pastView = findViewById(R.id.search_view_past_view);
    }

    @Override
    public void showKeyboard(View targetView) {
        targetView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(targetView, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for an item opened from this screen reruns the search, whatever the
        // resultCode, so the list reflects edits.
        if (requestCode == REQUEST_CODE) {
            updateSearch(searchEditText.getText().toString());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cancelButton.getId()) {
            // cancel button clicked
            searchEditText.setText("");
            adapter.setKeyword("");
            adapter.setItems(new ArrayList<SearchItem>());
            return;
        }

        if (v.getId() == exitButton.getId()) {
            // exit button clicked
            hideKeyboard();
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        hideKeyboard();

        SearchItem entry = adapter.getEntry(position);
        // Header rows do not open anything; only item rows open the editor.
        if (entry.getType() != SearchItem.TYPE_SECTION) {
            ScheduleItemView item = entry.getItem();
            if (item != null) {
                openDetail(item);
            }
        }
    }

    private void openDetail(ScheduleItemView item) {
        // To-dos open without a date, while schedules open at the ISO date of their original
        // start.
        if (item instanceof TodoSummary)
            EventWriteLauncher.startWriteActivity(this, item, null, REQUEST_CODE);
        else {
            EventWriteLauncher.startWriteActivity(this, item, item.getOriginStart().toIsoDate(), REQUEST_CODE);
        }
    }

    /**
     * Surrounding spaces are trimmed, so a blank query counts as empty and hides the cancel
     * button.
     */
    void onSearchTextChanged(CharSequence cs) {
        String text = cs.toString().trim();

        updateSearch(text);

        if (TextUtils.isEmpty(text))
            cancelButton.setVisibility(View.GONE);
        else
            cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * An empty query empties the results and clears hasPending, but leaves pendingResults
     * untouched. Otherwise searchResults is replaced by a new list from searchSchedules. Either
     * way the adapter rows are rebuilt and pastView follows hasPending.
     */
    private void updateSearch(String text) {
        if (searchResults == null) {
            searchResults = new ArrayList<ScheduleItemView>();
        }

        searchResults.clear();

        if (TextUtils.isEmpty(text)) {
            hasPending = false;
        } else {
            searchResults = searchSchedules(text);
            adapter.setKeyword(text);
        }
        adapter.setItems(buildItems(searchResults));
        adapter.notifyDataSetChanged();

        int visibility = hasPending ? View.VISIBLE : View.GONE;
        pastView.setVisibility(visibility);
    }

    private void sortList(ArrayList<ScheduleItemView> result) {
        if (ListUtils.isNotEmpty(result)) {
            Collections.sort(result, new DateComparator(this));
        }
    }

    /**
     * Moves the newest PAGE_SIZE pending items, which sit at the tail, into resultList in
     * ascending order. Example: with 25 pending, startIndex is 15, items 15 to 24 are copied, and
     * 10 removals at index 15 leave the 15 oldest.
     */
    private void fillFromPending(ArrayList<ScheduleItemView> resultList) {
        if (pendingResults.size() <= PAGE_SIZE) {
            resultList.addAll(pendingResults);
            pendingResults.clear();
        } else {
            int startIndex = pendingResults.size() - PAGE_SIZE;
            for (int i = startIndex; i < pendingResults.size(); i++) {
                resultList.add(pendingResults.get(i));
            }
            int endIndex = pendingResults.size();
            for (int i = startIndex; i < endIndex; i++) {
                pendingResults.remove(startIndex);
            }
        }
    }

    private boolean shouldRestorePending(ArrayList<ScheduleItemView> results) {
        return results.isEmpty() && ListUtils.isNotEmpty(pendingResults);
    }

    // dated items that fall before the base date move to the pending list
    private void moveToPending(ArrayList<ScheduleItemView> results) {
        // Walks backwards so that removing index i does not shift items not yet visited. An item
        // moves when its start is before baseDate, or when it has no start and its end is before
        // baseDate. Items with neither date stay.
        for (int i = results.size() - 1; i >= 0; i--) {
            ScheduleItemView item = results.get(i);
            if ((item.getStart() == null || !item.getStart().isSameOrAfter(baseDate))
                    && (item.getStart() != null || item.getEnd() == null || !item.getEnd().isSameOrAfter(baseDate))
                    && (item.getStart() != null || item.getEnd() != null)) {
                pendingResults.add(item);
                results.remove(i);
            }
        }
    }

    /**
     * One list row. A TYPE_SECTION row carries the first item of its date group so the header can
     * read its start date; a TYPE_ITEM row carries the item shown.
     */
    static class SearchItem {
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_SECTION = 1;

        private final ScheduleItemView item;
        private final int type;
        public int endIndex;
        public int startIndex;

        public SearchItem(int type, ScheduleItemView item) {
            this.type = type;
            this.item = item;
        }

        public ScheduleItemView getItem() {
            return item;
        }

        public int getType() {
            return this.type;
        }
    }

    /**
     * Adds a header before the first item. After that, a header goes before each next item that
     * starts on a different date, or that has no start while the current one has; a header is only
     * ever added after a row with a start date. Example: starts on day 1, day 1, day 3 and none
     * give header, item, item, header, item, header, item.
     */
    ArrayList<SearchItem> buildItems(ArrayList<ScheduleItemView> result) {
        ArrayList<SearchItem> items = new ArrayList<SearchItem>();
        if (ListUtils.isNullOrEmpty(result)) {
            return items;
        }

        items.add(new SearchItem(SearchItem.TYPE_SECTION, result.get(0)));

        for (int i = 0; i < result.size(); i++) {
            ScheduleItemView item1 = result.get(i);
            items.add(new SearchItem(SearchItem.TYPE_ITEM, item1));

            if (i == result.size() - 1) {
                break;
            }

            ScheduleItemView item2 = result.get(i + 1);
            if (item1.getStart() != null && item2.getStart() == null) {
                items.add(new SearchItem(SearchItem.TYPE_SECTION, item2));
            }
            else if (item1.getStart() != null && item2.getStart() != null && !item1.getStart().isSameDate(item2.getStart(), true)) {
                items.add(new SearchItem(SearchItem.TYPE_SECTION, item2));
            }
        }
        return items;
    }

    /**
     * The order of steps matters. Sorting ascending makes moveToPending collect older hits newest
     * first, and reversing leaves pendingResults oldest first with the newest at the tail, which
     * fillFromPending and OverScrollHandler rely on. When no recent hit remains, up to PAGE_SIZE
     * of the newest older ones are shown instead. hasPending is set only if some older hits are
     * still left behind.
     */
    public ArrayList<ScheduleItemView> searchSchedules(String query) {
        ArrayList<ScheduleItemView> scheduleItems = searchModel.searchSchedules(query);
        ArrayList<TodoSummary> todoList = scheduleSearcher.searchTodos(query);

        ArrayList<ScheduleItemView> results = new ArrayList<ScheduleItemView>();

        hasPending = false;
        pendingResults.clear();
        results.addAll(scheduleItems);
        results.addAll(todoList);

        sortList(results);

        if (ListUtils.isNotEmpty(results)) {
            moveToPending(results);
            Collections.reverse(pendingResults);
            if (shouldRestorePending(results)) {
                fillFromPending(results);
            }
            if (ListUtils.isNotEmpty(pendingResults)) {
                hasPending = true;
            }
        }

        return results;
    }
}
