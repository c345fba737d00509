/*
 * Works out the next occurrence of a yearly (solar or lunar) or 100/1000-day repeating schedule,
 * counted from today. Both constructors run calculate once. It stores the schedule, the next date,
 * whether that date differs from the start, and the day distance to today. The getters only read
 * these fields, and getIntervalCount turns the stored next date back into elapsed years or days.
 * Schedules of other repeat types keep their start date as the next date.
 */
package com.nhn.android.calendar.model;

import android.text.format.DateUtils;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.CalendarUtils;
import com.nhn.android.calendar.date.LunarDate;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.RepeatFrequency;

public class RepeatCalculator {

    /**
     * False when the next date is the start date itself, as for a schedule that starts today or
     * later.
     */
    private boolean hasNext;

    /**
     * Signed day count from nextDate to today; 0 when the next occurrence is today.
     */
    private int repeatCount;

    private CalendarDate nextDate;

    private ScheduleEntity schedule;

    public RepeatCalculator(EventBundle bundle) {
        calculate(bundle.getSchedule(), bundle.getRepeat());
    }

    public RepeatCalculator(ScheduleEntity schedule) {
        calculate(schedule, schedule.repeatRule);
    }

    private CalendarDate toSolarDateClamped(LunarDate lunarCandidate, int year, int month, int day) {
        if (!CalendarUtils.isValidLunarDate(year, month, day, false)) {
            day = 29;
        }
        lunarCandidate = new LunarDate(year, month, day, false);
        return lunarCandidate.toSolarDate();
    }

    private void calculate(ScheduleEntity schedule, RepeatRule repeatRule) {
        this.schedule = schedule;
        // Both dates are truncated to midnight, so comparisons and day counts ignore the time of
        // day.
        CalendarDate now = CalendarDate.now().truncateToDay();
        nextDate = schedule.getStartDate().copy().truncateToDay();

        if (repeatRule.repeatType == RepeatFrequency.YEARLY) {
            if (schedule.dateType == CalendarType.SOLAR) {
                if (nextDate.isBefore(now)) {
                    // Tries this year and the next three, which is enough to reach the next leap
                    // year for a Feb 29 start. The first matching candidate on or after today
                    // wins; otherwise nextDate keeps the last matching candidate.
                    for (int diff = 0; diff < 4; diff++) {
                        CalendarDate candidate = nextDate.copy().setYear(now.getYear() + diff);
                        if (schedule.repeatEnd != null && schedule.repeatEnd.isBefore(candidate)) {
                            // 끝났다
                            break;
                        }
                        // Compares the candidate, so a day-of-month shift caused by setYear
                        // (Feb 29 becoming Mar 1) skips that year.
                        if (candidate.getDayOfMonth() == schedule.getStartDate().getDayOfMonth()) {
                            nextDate = candidate;
                            if (nextDate.isNotBefore(now)) {
                                // 구했당
                                break;
                            }
                        }
                    }
                }
            } else {
                if (nextDate.isBefore(now)) {
                    // Lunar repeats follow the lunar month and day of the start date, converted
                    // back to a solar date for each year tried.
                    LunarDate solar2Lunar = schedule.getStartDate().toLunar();
                    int month = solar2Lunar.getMonth();
                    int date = solar2Lunar.getDay();
                    int year = now.getYear();
                    int targetYear = solar2Lunar.getYear();
                    int startYear = schedule.getStartDate().getYear();

                    // A start that falls before lunar new year has a lunar year one behind its
                    // solar year, so the search begins a year earlier. An example is a January
                    // solar start whose lunar date lies in month 12 of the prior year.
                    if (targetYear < startYear) {
                        year--;
                    }
                    for (int diff = 0; true; diff++) {
                        if ((now.getYear() + diff) > 2043) {
                            // 구할수있는 음력은 여기까지다
                            break;
                        }

                        // A leap-month start only matches years that have the same leap month, and
                        // only a candidate landing in the current solar year is taken.
                        if (solar2Lunar.isLeap()) {
                            // 윤달인 경우 해당 연도에 윤달이 있는지 확인한다.
                            if (CalendarUtils.isValidLunarDate(year + diff, month, date, true)) {

                                LunarDate lunarCandidate = new LunarDate(year + diff, month, date, solar2Lunar.isLeap());
                                CalendarDate candidate = lunarCandidate.toSolarDate();
                                if (candidate.getYear() == now.getYear()) {
                                    if (schedule.repeatEnd != null && schedule.repeatEnd.isBefore(candidate)) {
                                        // 끝났다
                                        break;
                                    }
                                    nextDate = candidate;
                                    if (nextDate.isNotBefore(now)) {
                                        // 구했당
                                        break;
                                    }
                                }
                            }
                        } else {
                            int day = date;
                            if (!CalendarUtils.isValidLunarDate(year + diff, month, day, false)) {
                                // The clamp to 29 applies to this year only.
                                day = 29;
                            }
                            final LunarDate lunarCandidate = new LunarDate(year + diff, month, day, false);
                            CalendarDate candidate = lunarCandidate.toSolarDate();

                            if (schedule.repeatEnd != null && schedule.repeatEnd.isBefore(candidate)) {
                                // 끝났다
                                break;
                            } else if (targetYear < startYear) {
                                // In the shifted-year case, a candidate already past today is
                                // replaced by the next lunar year's date, built from the unclamped
                                // day.
                                if (candidate.isNotBefore(now)) {
                                    // nextDate 는 이번년도 스케쥴이랑 같은날로 잡혀야 한다.
                                    nextDate = candidate;
                                } else {
                                    // 이미 지나갔으면 다음 해로 간다
                                    LunarDate next = new LunarDate(year + 1 + diff, month, date, false);
                                    candidate = next.toSolarDate();
                                }
                            }
                            // Reached on every non-leap pass, so the loop moves to the next lunar
                            // year until a candidate on or after today appears, the end date is
                            // passed, or the year cap is hit.
                            nextDate = candidate;
                            if (nextDate.isNotBefore(now)) {
                                // 구했당
                                break;
                            }
                        }
                    }
                }
            }
        } else if (repeatRule.repeatType == RepeatFrequency.DAILY_100
                || repeatRule.repeatType == RepeatFrequency.DAILY_1000) {
            final CalendarDate existingStartDate = schedule.getStartDate().copy().truncateToDay();
            final int interval = (repeatRule.repeatType == RepeatFrequency.DAILY_100 ? 100 : 1000);
            // Whole days from the truncated start to today: a start 150 days ago gives 150, and a
            // future start gives a negative value.
            final int diff = (int) (existingStartDate.millisBetween(now) / DateUtils.DAY_IN_MILLIS);
            
            // A start today or later is itself the next occurrence.
            if (diff <= 0) {
                nextDate = existingStartDate;
            } else if (diff == 1) {
                // Counting the start as day 1, the 100th (or 1000th) day is interval - 1 days
                // later; if the repeat ends before that, the start is kept.
                nextDate = existingStartDate.plusDays(interval - 1);
                if (schedule.repeatEnd != null && schedule.repeatEnd.isBefore(nextDate)) {
                    nextDate = existingStartDate;
                }
            } else {
                final int myDiff = diff + 1; // 당일을 포함한 날짜 차이
                // Rounds the inclusive day count up to a multiple of the interval. With interval
                // 100, diff 150 gives myDiff 151 and repeatDiff 200, so nextDate is start + 199
                // days; diff 199 gives exactly 200, so nextDate is today.
                final int repeatDiff = (myDiff % interval == 0) ? myDiff / interval * interval
                        : (myDiff / interval + 1) * interval;
                nextDate = schedule.getStartDate().plusDays(repeatDiff - 1).truncateToDay(); // 시작일이 첫째 날이므로 1을 뺀다
                if (schedule.repeatEnd != null) {
                    // 반복 종료일까지의 마지막 반복 날짜를 구함
                    int daysUntilEnd = ((int) (existingStartDate.millisBetween(schedule.repeatEnd) / DateUtils.DAY_IN_MILLIS)) + 1;
                    // Floors the inclusive day count to the end date to a whole interval. An end
                    // 250 days after the start gives 251 and i = 200, so the last occurrence is
                    // start + 199 days, which caps nextDate.
                    int i = interval * (daysUntilEnd / interval);
                    CalendarDate lastDate = schedule.getStartDate().plusDays(i - 1).truncateToDay();
                    if (lastDate.isBefore(nextDate)) {
                        nextDate = lastDate;
                    }
                }
            }
        }
        this.hasNext = !nextDate.isSameDate(schedule.getStartDate(), true);
        this.repeatCount = nextDate.signedDaysUntil(now);
    }

    public ScheduleEntity getSchedule() {
        return schedule;
    }

    public boolean isDailyRepeat() {
        return schedule.repeatRule.repeatType == RepeatFrequency.DAILY_1000;
    }

    public boolean isYearly() {
        return schedule.repeatRule.repeatType == RepeatFrequency.YEARLY;
    }

    public boolean isRepeatType() {
        switch (schedule.repeatRule.repeatType) {
        case DAILY_100:
        case DAILY_1000:
        case YEARLY:
            return true;
        default:
            return false;
        }
    }

    public boolean hasNextDate() {
        return hasNext;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public CalendarDate getNextDate() {
        return nextDate;
    }

    /**
     * Converts nextDate back to the number of its occurrence. Yearly repeats give the years
     * between start and next in the schedule's calendar. Day repeats give the inclusive day count
     * floored to the interval, so start + 199 days gives 200. Other types return 1.
     */
    public int getIntervalCount() {
        if (schedule.repeatRule.repeatType == RepeatFrequency.YEARLY) {
            if (schedule.dateType == CalendarType.SOLAR) {
                return nextDate.getYear() - schedule.getStartDate().getYear();
            } else {
                return nextDate.toLunar().getYear() - schedule.getStartDate().toLunar().getYear();
            }
        } else if (schedule.repeatRule.repeatType == RepeatFrequency.DAILY_100) {
            return (schedule.getStartDate().copy().truncateToDay().signedDaysUntil(nextDate) + 1) / 100 * 100;
        } else if (schedule.repeatRule.repeatType == RepeatFrequency.DAILY_1000) {
            return (schedule.getStartDate().copy().truncateToDay().signedDaysUntil(nextDate) + 1) / 1000 * 1000;
        }
        return 1;
    }
}
