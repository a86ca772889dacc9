/*
 * Checks that OtpHelper.createOtp yields exactly six digits, zero-padded. It first swaps in a
 * random source with fixed answers, then makes fifty real draws.
 */
package org.rentario.athletelife.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class OtpHelperTest {

    /** A Random that answers a fixed draw, from the top or bottom of the bound it is given. */
    private static String otpFor(final int offsetFromBound, final int value) {
        OtpHelper helper = new OtpHelper();
        helper.random = new Random() {
            @Override
            public int nextInt(int bound) {
                // A non-negative value is returned as is; otherwise the answer is bound minus the
                // offset. So otpFor(1, -1) gives the top draw, bound - 1, which the test expects
                // as 999999.
                return value >= 0 ? value : bound - offsetFromBound;
            }
        };
        helper.createOtp();
        return helper.getOtp();
    }

    @Test
    public void otpIsSixDigitsFromAllZerosToAllNines() {
        // 42 comes back as 000042, so the value is left-padded with zeros to six places.
        assertEquals("000042", otpFor(0, 42));
        assertEquals("000000", otpFor(0, 0));
        assertEquals("999999", otpFor(1, -1));
        OtpHelper helper = new OtpHelper();
        for (int i = 0; i < 50; i++) {
            helper.createOtp();
            assertTrue(helper.getOtp(), helper.getOtp().matches("\\d{6}"));
        }
    }
}
