/*
 * Checks InviteeAddressValidator when it is built with the user's mail domain. fixText completes
 * each comma-separated entry that has no at sign with that domain and keeps full addresses as they
 * are. isValid accepts a full address but refuses an empty domain, a domain without a dot and a
 * doubled at sign.
 */
package com.nhn.android.calendar.ui.invitee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Addresses typed in the invitee box: a bare name gets the user's mail domain, and only complete
 * addresses are taken as invitees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InviteeAddressValidatorTest {

    @Test
    public void bareNamesGetTheUsersDomainAndBrokenAddressesAreRefused() {
        InviteeAddressValidator validator = new InviteeAddressValidator("works.example");

        // The entries come back joined by a comma and a space.
        assertEquals("kim@works.example, lee@other.example",
                validator.fixText("kim, lee@other.example").toString());
        assertTrue(validator.isValid("kim@works.example"));
        assertFalse(validator.isValid("kim@"));
        assertFalse(validator.isValid("kim@works"));
        assertFalse(validator.isValid("kim@@works.example"));
    }
}
