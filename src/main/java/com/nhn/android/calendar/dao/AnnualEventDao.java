/*
 * Reads the shared annual-event table by country code and date, either for one day or for an
 * inclusive date range. The repository is built with StorageType.SHARE. Results come back as a raw
 * Cursor or as a mapped list of AnnualEvent.
 */
package com.nhn.android.calendar.dao;

import android.database.Cursor;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.AnnualEvent;
import com.nhn.android.calendar.db.mapper.AnnualEventMapper;
import com.nhn.android.calendar.db.ContentRepository.StorageType;
import com.nhn.android.calendar.database.table.AnnualEventTable.AnnualEventColumn;

import java.util.ArrayList;

public class AnnualEventDao extends ContentRepository {

	public AnnualEventDao() {
        super(StorageType.SHARE);
    }

	@Override
	protected String getTableName() {
		return "annualEvent";
	}
	
	/**
	 * Matches one country and one day. The date is formatted through
	 * copy().truncateToDay().toString(), while the range methods use toIsoDate(), so rows are
	 * found only when the stored column text matches this form. The caller owns the returned
	 * Cursor and must close it.
	 */
	public Cursor queryByCountryAndDate(String countryCode, CalendarDate eventDate) {
		final String[] columns = null;
        final Query query = new Query.Builder()
                .addWhereEquals(AnnualEventColumn.COUNTRY_CODE, countryCode)
                .addWhereEquals(AnnualEventColumn.ANNUAL_EVENT_DATE, eventDate.copy().truncateToDay().toString())
                .build();
        return queryWithColumns(columns, query);
    }
	
	/**
	 * Both bounds are inclusive, so a start and end on the same day return that day's rows for the
	 * country.
	 */
	public ArrayList<AnnualEvent> findAnnualEvents(
			final String countryCode, final CalendarDate startDate, final CalendarDate endDate) {
		final Query.Builder builder = new Query.Builder();
		builder.addWhereEquals(AnnualEventColumn.COUNTRY_CODE, countryCode);
		builder.addWhere(AnnualEventColumn.ANNUAL_EVENT_DATE, SqlOperator.GREATER_THAN_OR_EQUAL, startDate.toIsoDate());
		builder.addWhere(AnnualEventColumn.ANNUAL_EVENT_DATE, SqlOperator.LESS_THAN_OR_EQUAL, endDate.toIsoDate());

        return findListByColumns(new AnnualEventMapper(), null, builder.build());			
	}
	
	/**
	 * Uses the same country and inclusive range filter as findAnnualEvents, but leaves the rows in
	 * a Cursor that the caller must close.
	 */
	public Cursor queryCursorByDateRange(final String countryCode, final CalendarDate startDate,
			final CalendarDate endDate) {
		final String[] columns = null;
        final Query query = new Query.Builder()
                .addWhereEquals(AnnualEventColumn.COUNTRY_CODE, countryCode)
                .addWhere(AnnualEventColumn.ANNUAL_EVENT_DATE, SqlOperator.GREATER_THAN_OR_EQUAL, startDate.toIsoDate())
                .addWhere(AnnualEventColumn.ANNUAL_EVENT_DATE, SqlOperator.LESS_THAN_OR_EQUAL, endDate.toIsoDate())
                .build();
        return queryWithColumns(columns, query);
	}
}
