package com.nhn.android.calendar.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.model.EventRef;
import com.nhn.android.calendar.model.KeyValueEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The stores read whole, every row of the table: the key/value settings and the d-day references.
 */
@RunWith(RobolectricTestRunner.class)
public class WholeTableReadTest {

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();

    @Test
    public void settingsAndDdayReferencesAreReadWhole() throws Exception {
        // The store is reset before signing in, so the rows found by the scans below can only come
        // from this test's writes.
        AppTestSupport.freshStore();
        AppTestSupport.startSignedIn();

        ConfigurationDao settings = new ConfigurationDao();
        settings.replace(new KeyValueEntity("widgetTheme", "dark"));
        // Stays null if no row carries the key, so a missing setting fails the assertion as a
        // mismatch rather than throwing.
        String theme = null;
        for (KeyValueEntity entry : settings.getAll()) {
            if ("widgetTheme".equals(entry.key)) {
                theme = entry.value;
            }
        }
        assertEquals("dark", theme);

        ScheduleService service = new ScheduleService();
        service.addEventRef(42);
        boolean found = false;
        for (EventRef ref : service.getEventRefs()) {
            // OR-accumulates across the whole list, so one matching reference is enough and extra
            // or duplicate rows do not matter.
            found |= ref.eventId == 42;
        }
        assertTrue(found);
    }
}
