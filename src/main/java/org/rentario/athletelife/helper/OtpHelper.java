/*
 * Makes six-digit codes with SecureRandom into a static field, so all instances share the latest
 * code; getOtp returns null until createOtp runs.
 */
package org.rentario.athletelife.helper;

import java.security.SecureRandom;
import java.util.Random;

public class OtpHelper {
    private static String otp;
    Random random;

    public OtpHelper() {
        random = new SecureRandom();
    }

    public void createOtp(){
        // Six digits, zero-padded: 000000 to 999999; 42 becomes "000042".
        otp = String.format("%06d", random.nextInt(1000000));
    }

    public String getOtp(){
        return otp;
    }
}
