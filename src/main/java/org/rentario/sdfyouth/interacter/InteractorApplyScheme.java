/*
 * Sends one request to apply the signed-in user for a scheme and reports the result to the
 * listener. applyScheme reads the access token from the session, posts the scheme id with Accept
 * and Authorization headers, and routes the JSON reply on "status". "true" gives
 * onAppliedSuccessfully, "false" passes the server's error text to onShowMessage, and any other
 * status, a parse error or a Volley error gives onFailed.
 */
package org.rentario.sdfyouth.interacter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.rentario.sdfyouth.contract.ContractApplyScheme;
import org.rentario.sdfyouth.database.RemoteServer;
import org.rentario.sdfyouth.modal.GovernmentScheme;
import org.rentario.sdfyouth.preference.SessionHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Interactor class implements the business logic to apply for a scheme.
 */
public class InteractorApplyScheme implements ContractApplyScheme.Interactor {

    private static final String TAG = InteractorApplyScheme.class.getSimpleName();
    private RemoteServer remoteServer;
    private OnFinishedListener listener;
private Context context;
    public InteractorApplyScheme(OnFinishedListener listener , Context context) {
        this.listener = listener;
        this.remoteServer = new RemoteServer(context);
        this.context = context;
    }

    @Override
    public void applyScheme(GovernmentScheme scheme) {
        Log.i(TAG , "applyScheme() method called ");
        // A null token makes the method return with no listener callback, so the caller hears
        // nothing.
        String authToken = SessionHelper.getInstance(context).getUser().getAccessToken();


        if (authToken==null){
            return;
        }

        // header body
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("Accept" , scheme.getServerAcceptedData());
        headerParams.put("Authorization" , authToken );

        // request params
        Map<String, String> params = new HashMap<>();
        // The id is sent as its decimal string; a scheme id of 42 is posted as "42".
        params.put("scheme_id", String.valueOf(scheme.getSchemeId()));



        // The request goes to the URL_APPLY_JOB endpoint with the token and scheme id; nothing
        // else about the scheme is sent.
        remoteServer.sendData(Request.Method.POST, RemoteServer.URL_APPLY_JOB, headerParams, params, new RemoteServer.VolleyStringListener() {
            @Override
            public void onVolleySuccessResponse(String response) {
                Log.i(TAG, "server message for applied schemes = " + response);



                try {
                    JSONObject jsonObject = new JSONObject(response.trim());
                    if ("true".equals(jsonObject.getString("status"))) {
                            // Success reads nothing more from the reply; only the status value
                            // decides the outcome.
                            listener.onAppliedSuccessfully();

                    } else if ("false".equals(jsonObject.getString("status"))) {
                        listener.onShowMessage(jsonObject.getString("error"));
                    } else {
                        // This branch covers a status that is neither "true" nor "false", such as
                        // "1".
                        listener.onFailed();
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "Error while requestAppliedSchemes() method , " + e.getMessage());
                    e.printStackTrace();
                    listener.onFailed();
                }
            }

            @Override
            public void onVolleyErrorResponse(VolleyError error) {
                Log.d(TAG, "volley error in requestAppliedSchemes() method = " + error.getMessage());
                error.printStackTrace();
                listener.onFailed();
            }
        });
    }


}
