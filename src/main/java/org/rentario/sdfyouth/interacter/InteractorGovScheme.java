/*
 * Loads the government schemes of one category and hands them to the listener one by one.
 * requestGovtScheme reads the access token from the session and posts the scheme's category id
 * with Accept and Authorization headers. On a "true" status the "data" array goes to an AsyncTask
 * that maps each entry to a GovernmentScheme in the background and publishes it, so the listener
 * receives the schemes one at a time on the main thread. "false" shows the server's error text,
 * and other statuses, parse errors or Volley errors end in onGovtSchemeFailed.
 */
package org.rentario.sdfyouth.interacter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.rentario.sdfyouth.contract.ContractGovtScheme;
import org.rentario.sdfyouth.database.RemoteServer;
import org.rentario.sdfyouth.modal.GovernmentScheme;
import org.rentario.sdfyouth.preference.SessionHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Interactor class implements the business logic to load government schemes.
 */
public class InteractorGovScheme implements ContractGovtScheme.Interactor {

    private static final String TAG = InteractorGovScheme.class.getSimpleName();
    private RemoteServer remoteServer;
    private OnFinishedListener listener;
private Context context;
    public InteractorGovScheme(OnFinishedListener listener , Context context) {
        this.listener = listener;
        this.remoteServer = new RemoteServer(context);
        this.context = context;
    }

    @Override
    public void requestGovtScheme(GovernmentScheme scheme) {

        Log.i(TAG , "requestGovtScheme() method called ");
        // Without a stored token the method returns without calling the listener, so the screen
        // gets no callback.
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
        // The category is sent as the string held in the scheme; the passed scheme serves only as
        // a carrier for this value and the Accept header.
        params.put("categoryId", scheme.getSchemeCategoryId());

        remoteServer.sendData(Request.Method.POST, RemoteServer.URL_GOVT_SCHEME, headerParams, params, new RemoteServer.VolleyStringListener() {
            @Override
            public void onVolleySuccessResponse(String response) {
                Log.i(TAG, "server message for govt. schemes = " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response.trim());
                    if ("true".equals(jsonObject.getString("status"))) {


                        UpdateGovtList updateGovtList  = new UpdateGovtList();
                        // Each reply gets a new task because an AsyncTask instance can run only
                        // once; a missing "data" key throws and is handled as a failure.
                        updateGovtList.execute(jsonObject.getJSONArray("data"));
                    } else if ("false".equals(jsonObject.getString("status"))) {
                        listener.onShowMessage(jsonObject.getString("error"));
                    } else {
                        // Reached when "status" is neither "true" nor "false".
                        listener.onGovtSchemeFailed();
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "Error while requestGovtScheme() method , " + e.getMessage());
                    e.printStackTrace();
                    listener.onGovtSchemeFailed();
                }
            }

            @Override
            public void onVolleyErrorResponse(VolleyError error) {
                Log.d(TAG, "volley error = " + error.getMessage());
                error.printStackTrace();
                listener.onGovtSchemeFailed();
            }
        });
    }

    /**
     * Maps raw JSON entries to GovernmentScheme objects on a background thread and publishes each
     * as soon as it is built.
     */
    class UpdateGovtList extends AsyncTask<JSONArray, GovernmentScheme, Void> {

        @Override
        protected Void doInBackground(JSONArray... params) {
            Log.i(TAG, "doInBackground , Thread id = " + Thread.currentThread().getId() + " Thread name = " + Thread.currentThread().getName());

            JSONArray data = params[0];

            if (data != null) {
                for(int i =0; i< data.length(); i++){

                    try{
                        // Each of the fields read below is required: a missing key or a
                        // non-integer id throws, and that entry alone is skipped while the loop
                        // goes on.
                        JSONObject scheme = data.getJSONObject(i);
                        GovernmentScheme schemeObj = new GovernmentScheme();
                        schemeObj.setSchemeId(scheme.getInt("id"));
                        schemeObj.setTitle(scheme.getString("title"));
                        schemeObj.setDescription( scheme.getString("description"));
                        // This endpoint names the link "url" and the scheme's category "category".
                        schemeObj.setSchemeUrl(scheme.getString("url"));
                        schemeObj.setCreatedAt(scheme.getString("created_at"));
                        schemeObj.setUpdatedAt(scheme.getString("updated_at"));
                        schemeObj.setSchemeCategoryId(scheme.getString("category"));

                        // The apply type is stored as the raw server string without checks.
                        schemeObj.setApplyTypeOnlineOffline(scheme.getString("apply_type"));

                        // only status "1" marks the scheme as active
                        if ("1".equalsIgnoreCase(scheme.getString("status"))){
                            schemeObj.setSchemeStatus(true);
                        }
                        else {
                            schemeObj.setSchemeStatus(false);
                        }
                        Log.i(TAG , "scheme id = " + schemeObj.getSchemeId() + " , status = " + schemeObj.getSchemeStatus());
                        // Published schemes reach onProgressUpdate in array order, one update per
                        // entry that parsed.
                        publishProgress(schemeObj);

                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(GovernmentScheme... values) {

            GovernmentScheme scheme = values[0];
            // The listener is checked for null because updates arrive later, on the main thread.
            if (listener != null) {
                listener.onGovtSchemeReceived(scheme);
            }
        }
    }
}
