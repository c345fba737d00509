/*
 * Runnable that moves the owner fragment back or forward one month. It derives the target from the
 * selected date, writes it into the owner's shared calendar, applies it through setCalendar, and
 * then resets the sectioned container's position.
 */
package com.nhn.android.calendar.ui.month;

import com.nhn.android.calendar.date.CalendarDate;

class MonthSwitchTask implements Runnable {
    final ContainerListenerAdapter outer;
    final MonthSectionedContainerRelativeLayout.MoveDirection direction;

    MonthSwitchTask(ContainerListenerAdapter outer, MonthSectionedContainerRelativeLayout.MoveDirection direction) {
        this.outer = outer;
        this.direction = direction;
    }

    @Override
    public void run() {
        // Direction values other than PREV and NEXT leave everything unchanged.
        if (direction == MonthSectionedContainerRelativeLayout.MoveDirection.PREV) {
            // Example: a selected date of 15 March at 14:30 yields 15 February with the hour and
            // minute set to zero.
            CalendarDate prevDate = outer.owner.selectedDate.copy().plusMonths(-1).setHour(0).setMinute(0);
            outer.owner.calendar.setTimeInMillis(prevDate.getMillis());
            outer.owner.setCalendar(outer.owner.calendar, true);
            outer.owner.sectionedContainer.resetPosition();
        } else if (direction == MonthSectionedContainerRelativeLayout.MoveDirection.NEXT) {
            CalendarDate nextDate = outer.owner.selectedDate.copy().plusMonths(1).setHour(0).setMinute(0);
            outer.owner.calendar.setTimeInMillis(nextDate.getMillis());
            outer.owner.setCalendar(outer.owner.calendar, true);
            outer.owner.sectionedContainer.resetPosition();
        }
    }
}
