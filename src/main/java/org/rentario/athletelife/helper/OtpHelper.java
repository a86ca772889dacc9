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
        // Range is 0 to 999998 with no zero padding; 42 becomes "42".
        otp = String.valueOf(random.nextInt(999999));
    }

    public String getOtp(){
        return otp;
    }
}
