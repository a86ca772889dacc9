/*
 * Declares the roles for resetting a forgotten password as two separate requests, one asking for a
 * one-time code and one setting the new password. Each request has its own success, failure and
 * message callbacks, and OnFinishedListener repeats the view's six callbacks so a presenter can
 * forward every outcome unchanged.
 */
package org.rentario.sdfyouth.contract;

import org.rentario.sdfyouth.modal.User;

public interface ContractForgotPassword {
    interface  View{
        void onOTPSent();
        void onFailedOtp(String errorMessage);
        void onShowOtpMessage(String message);
        void onForgotPasswordSuccess();
        void onShowForgotPassMessage(String message);
        void onFailedForgotPass(String errorMessage);

    }
    interface Presenter{
        void requestForOTP(User user);
        void createNewPassword(User user);
    }
    interface Interactor{
        void requestForOTP(User user);
        void createNewPassword(User user);
        interface OnFinishedListener{

            void onOTPSent();
            void onFailedOtp(String errorMessage);
            void onShowOtpMessage(String message);
            void onForgotPasswordSuccess();
            void onShowForgotPassMessage(String message);
            void onFailedForgotPass(String errorMessage);
        }
    }
}
