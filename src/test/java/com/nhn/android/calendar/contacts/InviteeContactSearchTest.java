/*
 * Drives InviteeSuggestionAdapter's filter against a contact server registered on loopback, then
 * checks the suggestions and the request the search made. Each test runs the filter on its own
 * HandlerThread and polls getCount, idling the main looper between sleeps, until a suggestion
 * appears or the rounds run out. tearDown unregisters the contact host, so the next test starts
 * with no handler for it. The second test first installs a handler that answers 503 and waits on a
 * latch until the search has hit it, then starts the contact server and filters again.
 */
package com.nhn.android.calendar.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Filter;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.ui.invitee.InviteeSuggestionAdapter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ContactsServer;
import stubserver.LoopbackHosts;

/**
 * Typing in the invitee box offers the contacts the contact server finds: the box's suggestion
 * adapter filters through RemoteContactsApi.searchByKeyword.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteeContactSearchTest {

    @After
    public void tearDown() {
        LoopbackHosts.unregister(ContactsServer.HOST);
    }

    @Test
    public void typedNameOffersTheServersContacts() throws Exception {
        ContactsServer server = ContactsServer.start();
        // Both contacts share a company but only one name contains kim, so the expected count of 1
        // shows that only the matching contact came back.
        server.add("Kim Minji", "minji.kim@login.example", "Example Corp");
        server.add("Park Jun", "jun.park@login.example", "Example Corp");
        MainActivity main = AppTestSupport.startSignedIn().get();

        final InviteeSuggestionAdapter suggestions = new InviteeSuggestionAdapter(main);
        // The host runs a filter on the caller's thread; on a device it is the filter's worker.
        HandlerThread worker = new HandlerThread("Filter");
        worker.start();
        new Handler(worker.getLooper()).post(() -> suggestions.getFilter().filter("kim"));
        // At most 200 rounds of 20 ms, about four seconds, pass before the count is asserted. The
        // loop ends early once anything is suggested.
        for (int i = 0; i < 200 && suggestions.getCount() == 0; i++) {
            AppTestSupport.idle();
            Thread.sleep(20);
        }

        assertEquals(1, suggestions.getCount());
        InviteeSearchResult found = suggestions.getItem(0);
        assertEquals("Kim Minji", found.getName());
        assertEquals("minji.kim@login.example", found.getEmail());
        assertEquals("Example Corp", found.getCompany());
        // The keyword must reach the server as the filterSearch parameter of searchContact.do. The
        // full request list is the failure message.
        assertTrue(server.requests().toString(), server.requests().stream()
                .anyMatch(uri -> uri.startsWith("/searchContact.do?") && uri.contains("filterSearch=kim")));
        worker.quit();
    }

    @Test
    public void searchAfterAFailedOneStillOffersTheServersContacts() throws Exception {
        MainActivity main = AppTestSupport.startSignedIn().get();
        // the contact server answers the first search with an error
        final CountDownLatch failed = new CountDownLatch(1);
        // Every request gets a 503 with no body (length -1). Only the search path counts the latch
        // down, so other requests to this host do not release the wait.
        LoopbackHosts.register(ContactsServer.HOST, exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            if ("/searchContact.do".equals(exchange.getRequestURI().getPath())) {
                failed.countDown();
            }
        });

        final InviteeSuggestionAdapter suggestions = new InviteeSuggestionAdapter(main);
        final Filter filter = suggestions.getFilter();
        HandlerThread worker = new HandlerThread("Filter");
        worker.start();
        Handler handler = new Handler(worker.getLooper());
        handler.post(() -> filter.filter("kim"));
        // If the failing search was never made, await returns false after ten seconds and the test
        // fails here.
        assertTrue(failed.await(10, TimeUnit.SECONDS));

        // then it is back, and the user types again
        ContactsServer server = ContactsServer.start();
        server.add("Kim Minji", "minji.kim@login.example", "Example Corp");
        // The same filter object is reused, so the second search shows that an earlier failure
        // leaves the filter able to run again.
        handler.post(() -> filter.filter("kim"));
        for (int i = 0; i < 200 && suggestions.getCount() == 0; i++) {
            AppTestSupport.idle();
            Thread.sleep(20);
        }

        assertEquals(1, suggestions.getCount());
        assertEquals("minji.kim@login.example", suggestions.getItem(0).getEmail());
        worker.quit();
    }
}
