/*
 * Shows a four-page guide in a ViewPager with previous, next and start buttons. It returns
 * RESULT_OK when the user finishes and RESULT_CANCELED on back. ButterKnife binds the views in
 * onCreate, before the adapter is set and the start text is chosen by service edition. The page
 * index helpers clamp at both ends, so the buttons never move past the first or last page.
 */
package com.nhn.android.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nhn.android.works.calendar.R;

public class GuideActivity extends FragmentActivity {

    public static final int FIRST_PAGE = 0;
    private static final float SCROLL_RATIO = 0.074f;
    @BindView(R.id.guide_view_pager)
    ViewPager viewPager;
    @BindView(R.id.guide_prev_button)
    View prevButton;
    @BindView(R.id.guide_next_button)
    View nextButton;
    @BindView(R.id.guide_start_calendar_text)
    TextView guideStartText;

    private GuidePagerAdapter pagerAdapter;

    private void updateStartText() {
        String startText = getString(R.string.guide_start_calendar);
        if (CalendarApp.isWorksService()) {
            startText = getString(R.string.guide_start_works_calendar);
        }

        guideStartText.setText(startText);
    }

    /**
     * Returns the current index plus one, or the same index on the last page; with four pages, 2
     * gives 3 and 3 stays 3.
     */
    private int nextPageIndex() {
        int index = viewPager.getCurrentItem();
        if (index != pagerAdapter.getCount() - 1) {
            index++;
        }

        return index;
    }

    /**
     * Mirror of nextPageIndex: the index minus one, except that page 0 stays 0.
     */
    private int prevPageIndex() {
        int index = viewPager.getCurrentItem();
        if (index != 0) {
            index--;
        }

        return index;
    }

    public void finishGuide() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed, which finishes the activity and
        // delivers whatever result is set at that moment.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @OnClick({R.id.guide_prev_button_container, R.id.guide_next_button_container})
    public void onClickGuideButton(View view) {
        int id = view.getId();

        if (id == R.id.guide_prev_button_container) {
            viewPager.setCurrentItem(prevPageIndex());
        } else if (id == R.id.guide_next_button_container) {
            viewPager.setCurrentItem(nextPageIndex());
        }
    }

    @OnClick(R.id.start_calendar_container)
    public void onClickStartCalendar(View view) {
        finishGuide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guide_layout);
        ButterKnife.bind(this);

        // A limit of 4 keeps up to four pages on each side alive instead of recreating them; with
        // four pages in total, every page stays loaded.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        updateStartText();

        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new GuideLayoutListener(this));
        viewPager.addOnPageChangeListener(new GuidePageChangeListener(this));
    }

    private class GuidePagerAdapter extends FragmentStatePagerAdapter {

        public static final int PAGE_COUNT = 4;

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is created for each position on demand; the state adapter may drop it
            // and rebuild it as pages move.
            return GuidePageFragment.newInstance(position);
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // A tap before the last page advances one page; a tap on the last page finishes the
            // guide with RESULT_OK.
            if (viewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
                viewPager.setCurrentItem(nextPageIndex());
            } else {
                finishGuide();
            }

            return super.onSingleTapUp(e);
        }
    }
}
