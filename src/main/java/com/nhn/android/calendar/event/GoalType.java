/*
 * Maps the goal states to the int codes 0, 1 and 2. Value and code are the same number, and a
 * lookup that matches no constant returns NONE.
 */
package com.nhn.android.calendar.event;

/**
 *	목표 타입
 */
public enum GoalType {
	NONE(0x00),GOAL(0x01), ACHIEVEMENT(0x02);
	private int value;

	private GoalType(int value) {
		this.value = value;
	}

	public static GoalType fromValue(int value) {
		for(GoalType goalType:GoalType.values()){
			if(goalType.getValue()==value){
				return goalType;
			}
		}
		// Reached for any code other than 0, 1 or 2. For example, fromCode(7) returns NONE rather
		// than null.
		return NONE;
	}

	public int getValue() {
		return value;
	}

	public int getCode() {
		return value;
	}

	public static GoalType fromCode(int code) {
		return fromValue(code);
	}
}
