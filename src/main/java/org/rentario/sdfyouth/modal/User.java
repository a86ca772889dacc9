/*
 * A plain holder of account fields, with a getter and setter for each and no checks. Every field
 * starts null and holds whatever the caller last set, and dates such as expiresAt stay unparsed
 * strings.
 */
package org.rentario.sdfyouth.modal;

/**
 * Account data as the screens, interactors and SessionHelper set and read it.
 */
public class User {

    private String name;
    private String phoneNumber;
    private String password;
    /**
     * Kept apart from password so that sign-up can compare the two; AccountsTest expects a
     * mismatch to stop sign-up with an error message.
     */
    private String passwordConfirmation;
    private String otp;
    private String tokenType;
    /**
     * As AppTestSupport.signedIn stores it, this holds the token type, a space and the token, for
     * example Bearer followed by the token.
     */
    private String accessToken;
    private String expiresAt;
    private String loginWith;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordConfirmation() {
        return passwordConfirmation;
    }

    public void setPasswordConfirmation(String passwordConfirmation) {
        this.passwordConfirmation = passwordConfirmation;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(String expiresAt) {
        this.expiresAt = expiresAt;
    }

    public String getLoginWith() {
        return loginWith;
    }

    public void setLoginWith(String loginWith) {
        this.loginWith = loginWith;
    }
}
