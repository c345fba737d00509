/*
 * Enumerates the four navigation drawer modes. Each mode ties a ScreenType to a menu view id,
 * title and subtitle string resources, and a title color resource. Lookups by menu id or by screen
 * type scan values() in declaration order and fall back to PLAN when nothing matches. Views are
 * found through the Activity passed in, while strings and colors are resolved from
 * application-wide resources.
 */
package com.nhn.android.calendar.event;

import android.app.Activity;
import android.view.View;

import com.nhn.android.calendar.ActivityLauncher;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

/**
 *  Navigation Drawer의 일정 모드 메뉴 항목을 나타낸다.
 */
public enum PlanMode {
	
    PLAN(ScreenType.MONTH, R.id.menu_plan, R.string.navi_plan_title, R.string.navi_plan_sub_title, R.color.navi_plan_title_text),
    TIMETABLE(ScreenType.TIMETABLE, R.id.menu_time, R.string.navi_timetable_title, R.string.navi_timetable_sub_title, R.color.navi_timetalbe_title_text),
    ANNIVERSARY(ScreenType.ANNIVERSARY, R.id.menu_anni, R.string.navi_anniversary_title, R.string.navi_object_sub_title, R.color.navi_anniversary_title_text),
    DO(ScreenType.TODO, R.id.menu_todo, R.string.navi_todo_title, R.string.navi_todo_sub_title, R.color.navi_do_title_text);

    /**
     * Not set by the constructor, so it stays null unless assigned elsewhere.
     */
    ActivityLauncher.WriteActivityType listener;
    ScreenType calendarType; // 섹션 화면 타입 
    /**
     * Android resource ids. menuId names a view in the drawer layout; the others are resolved
     * lazily by the getters.
     */
    int menuId, titleRes, colorRes, subTitleRes;

    PlanMode(ScreenType calendarType, int menuId, int titleRes, int subTitleRes, int colorRes) {
        this.calendarType = calendarType;
        this.menuId = menuId;
        this.titleRes = titleRes;
        this.subTitleRes = subTitleRes;
        this.colorRes = colorRes;
    }

    /**
     * 클릭한 메뉴 ID에 일정 모드를 반환함
     * @param menuId 메뉴 ID
     * @return
     */
    public static PlanMode fromMenuId(int menuId) {
        // Linear scan; the first mode whose menuId matches wins. An unknown id returns PLAN, so
        // callers always get a mode.
        for (PlanMode mode : values()) {
            if (mode.menuId == menuId) {
                return mode;
            }
        }
        return PLAN;
    }
    
    /**
     * 현재 화면 타입을 기반으로 일정 모드를 반환함
     * @param calendarType 현재 화면 타입
     * @return
     */
    public static PlanMode fromCalendarType(ScreenType calendarType) {
        // Compared by reference, which is sound for enum constants. A null or unmapped screen type
        // falls back to PLAN.
        for (PlanMode mode : values()) {
            if (mode.getCalendarType() == calendarType) {
                return mode;
            }
        }
        return PLAN;
    }
    
    /**
     * 일정 모드 메뉴 항목의 선택플래그를 해제함
     * @param activity
     */
    public static void clearSelection(Activity activity) {
        // Deselects each mode's menu view that exists in this activity. Missing views are skipped,
        // so it is harmless on screens without the drawer.
        for (PlanMode mode : values()) {
            View view = activity.findViewById(mode.menuId);
            if (view != null) {
                view.setSelected(false);
            }
        }
    }
    
    /**
     * Returns null when the activity's layout has no view with this mode's menu id.
     */
    public View findView(Activity activity) {
        return activity.findViewById(menuId);
    }

    public String getTitle() {
        return ResourceUtils.getString(titleRes);
    }
    
    public String getSubTitle() {
        return ResourceUtils.getString(subTitleRes);
    }    

    public int getColor() {
        // Resolves through the application's resources instead of an activity's, so it works
        // without an Activity.
        return CalendarApplication.getInstance().getResources().getColor(colorRes);
    }

    public int getMenuId() {
        return menuId;
    }

    public ScreenType getCalendarType() {
        return calendarType;
    }
}
