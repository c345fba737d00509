/*
 * Describes the calendar kind of a date as a CodeValue with codes 0, 1 and 2. Shared constants and
 * a SparseArray registry resolve codes. parse turns text into a type, and of turns two flags into
 * one. Equality and toString both work on the numeric code alone.
 */
package com.nhn.android.calendar.event;

import android.util.SparseArray;

/**
 * 음력 타입
 * 0 : 양력
 * 1 : 음력
 * 2 : 윤달 
 */
public class LunarType extends CodeValue {

    public static final LunarType NOT_LUNAR = new LunarType(0,"Not Lunar"); // 양력
    public static final LunarType LUNAR = new LunarType(1,"Lunar"); // 음력
    public static final LunarType LEAP = new LunarType(2,"Leap"); // 윤달
    
    /**
     * Registry filled once in the static block. fromCode reads from it, so any new constant must
     * also be put here to be found by code.
     */
    private static final SparseArray<LunarType> lunarByCode = new SparseArray<LunarType>();
    
    static {
        lunarByCode.put(0, NOT_LUNAR);
        lunarByCode.put(1, LUNAR);
        lunarByCode.put(2, LEAP);
    }
    
    public LunarType(int code, String title) {
        super(code, title);
    }

    public static LunarType fromCode(int code) {
        // Codes not in the registry fall back to NOT_LUNAR, so a lookup never returns null.
        return lunarByCode.get(code, NOT_LUNAR);
    }
    
    public static LunarType parse(String lunarType) {
    	LunarType code = null;
		try {
			// Null, empty or non-numeric text makes parseInt throw, and the catch turns that into
			// NOT_LUNAR. For example, parse("2") gives LEAP and parse("x") gives NOT_LUNAR.
			code = fromCode(Integer.parseInt(lunarType));
		} catch (Exception e) {
			code = NOT_LUNAR;
		}
		return code;
    }

    public static LunarType of(boolean isLunar,boolean isLeap) {                 
        if(isLunar){
            // The leap flag only counts for lunar dates. of(false, true) still gives NOT_LUNAR.
            return isLeap?LEAP:LUNAR;
        }else{
            return NOT_LUNAR;
        }
    }
    
    @Override
	public boolean equals(Object o) {
    	// Instances are equal when they are the same class with the same code, so a separately
    	// built new LunarType(1, "x") equals LUNAR.
    	if (o == null || !o.getClass().equals(getClass())) {
    		return false;
		}
		LunarType other = (LunarType) o;
    	return other.code == this.code;
	}
    
    @Override
	public String toString() {
		// Gives only the digits of the code, for example "2" for LEAP, so parse(toString()) yields
		// an equal value.
		return Integer.toString(code);
	}

    /** The solar (not lunar) type under the name most callers use. */
    public static final LunarType SOLAR = NOT_LUNAR;

    public static final LunarType LUNAR_LEAP = LEAP;

    public static final LunarType DEFAULT = NOT_LUNAR;

    public int getValue() {
        return code;
    }

    public static LunarType fromValue(int value) {
        return fromCode(value);
    }

    public static LunarType fromFlags(boolean isLunar, boolean isLeap) {
        return of(isLunar, isLeap);
    }
}
