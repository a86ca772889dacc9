/*
 * Creates a new account with a single POST and reports the outcome to the listener. createAccount
 * builds the form body through getParams, which adds the user's name, mobile, passwords, the
 * Android device type and the Firebase token from the session. It sends the body with no headers
 * and routes the JSON reply on "status": "true" gives onSignUpSuccess, "false" shows the server's
 * error text, and any other status, a parse error or a Volley error gives onSignUpFailed.
 */
package org.rentario.sdfyouth.interacter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.rentario.sdfyouth.contract.ContractSignUp;
import org.rentario.sdfyouth.database.RemoteServer;
import org.rentario.sdfyouth.modal.Const;
import org.rentario.sdfyouth.modal.User;
import org.rentario.sdfyouth.preference.SessionHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Interactor class implements the business logic to sign up an account.
 */
public class InteractorRegister implements ContractSignUp.Interactor {

    private static final String TAG = InteractorRegister.class.getSimpleName();
private Context mContext;
    private RemoteServer remoteServer;
    private OnFinishedListener listener;

    public InteractorRegister(OnFinishedListener listener , Context context) {
        this.listener = listener;
        this.remoteServer = new RemoteServer(context);
        this.mContext = context;
    }

    @Override
    public void createAccount(User user) {

        Log.i(TAG , "createAccount() method called ");



        // header
        Map<String, String> headerParams = new HashMap<>();



        // No token or Accept header is sent; the request relies only on the form parameters.
        remoteServer.sendData(Request.Method.POST, RemoteServer.URL_REGISTER, headerParams, getParams(user), new RemoteServer.VolleyStringListener() {
            @Override
            public void onVolleySuccessResponse(String response) {
                Log.i(TAG, "server message to sign up = " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response.trim());
                    if ("true".equals(jsonObject.getString("status"))) {
                        listener.onSignUpSuccess();
                    } else if ("false".equals(jsonObject.getString("status"))) {
                        // The server's "error" text is shown as is; a reply with "false" but no
                        // "error" key throws and ends in onSignUpFailed.
                        listener.onShowMessage(jsonObject.getString("error"));
                    }  else {
                        listener.onSignUpFailed();
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "Error while createAccount() method , " + e.getMessage());
                    e.printStackTrace();
                    listener.onSignUpFailed();
                }
            }

            @Override
            public void onVolleyErrorResponse(VolleyError error) {
                Log.d(TAG, "volley error = " + error.getMessage());
                error.printStackTrace();
                listener.onSignUpFailed();
            }
        });
    }


    /**
     * Builds a new map on each call, so every sign-up request carries the current values of the
     * User and the session.
     */
    private Map<String, String> getParams(User user) {

        Map<String, String> params = new HashMap<>();
        params.put("name", user.getName());
        params.put("mobile", user.getPhoneNumber());
        params.put("password", user.getPassword());
        // Both passwords are sent as given; any check that they match happens outside this class.
        params.put("password_confirmation", user.getPasswordConfirmation());
        params.put("device_type", Const.DEVICE_TYPE_ANDROID);

        // The device token is the Firebase registration token as stored in the session at the time
        // of this call.
        params.put("device_token", SessionHelper.getInstance(mContext).getFirebaseRegistrationToken());

        // only the keys are logged so passwords and tokens stay out of the log
        Log.i(TAG, "params to sign up = " + params.keySet());
        return params;
    }


}
