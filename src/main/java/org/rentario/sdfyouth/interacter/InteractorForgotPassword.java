/*
 * Resets a forgotten password in two server calls that both report to the same listener.
 * requestForOTP posts the mobile number to the forgot-password URL and reports onOTPSent or
 * onFailedOtp. createNewPassword posts the mobile, OTP, new password and confirmation to the
 * change-password URL and reports onForgotPasswordSuccess or onFailedForgotPass. The class keeps
 * no state between the two calls, so the caller must supply the mobile number again, with the OTP,
 * in the User for the second step. Neither request carries a token.
 */
package org.rentario.sdfyouth.interacter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.rentario.sdfyouth.contract.ContractForgotPassword;
import org.rentario.sdfyouth.database.RemoteServer;
import org.rentario.sdfyouth.modal.User;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Interactor class implements the business logic to reset a forgotten password.
 */
public class InteractorForgotPassword implements ContractForgotPassword.Interactor {

    private static final String TAG = InteractorForgotPassword.class.getSimpleName();
    private Context mContext;
    private RemoteServer remoteServer;
    private OnFinishedListener listener;

    public InteractorForgotPassword(OnFinishedListener listener , Context context) {
        this.listener = listener;
        this.remoteServer = new RemoteServer(context);
        this.mContext = context;
    }

    @Override
    public void createNewPassword(User user) {

        Log.i(TAG , "createNewPassword() method called ");


        // header body
        Map<String, String> headerParams = new HashMap<>();

        // request params
        Map<String, String> params = new HashMap<>();
        // All four values are sent exactly as held in the User; the method does not check that the
        // password and its confirmation match.
        params.put("mobile", user.getPhoneNumber());
        params.put("otp", user.getOtp());
        params.put("password", user.getPassword());
        params.put("password_confirmation", user.getPasswordConfirmation());

        remoteServer.sendData(Request.Method.POST, RemoteServer.URL_CHANGE_PASSWORD, headerParams, params, new RemoteServer.VolleyStringListener() {
            @Override
            public void onVolleySuccessResponse(String response) {
                Log.i(TAG, "server message to forgot password = " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response.trim());
                    if ("true".equals(jsonObject.getString("status"))) {
                        listener.onForgotPasswordSuccess();
                    } else if ("false".equals(jsonObject.getString("status"))) {
                        // A server error arrives as its text, while local failures below pass
                        // null, so the listener can tell a server-given reason from a generic
                        // failure.
                        listener.onFailedForgotPass(jsonObject.getString("error"));
                    }  else {
                        listener.onFailedForgotPass(null);
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "Error while createNewPassword() method , " + e.getMessage());
                    e.printStackTrace();
                    // A malformed reply or one without "status" or "error" lands here and is
                    // reported like a network failure.
                    listener.onFailedForgotPass(null);
                }
            }

            @Override
            public void onVolleyErrorResponse(VolleyError error) {
                Log.d(TAG, "volley error in createNewPassword() method = " + error.getMessage());
                error.printStackTrace();
                listener.onFailedForgotPass(null);
            }
        });
    }

    @Override
    public void requestForOTP(User user) {

        Log.i(TAG , "requestForOTP() method called ");


        // header
        Map<String, String> headerParams = new HashMap<>();






        // create post param body
        Map<String, String> params = new HashMap<>();

        Log.i(TAG , "mobile = " + user.getPhoneNumber());
        try {
            params.put("mobile", user.getPhoneNumber());
        }
        catch (NumberFormatException e){
            Log.e(TAG , "NumberFormatException");
            e.printStackTrace();

        }
        catch (Exception e){
            Log.e(TAG , "Error while creating paramBody = "+ e.getMessage());
            e.printStackTrace();
            
        }



        // The header map is empty, so the request goes without Accept or Authorization headers.
        remoteServer.sendData(Request.Method.POST, RemoteServer.URL_FORGOT_PASSWORD, headerParams, params, new RemoteServer.VolleyStringListener() {
            @Override
            public void onVolleySuccessResponse(String response) {
                Log.i(TAG, "server message to forgot password = " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response.trim());
                    if ("true".equals(jsonObject.getString("status"))) {
                        listener.onOTPSent();
                    } else if ("false".equals(jsonObject.getString("status"))) {
                        // Uses the OTP failure callback instead of onFailedForgotPass, so the
                        // listener can tell which step failed.
                        listener.onFailedOtp(jsonObject.getString("error"));
                    }  else {
                        listener.onFailedOtp(null);
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "Error in requestForOtp() method , " + e.getMessage());
                    e.printStackTrace();
                    listener.onFailedOtp(null);
                }
            }

            @Override
            public void onVolleyErrorResponse(VolleyError error) {
                Log.d(TAG, "volley error in requestForOtp() method = " + error.getMessage());
                error.printStackTrace();
                // A Volley error, such as a timeout or an error HTTP status, also reports null as
                // the message.
                listener.onFailedOtp(null);
            }
        });

    }


}
