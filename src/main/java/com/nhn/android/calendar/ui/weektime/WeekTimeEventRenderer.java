/*
 * Lays out and draws a set of timed events from the fragment's event cache. When pos is 0,
 * drawEvents rebuilds the per-event arrays of edges, text and colors. For any other pos it reuses
 * those arrays and recomputes only the horizontal extents, widened by a direction-dependent
 * offset. indexAt searches the stored layout to map a tap to an event index, and clearLayout
 * discards it. setDirection sets the reversed and layoutChanged flags that drawEvents reads.
 */
package com.nhn.android.calendar.ui.weektime;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.ui.weektime.layout.WeekTimeLayout;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class WeekTimeEventRenderer {

	/**
	 * Per-event rectangle edges in column-local pixels, indexed like the event list; starts being
	 * null means no layout has been built.
	 */
	private float[] starts, tops, bottoms, ends;

	/**
	 * Text per event; subtitles hold an empty string rather than null when an event has no memo.
	 */
	private String[] titles,subtitles;
	/**
	 * Line color per event; the fill uses the same color with its alpha capped by masking with
	 * 0xCC.
	 */
	private int[] colors;
	/**
	 * Text color per event, set to white for every event in drawEvents.
	 */
	private int[] subColors;

	/**
	 * reversed selects the column width and turns on text drawing; layoutChanged is true only when
	 * the last setDirection flipped reversed.
	 */
	private boolean reversed, layoutChanged;

	private int dayCount;
	private static final String EMPTY_TEXT = "";

	/**
	 * Width available for each event's text; layoutSpan narrows it for events that share a start.
	 */
	private float[] columnWidths;

	private static int TEXT_SIZE = 12;

	/**
	 * Scaled from TEXT_SIZE in the constructor; it is static, so the most recently built renderer
	 * sets it for all of them.
	 */
	private static float TEXT_BASELINE;

	/**
	 * Number of characters of each title and subtitle that fit the text width, as returned by
	 * Paint.breakText.
	 */
	private int[] titleWidths, subtitleWidths;

	/**
	 * Returned by indexAt when no layout exists; NO_INDEX means a layout exists but no event
	 * contains the point, and in the layout loops it also means no run is open.
	 */
	public static final int INVALID_INDEX = -200;
	private static int NO_INDEX = -1;

	/**
	 * Horizontal shift given to an event that starts while the previous event is still running.
	 */
	private static int OVERLAP_OFFSET = 5;
	
	/**
	 * 생성자
	 * @param dayCount
	 */
	public WeekTimeEventRenderer(int dayCount) {
		super();
		this.dayCount = dayCount;
		TEXT_BASELINE = DisplayUtils.toScaledDp(TEXT_SIZE);
	}

	/**
	 * bound처리
	 * @param startIdx
	 * @param endIdx
	 * @param offsetSize
	 * @param onStartSize
	 * @param onEndSize
	 */
	private void layoutSpan(int startIdx, int endIdx, float offsetSize, float onStartSize, float onEndSize) {
		// Splits the run of equal-start events from startIdx (inclusive) to endIdx (exclusive)
		// into side-by-side slots; NO_INDEX means there is no run to split.
		if (startIdx != NO_INDEX) {
			int count = endIdx - startIdx;
			float offset = offsetSize / count;
			// Each slot gets an equal share of offsetSize plus an equal share of the room between
			// the first start and onStartSize. Example: count 2, starts[startIdx] 2, onStartSize
			// 100, offsetSize 0 gives offsetLeft 49, so the slots span 2 to 51 and 51 to 100.
			float offsetLeft = (onStartSize - starts[startIdx]) / count;

			for (int i = startIdx; i < endIdx; i++) {
				ends[i] = starts[i] + offsetLeft + offset;
				columnWidths[i] = offsetLeft;

				if (i + 1 < endIdx) {
					// Chains the slots so each one begins where the previous one ended.
					starts[i + 1] = ends[i];
				}
			}
		}
	}

	/**
	 * 클릭된 정잠값이 속하는 레이아웃 index를 찾아준다.
	 * @param x
	 * @param y
	 * @return layout표시된 index값.
	 */
	public int indexAt(float x, float y) {
		int ret = INVALID_INDEX;

		if (starts != null) {
			ret = NO_INDEX;
			// Searches backwards so that, where rectangles overlap, the event drawn later (on top)
			// wins; edges count as inside.
			for (int i = starts.length - 1; i >= 0; i--) {
				if (starts[i] <= x && ends[i] >= x && tops[i] <= y && bottoms[i] >= y) {
					return i;
				}
			}
		}

		return ret;
	}

	public void clearLayout() {
		// After this, indexAt returns INVALID_INDEX and nonzero positions draw nothing until pos 0
		// rebuilds the layout.
		starts = null;
		tops = null;
		bottoms = null;
		ends = null;
	}

	/**
	 * 일정을 그려준다.
	 * @param canvas
	 * @param dx
	 * @param startHour
	 * @param pos
	 * @param eventCache
	 * @param fillPaint
	 * @param linePaint
	 * @param textPaint
	 * @param subtitlePaint
	 * @param todayPaint
	 * @param calendarDate
	 */
	public void drawEvents(Canvas canvas, float dx, float startHour, int pos, WeekTimeFragment.WeekEventCache eventCache, Paint fillPaint,
			Paint linePaint, Paint textPaint, Paint subtitlePaint, Paint todayPaint, CalendarDate calendarDate) {

		if (eventCache == null) {
			return;
		}

		float drawWidth;
		float todayOffset = 0.0f;
		// One scaled dp, used as the gap around rectangles and as the unit for text padding.
		float startOffset = DisplayUtils.toScaledDp(1.0f);

		float unitHeight = WeekTimeLayout.getHourHeight();
		float dayWidth = reversed ? WeekTimeLayout.getColumnWidth() : WeekTimeLayout.getCellWidth();
		float cellWidth = WeekTimeLayout.getColumnWidth();

		drawWidth = dayWidth - startOffset;

		if (layoutChanged && pos != 0) {
			// Applies only right after the direction flipped and for nonzero pos. Example: column
			// 200, cell 100, pos 3 gives (200-100)/10*3 = 30, or -30 when reversed.
			todayOffset = (cellWidth - WeekTimeLayout.getCellWidth()) / 10 * pos;

			if (reversed) {
				todayOffset *= -1.0f;
			}
		}

		if (pos == 0) {
			int startIdx = NO_INDEX;
			int cnt;
			ArrayList<ScheduleItemView> events = eventCache.getTimeEventsAt(calendarDate, dayCount);

			// A null list returns before the arrays are replaced, so the previous layout stays.
			if (events == null) {
				return;
			}

			cnt = events.size();
			ScheduleItemView prev = null;

			starts = new float[cnt];
			tops = new float[cnt];
			bottoms = new float[cnt];
			ends = new float[cnt];
			titles = new String[cnt];
			subtitles = new String[cnt];
			colors = new int[cnt];
			subColors = new int[cnt];

			columnWidths = new float[cnt];

			int idx = 0;

			for (ScheduleItemView item : events) {
				titles[idx] = item.getContent();
				subtitles[idx] = item.getMemo() == null ? EMPTY_TEXT : item.getMemo();
				colors[idx] = item.getYear();
				subColors[idx] = Color.WHITE;
				columnWidths[idx] = WeekTimeLayout.getColumnWidth();

				float offset = startOffset;

				if (prev != null) {
					long prevStartMili = prev.getStart().getMillis();
					long prevEndMili = prev.getEnd().getMillis();
					long currentStartMili = item.getStart().getMillis();

					// Differing starts close any open run of equal-start events. An event that
					// begins before the previous one ends is also indented OVERLAP_OFFSET past it.
					// An equal start opens a run at the previous index.
					if (prevStartMili != currentStartMili) {
						if (prevEndMili > currentStartMili) {
							offset = starts[idx - 1] + OVERLAP_OFFSET;

						}
						layoutSpan(startIdx, idx, 0.0f, drawWidth, startOffset);
						startIdx = NO_INDEX;

					} else {
						if (startIdx == NO_INDEX) {
							startIdx = idx - 1;
						}
					}

				}

				starts[idx] = offset;
				// Hours since startHour, with minutes as a fraction, times the hour height.
				// Example: startHour 8 and a 9:30 start with hour height 60 give top 90. Negative
				// tops are clamped to 0.
				float top = (item.getStart().getHour() - startHour + (float) item.getStart().getMinute() / 60) * WeekTimeLayout.getHourHeight();

				top = top > 0.0f ? top : 0.0f;
				tops[idx] = top;
				bottoms[idx] = (item.getEnd().getHour() - startHour + (float) item.getEnd().getMinute() / 60) * WeekTimeLayout.getHourHeight();

				
				// Keep each event at least half an hour tall.
				bottoms[idx] = bottoms[idx] - tops[idx] < WeekTimeLayout.getHourHeight() / 2 ? tops[idx] + WeekTimeLayout.getHourHeight() / 2 : bottoms[idx];
				// Every event first reaches the right edge; layoutSpan then narrows the members of
				// equal-start runs.
				ends[idx] = todayOffset + drawWidth;

				// While a run is open, prev stays at its first event, so later overlap checks use
				// that event's start and end.
				if (startIdx == NO_INDEX) {
					prev = item;
				}
				idx++;
				
			}
			// Closes a run that is still open at the end of the list.
			layoutSpan(startIdx, cnt, 0.0f, drawWidth, startOffset);

			titleWidths = new int[cnt];
			subtitleWidths = new int[cnt];

			for (int i = 0; i < cnt; i++) {
				// Text gets the column width less five dp of padding.
				float textWidth = columnWidths[i] - 5 * startOffset;
				titleWidths[i] = titles[i] != null ? textPaint.breakText(titles[i], true, textWidth, null) : 0;
				subtitleWidths[i] = subtitles[i] != null ? subtitlePaint.breakText(subtitles[i], true, textWidth, null) : 0;
			}
		} else {
			if (starts == null) {
				return;
			}

			// The item list is not kept, so tops stand in for start times when runs are rebuilt
			// here.
			int cnt = starts.length;
			int startIdx = NO_INDEX;

			if (cnt > 0) {
				ends[0] = todayOffset + drawWidth;
			}

			for (int i = 1; i < cnt; i++) {
				if (tops[i] != tops[i - 1]) {
					int prevS;

					if (startIdx == NO_INDEX) {
						prevS = i - 1;
					} else {
						prevS = startIdx;
					}

					// Overlap is checked against the run's first event, or against the previous
					// event when no run is open.
					if (bottoms[prevS] > tops[i]) {
						starts[i] = starts[prevS] + OVERLAP_OFFSET;
					}
					// Here todayOffset is passed as offsetSize, so the extra width is spread
					// evenly over the run's slots.
					layoutSpan(startIdx, i, todayOffset, drawWidth, startOffset);
					startIdx = NO_INDEX;

				} else {
					if (startIdx == NO_INDEX) {
						startIdx = i - 1;
					}
				}

				ends[i] = todayOffset + drawWidth;
			}
			layoutSpan(startIdx, cnt, todayOffset, drawWidth, startOffset);
		}

		int count = starts.length;

	
		
		// In reversed mode a todayPaint rectangle covering the 24.5-hour height is drawn first, so
		// the events paint over it.
		if(reversed)
			canvas.drawRect(dx, 0.0f, todayOffset + (dx + drawWidth), unitHeight * 24.5f, todayPaint);
			

		for (int i = 0; i < count; i++) {

			int color = colors[i];
			// Paint colors change only when they differ from the previous event's colors.
			if (i == 0 || color != colors[i - 1]) {
				linePaint.setColor(color);
				fillPaint.setColor(color & 0xCCffffff);
			}
			int subcolor = subColors[i];
			if (i == 0 || subcolor != subColors[i - 1]) {
				textPaint.setColor(subcolor);
				subtitlePaint.setColor(subcolor);
			}

			// A line marks each rectangle's left edge; bottoms lose one dp so stacked events keep
			// a gap.
			canvas.drawLine(dx + starts[i], tops[i], dx + starts[i], bottoms[i] - startOffset, linePaint);
			canvas.drawRect(dx + starts[i], tops[i], dx + ends[i], bottoms[i] - startOffset, fillPaint);

			if (reversed) {
				int titleLen = titleWidths[i];

				String title = titles[i];
				// A titleLen of 0 means the title is null, empty or none of it fits, so the
				// empty-content string is drawn in full instead.
				if (titleLen == 0) {
					title = ResourceUtils.getString(R.string.content_empty);
					titleLen = title.length();
				}

				canvas.drawText(title, 0, titleLen, dx + starts[i] + 3 * startOffset, tops[i] + TEXT_BASELINE + startOffset, textPaint);

				String subtitle = subtitles[i];
				if (subtitle.length() > 0) {
					// The memo gets a second line only when the event is at least one hour height
					// less two dp tall.
					if ((bottoms[i] - tops[i]) >= WeekTimeLayout.getHourHeight() - 2 * startOffset) {
						canvas.drawText(subtitle, 0, subtitleWidths[i], dx + starts[i] + 3 * startOffset, tops[i] + TEXT_BASELINE * 2 + startOffset * 2, subtitlePaint);
					}
				}
			}
		}

	}

	/**
	 * Records the display direction and whether it changed.
	 * @param reversed
	 * @param scrolling
	 */
	public void setDirection(boolean reversed, boolean scrolling) {
		// layoutChanged is true only when the new direction differs from the stored one.
		this.layoutChanged = this.reversed != reversed;
		this.reversed = reversed;
	}
}
