/*
 * Hosts the month list between an off-screen previous-month page and next-month page, and turns
 * horizontal drags into month paging when the swipe type is horizontal. dispatchTouchEvent
 * classifies each drag by angle into a SwipeState, refuses to page before January 1900 or after
 * December 2043, and reports the state to the listener. It then passes the event on to
 * onInterceptTouchEvent. On down, that handler loads the adjacent months into the side pages. On
 * move it slides the list and the matching side page with the finger. On release it animates to
 * the new page or back to rest. initPages and setCurrentDatetime must be called before touches
 * arrive, since the touch paths dereference the list, layouts, animators and date they set.
 */
package com.nhn.android.calendar.ui.month;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.ui.month.MonthSectionedListView.SwipeType;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.works.calendar.R;

public class MonthSectionedContainerRelativeLayout extends RelativeLayout {
    /**
     * Gets the swipe state on every dispatched event and NOT_MOVE when a release settles back in
     * place.
     */
    ScrollDirectionListener directionListener;

    /**
     * 스크롤 방향
     */
    public enum SwipeState {
        INIT,
        LEFT_TO_RIGHT_HORIZONTAL,
        RIGHT_TO_LEFT_HORIZONTAL,
        VERTICAL
    }

    /**
     * 스와이프 이후에 실행될 동작
     */
    public enum MoveDirection {
        NOT_MOVE, PREV, NEXT
    }


    public interface ScrollDirectionListener {
        void onSwipeStateChanged(SwipeState moveDirection);
        void onMoveDirectionChanged(MoveDirection moveDirection);
    }


    /**
     * 터치 슬롭
     */
    private final float touchSlop = DisplayUtils.dpToPx(1.3f);


    // 애니매이션 관련 변수
    private final long animationDuration = 210;
    /**
     * The reset animator runs with zero duration, so resetPosition jumps straight to the resting
     * layout.
     */
    private final long instantDuration = 0;

    private AnimatorSet settleAnimator; // 이동 여부를 결정하는 애니매이션
    private AnimatorSet resetAnimator; // 있던 자리로 되돌리는 애니매이션


    private SwipeType swipeType = SwipeType.VERTICAL;
    /**
     * Compared against raw pixel deltas from the down point, and only while the state is still
     * INIT.
     */
    private final int swipeThreshold = 5;
    private SwipeState swipeState = SwipeState.INIT;
    /**
     * Obtained lazily on the first horizontal-mode event after each release, and recycled on
     * ACTION_UP.
     */
    private VelocityTracker velocityTracker;

    private boolean swiping = false;

    private Context context;

    private int layoutWidth;
    private FrameLayout prevLayout;
    private FrameLayout nextLayout;
    private MonthSectionedListView listView;
    private MonthGridView prevPageView;
    private MonthGridView nextPageView;
    private MonthViewFragment.MonthAdapter adapter;
    private CalendarDate currentDatetime;

    /**
     * Holds the latest horizontal speed in pixels per millisecond, written by isSwipeGesture. The
     * move handler reads it to treat a fast drag as a page turn, and it is zeroed on release.
     */
    private float moveDistance = 0;
    /**
     * The down x seen by onInterceptTouchEvent, used for the drag offset. downX and downY below
     * serve only the angle test in dispatchTouchEvent.
     */
    private float interceptDownX = 0;

    private float downX;
    private float downY;

    /**
     * 좌, 우로 스와이프 처리 여부를 판별
     */
    boolean shouldGoPrev = false;
    /**
     * Recomputed on every horizontal move, with at most one of the pair true, and read on release
     * to pick the settle animation.
     */
    boolean shouldGoNext = false;

    public MonthSectionedContainerRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public MonthSectionedContainerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonthSectionedContainerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 초기화를 수행한다.
     */
    private void init(Context context) {
        this.context = context;
        prevPageView = new MonthGridView(context);
        nextPageView = new MonthGridView(context);
        // Loads the first day of the week into both side pages, which are created just above.
        refresh();

        // At construction listView is still null, so only this container's field is set. The list
        // gets the type only from a later setSwipeOrdinal call.
        setSwipeOrdinal(new CalendarPrefs().getIntSetting(CalendarPrefs.MONTH_SECTIONED_SWIPE_TYPE));
    }

    /**
     * 이전 페이지가 위치할 레이아웃을 position 조정 및 뷰 세팅
     */
    private void placePrevPage(FrameLayout layout) {
        // The frame must sit in a RelativeLayout, or this cast fails.
        LayoutParams params = (LayoutParams) layout.getLayoutParams();
        params.width = layoutWidth;
        layout.setLayoutParams(params);

        // Moves the page one full width to the left, e.g. -1080 on a 1080-pixel screen, just
        // off-screen.
        layout.setTranslationX(params.width * -1);
        // A view can have only one parent, so placing the same page a second time throws.
        // initPages is therefore meant to run once per container.
        layout.addView(prevPageView);
    }

    /**
     * 스와이프 동작인지 판별한다.
     */
    private boolean isSwipeGesture(float velocity, float dx, float dy) {
        // Besides the test, it records the speed in moveDistance for the move handler. The speed
        // check applies in any state. For example, at 3x density touchSlop is 3.9, so an x-speed
        // of 4 px/ms passes even after the state is set.
        moveDistance = velocity;
        // The distance in either direction of dx or dy is tested against the threshold.
        return ((swipeState == SwipeState.INIT && (Math.abs(dx) >= swipeThreshold || Math.abs(dy) >= swipeThreshold))
                || velocity >= touchSlop);
    }


    /**
     * 다음 페이지가 위치할 레이아웃을 포지션 조정 및 뷰 세팅
     */
    private void placeNextPage(FrameLayout layout) {
        LayoutParams params = (LayoutParams) layout.getLayoutParams();
        params.width = layoutWidth;
        layout.setLayoutParams(params);

        // Mirrors placePrevPage: shifted one width right, just off-screen.
        layout.setTranslationX(params.width);
        layout.addView(nextPageView);
    }


    /**
     * 주의 시작일을 다시 로딩한다.
     */
    public void refresh() {
        if (prevPageView != null && nextPageView != null) {
            prevPageView.loadFirstDayOfWeek();
            nextPageView.loadFirstDayOfWeek();
        }
    }

    /**
     * 스와이프 타입(가로, 세로)를 지정한다.
     */
    public void setSwipeOrdinal(int ordinal) {
        // Any ordinal other than VERTICAL's, including out-of-range ones, gives HORIZONTAL.
        swipeType = SwipeType.fromOrdinal(ordinal);
        if (listView != null) {
            listView.setSwipeType(swipeType);
        }
    }

    /**
     * 페이지(레이 아웃)을 초기화하고 해당 페이지에 필요한 위치를 초기화한다.
     */
    public void initPages(MonthSectionedListView listView, FrameLayout prevLayout, FrameLayout nextLayout) {
        this.listView = listView;
        this.prevLayout = prevLayout;
        this.nextLayout = nextLayout;
        // Page width is the full screen width, not this view's measured width.
        this.layoutWidth = DisplayUtils.getScreenWidth();
        // The list's adapter must be a MonthAdapter or this cast fails.
        this.adapter = (MonthViewFragment.MonthAdapter) listView.getAdapter();

        // 이전페이지, 다음페이지를 초기 위치로~
        placePrevPage(prevLayout);
        placeNextPage(nextLayout);

        settleAnimator = new AnimatorSet();
        settleAnimator.setDuration(animationDuration);
        settleAnimator.addListener(new ContainerAnimatorListener(this));

        resetAnimator = new AnimatorSet();
        resetAnimator.setDuration(instantDuration);
    }

    /**
     * 이전 애니매이션이 남지 않도록 새 settle 애니매이션을 만든다.
     */
    private void renewSettleAnimator() {
        settleAnimator = new AnimatorSet();
        settleAnimator.setDuration(animationDuration);
        settleAnimator.addListener(new ContainerAnimatorListener(this));
    }

    /**
     * 좌우 이동한 처음 위치로 되돌린다.
     */
    public void resetPosition() {
        // Targets the resting arrangement: list at 0, previous page one width left, next page one
        // width right.
        resetAnimator.playTogether(
                ObjectAnimator.ofFloat(listView, "x", listView.getX(), 0),
                ObjectAnimator.ofFloat(prevLayout, "x", prevLayout.getX(), layoutWidth * -1),
                ObjectAnimator.ofFloat(nextLayout, "x", nextLayout.getX(), layoutWidth)
        );
        resetAnimator.setDuration(0);
        resetAnimator.start();
    }

    /**
     * 가로 스와이프 모드에서 터치 이동 방향을 판별하여 스와이프 상태를 갱신한다.
     * 애니매이션이 진행 중이면 이벤트를 소비한다.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchHandled = false;

        // In vertical mode every event passes straight through after reporting VERTICAL, with no
        // tracking or angle test.
        if (swipeType == SwipeType.VERTICAL) {
            if (directionListener != null) {
                directionListener.onSwipeStateChanged(SwipeState.VERTICAL);
            }
            dispatchHandled = super.dispatchTouchEvent(ev);
            return dispatchHandled;
        } else if (settleAnimator.isStarted() || settleAnimator.isRunning()) {
            return true;
        } else if (resetAnimator.isStarted() || resetAnimator.isRunning()) {
            return true;
        }

        final int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so the list's own translation does not shift the
                // origin.
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Taps are unlocked at each new gesture. They are locked again only when a drag
                // hits a boundary month.
                adapter.setSingleTapLocked(false);
                break;
            case MotionEvent.ACTION_UP:
                // The state goes back to INIT before super.dispatchTouchEvent runs. The intercept
                // handler therefore sees INIT on this release and decides from
                // shouldGoPrev/shouldGoNext instead.
                swipeState = SwipeState.INIT;

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Units of 1 give pixels per millisecond, the same scale that isSwipeGesture
                // compares against touchSlop.
                velocityTracker.computeCurrentVelocity(1);
                final float velocityX = Math.abs(velocityTracker.getXVelocity());
                final float dx = ev.getRawX() - downX;
                final float dy = ev.getRawY() - downY;
                final int monthYear = currentDatetime.getYear();
                final int monthIndex = currentDatetime.getMonth();

                if (isSwipeGesture(velocityX, dx, dy)) {
                    // 이동 방향을 구분 짓는다. 즉 스와이프 state를 설정한다.
                    double angle = Math.atan2(dx, dy) * 180.0 / Math.PI;
                    if (angle >= 45 && angle <= 125) {
                        // Months are zero-based here, so this is January 1900. A rightward drag
                        // there locks taps, shows a toast, and returns false without reaching
                        // children or the listener.
                        if (monthYear == 1900 && monthIndex == 0) {
                            adapter.setSingleTapLocked(true);
                            ToastUtil.showToast(context, R.string.impossible_view_prev_period, Toast.LENGTH_SHORT);
                            return dispatchHandled;
                        }
                        swipeState = SwipeState.LEFT_TO_RIGHT_HORIZONTAL;
                    } else if (angle <= -45 && angle >= -125) {
                        // Index 11 is December, so December 2043 blocks a leftward drag the same
                        // way.
                        if (monthYear == 2043 && monthIndex == 11) {
                            adapter.setSingleTapLocked(true);
                            ToastUtil.showToast(context, R.string.impossible_view_next_period, Toast.LENGTH_SHORT);
                            return dispatchHandled;
                        }
                        swipeState = SwipeState.RIGHT_TO_LEFT_HORIZONTAL;
                    }
                }
        }


        if (directionListener != null) {
            directionListener.onSwipeStateChanged(swipeState);
        }

        dispatchHandled = super.dispatchTouchEvent(ev);

        return dispatchHandled;
    }


    /**
     * 터치 이벤트 발생시, 터치 이벤트를 가로채 스와이프 이벤트인지 판단한다.
     *
     * @return 자식 뷰로 전달되면 false, 가로채면 true
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled = false;

        final int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                interceptDownX = ev.getRawX();

                // 스와이프 모드가 아니면 이전 페이지, 다음 페이지 조정은 필요가 없음.
                if (swipeState == SwipeState.INIT) {
                    // Copies keep currentDatetime unchanged. The side pages are refilled only when
                    // no swipe is in progress.
                    CalendarDate prev = currentDatetime.copy().plusMonths(-1);
                    CalendarDate next = currentDatetime.copy().plusMonths(1);

                    prevPageView.setMonth(prev);
                    nextPageView.setMonth(next);

                    prevPageView.invalidate();
                    nextPageView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                moveDistance = 0;
                // The settle runs only while the list is idle. If the list is still scrolling,
                // nothing animates on this release.
                if (listView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (shouldGoPrev) {
                        // prev 페이지 이동 애니매이션
                        renewSettleAnimator();
                        // Shifts the whole row one width right. On a 1080-pixel screen the list
                        // goes to 1080, the previous page to 0 and the next page to 2160.
                        settleAnimator.playTogether(
                                ObjectAnimator.ofFloat(listView, "x", listView.getX(), layoutWidth),
                                ObjectAnimator.ofFloat(prevLayout, "x", prevLayout.getX(), 0),
                                ObjectAnimator.ofFloat(nextLayout, "x", nextLayout.getX(), layoutWidth * 2)
                        );
                        settleAnimator.start();
                    } else if (shouldGoNext) {
                        // next 페이지 이동 애니매이션
                        renewSettleAnimator();
                        // Mirror of the previous case. On a 1080-pixel screen the list goes to
                        // -1080, the previous page to -2160 and the next page to 0.
                        settleAnimator.playTogether(
                                ObjectAnimator.ofFloat(listView, "x", listView.getX(), layoutWidth * -1),
                                ObjectAnimator.ofFloat(prevLayout, "x", prevLayout.getX(), layoutWidth * -2),
                                ObjectAnimator.ofFloat(nextLayout, "x", nextLayout.getX(), 0)
                        );
                        settleAnimator.start();
                    } else {
                        // 두 조건다 아닐 경우 다시 원래 포지션으로 위치한다.
                        directionListener.onMoveDirectionChanged(MoveDirection.NOT_MOVE);

                        // Animates back only if the list was actually moved.
                        if (listView.getX() != 0) {
                            renewSettleAnimator();
                            settleAnimator.playTogether(
                                    ObjectAnimator.ofFloat(listView, "x", listView.getX(), 0),
                                    ObjectAnimator.ofFloat(prevLayout, "x", prevLayout.getX(), layoutWidth * -1),
                                    ObjectAnimator.ofFloat(nextLayout, "x", nextLayout.getX(), layoutWidth)
                            );
                            settleAnimator.start();
                        }
                    }
                }

                // Returns false without calling super, so the release still reaches the children.
                return handled;
            case MotionEvent.ACTION_MOVE:
                // Dragging follows the finger only when the list is idle and dispatchTouchEvent
                // has already set a horizontal state. Other moves fall through to super.
                if (listView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (swipeState == SwipeState.LEFT_TO_RIGHT_HORIZONTAL || swipeState == SwipeState.RIGHT_TO_LEFT_HORIZONTAL)) {

                    final float dx = ev.getRawX() - interceptDownX;

                    listView.setTranslationX(dx);

                    /**
                     * 스와이프 범위가 요건이 되는지 판별한다.
                     * 1/3 지점보다 크거나 속도가 충분히 빠르면 이동
                     */
                    if (swipeState == SwipeState.LEFT_TO_RIGHT_HORIZONTAL) {
                        prevLayout.setTranslationX(layoutWidth * -1 + dx);

                        // The threshold uses integer division, so 1080 gives 360. A fast enough
                        // last speed also qualifies. Dragging back under the threshold clears the
                        // flag unless the speed test still passes.
                        if (Math.abs(dx) >= layoutWidth / 3 || moveDistance >= touchSlop) {
                            shouldGoPrev = true;
                            shouldGoNext = false;
                        } else {
                            shouldGoPrev = false;
                            shouldGoNext = false;
                        }
                    } else {
                        nextLayout.setTranslationX(layoutWidth + dx);

                        if (Math.abs(dx) >= layoutWidth / 3 || moveDistance >= touchSlop) {
                            shouldGoPrev = false;
                            shouldGoNext = true;
                        } else {
                            shouldGoPrev = false;
                            shouldGoNext = false;
                        }
                    }

                    // Returns false so moves keep going to the children. In horizontal mode the
                    // list consumes them itself without scrolling.
                    return handled;
                }
                break;
        }

        if (!handled) {
            // Reached for down events and for moves that are not horizontal drags.
            handled = super.onInterceptTouchEvent(ev);
        }

        return handled;
    }

    /**
     * 현재 월 정보를 세팅한다.
     */
    public void setCurrentDatetime(CalendarDate currentDatetime) {
        this.currentDatetime = currentDatetime;
    }

    /**
     * 현재 스크롤 방향을 지정받는다.
     */
    public void setOnScrollDirection(ScrollDirectionListener scrollDirectionListener) {
        this.directionListener = scrollDirectionListener;
    }
}
