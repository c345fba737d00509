/*
 * Builds the spoken accessibility text for one anniversary from its RepeatCalculator: the title,
 * then a date sentence (the next occurrence with its repeat interval, or the fixed start date), an
 * optional lunar date, and a closing D-day phrase. The list fragment and the detail activity both
 * set the result as a content description, so wording changes here reach both screens.
 */
package com.nhn.android.calendar.ui.anniversary;

import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.model.RepeatCalculator;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public class AnniversaryDescriptions {
    public static final String SENTENCE_END = ". ";
    public static final String SENTENCE_END_NEWLINE = ".\n";

    /**
     * Sentences are joined with SENTENCE_END; only the title ends with SENTENCE_END_NEWLINE, which
     * the lunar insertion below relies on.
     */
    public static String describe(final RepeatCalculator calc) {
        final ScheduleEntity anniversary = calc.getSchedule();
        final StringBuilder sb = new StringBuilder();
        sb.append(calc.getSchedule().content).append(SENTENCE_END_NEWLINE);
        // Yearly repeats speak the next month and day, and other repeats the next full date; a
        // repeat with no next date falls back to the start date's month and day with an interval
        // of 1.
        if (calc.isRepeatType()) {
            if (calc.hasNextDate()) {
                int repeatStringId = R.string.accessibility_anniversary_for_day;
                if (calc.isYearly()) {
                    repeatStringId = R.string.accessibility_anniversary_for_year;
                }
                sb.append(calc.isYearly() ? calc.getNextDate().toLocalizedMonthDay() : calc.getNextDate().toKoreanDate()
                        ).append(SENTENCE_END).append(
                        String.format(ResourceUtils.getString(repeatStringId), calc.getIntervalCount()))
                        .append(SENTENCE_END);
            } else {
                sb.append(anniversary.getStartDate().toLocalizedMonthDay()).append(SENTENCE_END).append(
                        String.format(ResourceUtils.getString(R.string.accessibility_anniversary_for_day), 1))
                        .append(SENTENCE_END);
            }
        } else {
            sb.append(anniversary.getStartDate().toKoreanDate()).append(SENTENCE_END);
        }

        // The lunar month/day goes in at the first ". ", right after the date, because the title
        // ends with ".\n" instead: "Title.\n<date>. <interval>. " becomes "Title.\n<date>.
        // <lunar>. <interval>. ".
        if (!isSolar(anniversary.dateType)) {
            sb.insert(sb.indexOf(SENTENCE_END),
                    SENTENCE_END + anniversary.getStartDate().toLunar().formatLunarRes(R.string.m_d));
        }
        sb.append(describeDday(calc));
        return sb.toString();
    }

    private static boolean isSolar(CalendarType dateType) {
        return dateType == CalendarType.SOLAR;
    }

    /**
     * A repeat count of 0 means today, positive values count days passed and negative values days
     * remaining; for -12 the remain string gets 12.
     */
    private static String describeDday(final RepeatCalculator calc) {
        int dday = calc.getRepeatCount();
        if (dday == 0) {
            return ResourceUtils.getString(R.string.accessibility_anniversary_today);
        }
        return dday > 0 ? ResourceUtils.getString(R.string.accessibility_anniversary_passed, dday)
                : ResourceUtils.getString(R.string.accessibility_anniversary_remain, Math.abs(dday));
    }
}
