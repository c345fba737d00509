package com.nhn.android.calendar.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Text encrypted with a pass phrase reads back with that phrase.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AesCipherTest {

    @Test
    public void encryptedTextReadsBackWithItsPhrase() {
        String encrypted = AesCipher.encrypt("pass phrase", "오늘 회의 10:00");

        assertNotNull(encrypted);
        assertEquals("오늘 회의 10:00", AesCipher.decrypt("pass phrase", encrypted));
    }
}
