/*
 * Feeds canned server answers straight into the location agreement listener and checks the
 * results. It checks the location setting and the confirmed flag, and it collects the location
 * events posted on the shared bus. The test object registers itself on the bus so that its
 * @Subscribe method collects every LocationEvent posted. It sets the opposite location state
 * beforehand so that any change can be seen. The last case checks that the lenient parser reads a
 * callback-wrapped answer and a terms answer with lower-case keys.
 */
package com.nhn.android.calendar.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.bus.event.LocationEvent;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.location.LocationSettings;
import com.nhn.android.calendar.m.EventBus;
import com.nhn.android.calendar.parsermodel.LocationAgreementState;
import com.nhn.android.calendar.parsermodel.TermsAgreement;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The location agreement answer switches location use and, when agreed, tells the main screen on
 * the event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationAgreementTest {

    /**
     * The agreed answer carries both BODY and RESULT; the refused one has only BODY, so refusal is
     * tested without a RESULT part.
     */
    private static final String AGREED = "{\"BODY\":{\"ID\":\"kim\",\"AGREE_YN\":\"Y\"},"
            + "\"RESULT\":{\"RESULT_CODE\":\"0\",\"RESULT_MESSAGE\":\"ok\"}}";
    private static final String REFUSED = "{\"BODY\":{\"ID\":\"kim\",\"AGREE_YN\":\"N\"}}";

    /**
     * Events received while this instance is registered; JUnit makes a new instance per test, so
     * it starts empty each time.
     */
    private final List<LocationEvent> events = new ArrayList<>();

    @Subscribe
    public void onLocationEvent(LocationEvent event) {
        events.add(event);
    }

    @Test
    public void agreedAnswerTurnsLocationOnAndPostsTheEvent() throws Exception {
        AppTestSupport.startSignedIn().get();
        EventBus.getInstance().register(this);
        // Turned off first, so the assert below proves the agreed answer switched it on.
        LocationSettings.getInstance().disableLocation();

        new LocationAgreementListener(AgreementManager.getInstance(), false, false,
                RuntimeEnvironment.getApplication(), true).onResponse(AGREED);

        assertTrue(LocationSettings.getInstance().isLocationSettingOn());
        assertEquals(1, events.size());
        // An agreed answer also records the agreement as confirmed, stored as "1".
        assertEquals("1", new CalendarPrefs().getSetting(CalendarPrefs.IS_CONFIRMED_LOCATION_AGREEMENT));
        EventBus.getInstance().unregister(this);
    }

    @Test
    public void refusedAnswerTurnsLocationOff() throws Exception {
        AppTestSupport.startSignedIn().get();
        EventBus.getInstance().register(this);
        // Turned on first, so the refusal is seen to switch it off.
        LocationSettings.getInstance().enableLocation();

        new LocationAgreementListener(AgreementManager.getInstance(), false, false,
                RuntimeEnvironment.getApplication(), true).onResponse(REFUSED);

        assertFalse(LocationSettings.getInstance().isLocationSettingOn());
        // A refusal must post no location event.
        assertTrue(events.isEmpty());
        EventBus.getInstance().unregister(this);
    }

    @Test
    public void lenientParserReadsWrappedAnswers() throws Exception {
        // The answer is wrapped as callback(...); and still parses, with BODY.AGREE_YN "Y" and
        // RESULT.RESULT_CODE "0".
        LocationAgreementState state = ResponseParser.getInstance().setLenient(true)
                .parse("callback(" + AGREED + ");", LocationAgreementState.class);
        assertEquals("Y", state.getBODY().getAGREE_YN());
        assertEquals("0", state.getRESULT().getRESULT_CODE());

        TermsAgreement terms = ResponseParser.getInstance().setLenient(true)
                .parse("{\"message\":\"m\",\"result\":{\"rtncd\":\"S\",\"skey\":\"abc\"}}", TermsAgreement.class);
        assertEquals("abc", terms.getResult().getSkey());
    }
}
