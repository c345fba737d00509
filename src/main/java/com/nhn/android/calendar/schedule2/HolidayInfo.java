package com.nhn.android.calendar.schedule2;

/*
 * 특정일자의 휴일 정보를 관리한다.
 */
public class HolidayInfo {

    // 해당 날짜에 휴일인가?
    public boolean isHoliday;

    // 해당 날짜에 휴일정보(공휴일이름, 기념일에 대한 정보를 포함하여야 한다.)
    public String annualEvent;

    public HolidayInfo() {

    }

    @Override
    public String toString() {
        // For example, "isHoliday=true/annualEvent=null" when no name has been set.
        return "isHoliday=" + isHoliday + "/annualEvent=" + annualEvent;
    }

}
