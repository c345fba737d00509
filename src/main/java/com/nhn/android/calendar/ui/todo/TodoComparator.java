package com.nhn.android.calendar.ui.todo;

import android.text.TextUtils;

import com.nhn.android.calendar.model.TodoSummary;
import com.nhn.android.calendar.event.TodoSortOrder;

import java.util.Comparator;

/**
 * 할일리스트 Comparator
 */
public class TodoComparator implements Comparator {
	/**
	 * Inclusive code-point bounds used by isHangul and isLatinLetter.
	 */
	private final int hangulStart = 12593, hangulEnd = 55203;
	private final int lowerA = 97, lowerEnd = 122 + 1;
	private final int upperA = 65, upperEnd = 90 + 1;

	final TodoSortOrder sortOrder;

	TodoComparator(TodoSortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * 두 문자열의 첫 글자를 비교한다. 한글, 영문, 그 외 문자 순으로 앞에 오며 같은 종류끼리는 유니코드 값의 차이를 리턴한다.
	 */
	private int compareFirstChars(String s1, String s2) {
		char c1, c2;
		boolean b1, b2;

		// Both strings need at least one character, since charAt(0) throws on an empty one.
		c1 = s1.charAt(0);
		c2 = s2.charAt(0);
		b1 = false;
		b2 = false;

		// Example: a hangul c1 against a latin c2 sets b1 and returns -1; "ab" against "ac"
		// returns 0, because only the first characters are compared.
		if (isHangul(c1)) {
			if (isHangul(c2)) {
				return (c1 - c2);
			}
			b1 = true;
		} else if (isHangul(c2)) {
			b2 = true;
		} else {
			if (isLatinLetter(c1)) {
				if (isLatinLetter(c2)) {
					return (c1 - c2);
				}
				b1 = true;
			} else {
				if (isLatinLetter(c2)) {
					b2 = true;
				} else {
					return (c1 - c2);
				}
			}
		}

		if (b1) {
			return -1;
		} else if (b2) {
			return 1;
		} else {
			return (c1 - c2);
		}
	}

	private boolean isHangul(char c) {
		if (hangulStart <= c && c <= hangulEnd) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isLatinLetter(char c) {
		if (lowerA <= c && c <= lowerEnd) {
			return true;
		} else if (upperA <= c && c <= upperEnd) {
			return true;
		} else {
			return false;
		}
	}

	private int compareEndDates(TodoSummary lhs, TodoSummary rhs) {
		// Items without a startDate sort after those with one, and two such items tie.
		if (TextUtils.isEmpty(lhs.startDate) && TextUtils.isEmpty(rhs.startDate)) {
			return 0;
		}

		if (TextUtils.isEmpty(lhs.startDate)) {
			return 1;
		} else if (TextUtils.isEmpty(rhs.startDate)) {
			return -1;
		} else {
			return lhs.getStartDate().compareTo(rhs.getStartDate());
		}
	}

	private int compareRegistDates(TodoSummary lhs, TodoSummary rhs) {
		if (TextUtils.isEmpty(lhs.startDate) && TextUtils.isEmpty(rhs.startDate)) {
			return 0;
		}

		if (TextUtils.isEmpty(lhs.startDate)) {
			return 1;
		} else if (TextUtils.isEmpty(rhs.startDate)) {
			return -1;
		} else {
			return lhs.getStartDate().compareTo(rhs.getStartDate());
		}
	}

	private int compareImportance(TodoSummary lhs, TodoSummary rhs) {
		int lhsLevel = lhs.priority.getLevel();
		int rhsLevel = rhs.priority.getLevel();

		// Higher importance level sorts first, so level 2 comes before level 1.
		if (lhsLevel > rhsLevel) {
			return -1;
		} else if (lhsLevel < rhsLevel) {
			return 1;
		} else {
			return 0;
		}
	}

	private int compareAssignees(TodoSummary lhs, TodoSummary rhs) {
		int r = compareFirstChars(lhs.name, rhs.name);
		return r;
	}

	private int compareTitles(TodoSummary lhs, TodoSummary rhs) {
		int r = compareFirstChars(lhs.title, rhs.title);
		return r;
	}

	private int compareStatus(TodoSummary lhs, TodoSummary rhs) {
		int lhsValue = lhs.status.getValue();
		int rhsValue = rhs.status.getValue();

		// Lower status value sorts first.
		if (lhsValue > rhsValue) {
			return 1;
		} else if (lhsValue < rhsValue) {
			return -1;
		} else {
			return 0;
		}
	}

	public int compareTodos(TodoSummary lhs, TodoSummary rhs) {
		int r = compareStatus(lhs, rhs);
		// Any sort order not listed keeps only the status comparison.
		switch (sortOrder) {
			case IMPORTANT:
				if (r == 0) {
					r = compareImportance(lhs, rhs);
				}
				if (r == 0) {
					r = compareEndDates(lhs, rhs);
				}
				if (r == 0) {
					r = compareTitles(lhs, rhs);
				}
				break;
			case END_DATE:
				if (r == 0) {
					r = compareEndDates(lhs, rhs);
				}
				if (r == 0) {
					r = compareTitles(lhs, rhs);
				}
				break;
			case REGIST_DATE:
				if (r == 0) {
					r = compareRegistDates(lhs, rhs);
				}
				if (r == 0) {
					r = compareTitles(lhs, rhs);
				}
				break;
			case CONTENT:
				if (r == 0) {
					r = compareTitles(lhs, rhs);
				}
				break;
			default:
				break;
		}

		return r;
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareTodos((TodoSummary) object1, (TodoSummary) object2);
	}
}
