package com.nhn.android.calendar.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Text encrypted with a pass phrase reads back with that phrase, and its repeated parts do not
 * show as repeated parts of the ciphertext.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AesCipherTest {

    @Test
    public void encryptedTextReadsBackWithItsPhrase() {
        String block = "meeting at 10:00";
        String encrypted = AesCipher.encrypt("pass phrase", block + block + block);

        assertNotNull(encrypted);
        assertEquals(block + block + block, AesCipher.decrypt("pass phrase", encrypted));
        for (int i = 0; i + 64 <= encrypted.length(); i += 2) {
            assertNotEquals(encrypted.substring(i, i + 32), encrypted.substring(i + 32, i + 64));
        }
    }
}
