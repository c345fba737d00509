/*
 * Allocates vertical slots for event bars in a seven-day week. slots[day][row] holds EMPTY,
 * PARTIAL or FULL; allocateRow finds the lowest row a span can use and markSlot then claims it.
 * dayCounts counts, per day, the events that found no row. Each allocated row must be marked
 * before the next allocation, since allocateRow only reads slots.
 */
package com.nhn.android.calendar.ui.month;

import com.nhn.android.calendar.event.EventType;

import java.lang.reflect.Array;

public class WeekSlotTable {
	int[] dayCounts = new int[7];
	int rowCount = 0;
	static final int SLOT_EMPTY = 0;
	static final int SLOT_PARTIAL = 1;
	static final int SLOT_FULL = 2;
	int[][] slots;

	public WeekSlotTable(int rows) {
		// Negative row counts become 0, leaving no rows to allocate.
		rows = Math.max(0, rows);

		if (null == slots || rows != rowCount) {
			final int[] dims = new int[] { 7, rows };
			slots = (int[][]) Array.newInstance(int.class, dims);
			rowCount = rows;
		} else {
			// clear
			for (int day = 0; day < 7; ++day) {
				for (int row = 0; row < rows; ++row) {
					slots[day][row] = SLOT_EMPTY;
				}
			}
		}
	}

	public int getRowCount() {
		return rowCount;
	}

	public int allocateRow(final int startDay, final int duration, final EventType type) {
		// Multi-day or non-GENERAL events need EMPTY slots, while a single-day GENERAL event can
		// also take a PARTIAL one, because a row is rejected once any slot reaches slotType.
		final int slotType = (duration > 0 || type != EventType.GENERAL) ? SLOT_PARTIAL : SLOT_FULL;
		final int endDay = (startDay + duration) % 7;

		// find the first row that is free on every day of the span
		int row = 0;

		for (; row < rowCount; ++row) {
			boolean canOccupy = true;

			for (int testDay = startDay; testDay <= endDay; ++testDay) {
				if (slots[testDay][row] >= slotType) {
					canOccupy = false;
					break;
				}
			}

			if (canOccupy) {
				break;
			}
		}

		// No row fits, so the span's per-day counts rise and rowCount + 1 is returned, which
		// markSlot ignores because it is not below rowCount.
		if (row == rowCount) {
			for (int incDay = startDay; incDay <= endDay; ++incDay) {
				++dayCounts[incDay];
			}

			++row;
		}

		return row;
	}

	public void markSlot(final int startDay, final int duration, final int row) {
		if (row >= rowCount) {
			return;
		}

		// Multi-day spans also turn empty slots above them into PARTIAL, so later multi-day events
		// cannot sit above the bar but single-day GENERAL events still can.
		if (duration > 0) {
			for (int fillDay = startDay; fillDay <= (startDay + duration) % 7; ++fillDay) {
				slots[fillDay][row] = SLOT_FULL;

				// block slots above, if empty
				for (int blockRow = 0; blockRow < row; ++blockRow) {
					if (slots[fillDay][blockRow] == SLOT_EMPTY) {
						slots[fillDay][blockRow] = SLOT_PARTIAL;
					}
				}
			}
		} else {
			for (int fillDay = startDay; fillDay <= startDay; ++fillDay) {
				slots[fillDay][row] = SLOT_FULL;
			}
		}
	}

	public int[] getDayCounts() {
		return dayCounts;
	}
}
