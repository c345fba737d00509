package com.nhn.android.calendar.n;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An error is silent by the constant it was raised with, though several constants share one code.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorCodeTest {

    @Test
    public void listedErrorsAreSilentAndTheirCodeSharersAreNot() {
        assertTrue(ErrorCode.isSilentError(new CodedException(ErrorCode.INVALID_DATA, "no overlap")));
        assertTrue(ErrorCode.isSilentError(new CodedException(ErrorCode.SERVER_TEMPORARILY_UNAVAILABLE)));
        assertFalse(ErrorCode.isSilentError(new CodedException(ErrorCode.NOT_EXIST_SCHEDULE)));
    }
}
