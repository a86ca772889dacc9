/*
 * Loads the schemes the signed-in user has applied for and hands them to the listener one by one.
 * requestAppliedSchemes reads the access token from the session and posts to the applied-scheme
 * URL with Accept and Authorization headers and an empty body. The JSON reply is routed on its
 * "status" value: "true" passes the "data" array to an AsyncTask that builds GovernmentScheme
 * objects off the main thread and delivers each through onProgressUpdate. "false" shows the
 * server's error text, and any other status, a parse error or a Volley error ends in
 * onGovtSchemeFailed.
 */
package org.rentario.sdfyouth.interacter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.rentario.sdfyouth.contract.ContractAppliedScheme;
import org.rentario.sdfyouth.database.RemoteServer;
import org.rentario.sdfyouth.modal.GovernmentScheme;
import org.rentario.sdfyouth.preference.SessionHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Interactor class implements the business logic to shown applied schemes .
 */
public class InteractorAppliedScheme implements ContractAppliedScheme.Interactor {

    private static final String TAG = InteractorAppliedScheme.class.getSimpleName();
    private RemoteServer remoteServer;
    private OnFinishedListener listener;
private Context context;
    public InteractorAppliedScheme(OnFinishedListener listener , Context context) {
        this.listener = listener;
        this.remoteServer = new RemoteServer(context);
        this.context = context;
    }

    @Override
    public void requestAppliedSchemes(GovernmentScheme scheme) {
        Log.i(TAG , "requestAppliedSchemes() method called ");
        // When the session holds no token the method returns without any listener callback, so the
        // caller gets no reply at all.
        String authToken = SessionHelper.getInstance(context).getUser().getAccessToken();


        if (authToken==null){
            return;
        }

        // header body
        Map<String, String> headerParams = new HashMap<>();
        // Only the scheme's accepted-data value is read here, but the scheme argument must still
        // be non-null for this call.
        headerParams.put("Accept" , scheme.getServerAcceptedData());
        headerParams.put("Authorization" , authToken );

        // request params
        Map<String, String> params = new HashMap<>();

        // The body is empty, so the server has only the Authorization token to pick whose schemes
        // to return.
        remoteServer.sendData(Request.Method.POST, RemoteServer.URL_APPLIED_SCHEME, headerParams, params, new RemoteServer.VolleyStringListener() {
            @Override
            public void onVolleySuccessResponse(String response) {
                Log.i(TAG, "server message for applied schemes = " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response.trim());
                    // A reply without a "status" key throws JSONException and ends in
                    // onGovtSchemeFailed through the catch below.
                    if ("true".equals(jsonObject.getString("status"))) {
                        UpdateAppliedSchemeListUI appliedSchemeListUI = new UpdateAppliedSchemeListUI();
                        // A new task is created for each reply because an AsyncTask instance can
                        // be executed only once; a missing "data" key throws before the task
                        // starts.
                        appliedSchemeListUI.execute(jsonObject.getJSONArray("data"));
                    } else if ("false".equals(jsonObject.getString("status"))) {
                        listener.onShowMessage(jsonObject.getString("error"));
                    } else {
                        listener.onGovtSchemeFailed();
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "Error while requestAppliedSchemes() method , " + e.getMessage());
                    e.printStackTrace();
                    listener.onGovtSchemeFailed();
                }
            }

            @Override
            public void onVolleyErrorResponse(VolleyError error) {
                Log.d(TAG, "volley error in requestAppliedSchemes() method = " + error.getMessage());
                error.printStackTrace();
                listener.onGovtSchemeFailed();
            }
        });
    }
    /**
     * Takes the JSONArray as input, publishes one GovernmentScheme per entry as progress, and
     * returns no result.
     */
    class UpdateAppliedSchemeListUI extends AsyncTask<JSONArray, GovernmentScheme, Void> {
        @Override
        protected Void doInBackground(JSONArray... params) {

            JSONArray data = params[0];

            if (data != null) {
                for(int i =0; i< data.length(); i++){

                    try{
                        // An entry with a missing field or a non-integer id is skipped with its
                        // stack trace and the loop goes on; with 5 entries where the third lacks
                        // "scheme_url", 4 schemes reach the listener.
                        JSONObject scheme = data.getJSONObject(i);
                        GovernmentScheme schemeObj = new GovernmentScheme();
                        schemeObj.setSchemeId(scheme.getInt("id"));
                        schemeObj.setTitle(scheme.getString("title"));
                        schemeObj.setDescription( scheme.getString("description"));
                        schemeObj.setSchemeUrl(scheme.getString("scheme_url"));
                        // No category is read from these entries, so each scheme gets the fixed
                        // none category.
                        schemeObj.setSchemeCategoryId(GovernmentScheme.CATEGORY_ID_NONE);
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
            Log.i(TAG, "onProgressUpdate , Thread id = " + Thread.currentThread().getId() + " Thread name = " + Thread.currentThread().getName());
            GovernmentScheme scheme = values[0];
            // Progress updates run on the main thread, so the listener receives each scheme there,
            // in array order.
            if (listener != null) {
                listener.onGovtSchemeReceived(scheme);
            }
        }
    }


}
