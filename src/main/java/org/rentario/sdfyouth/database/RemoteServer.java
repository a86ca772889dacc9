/*
 * Builds Volley requests against the backend and hands their results to small listener interfaces.
 * The constructor fetches the MyVolleySingleton instance for the context, and sendData, getJson
 * and getBitmap each enqueue their request through it. sendData sends a string request with
 * caller-supplied headers and form body, getJson posts for a JSON object, and getBitmap downloads
 * a scaled image; each reports through its own listener type. The endpoint URLs are fixed once, at
 * class load, from BASE_URL.
 */
package org.rentario.sdfyouth.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONObject;

public class RemoteServer {

    private String TAG = RemoteServer.class.getSimpleName();
    /**
     * Every endpoint is appended straight to this, so it must end with a slash. For example,
     * URL_LOGIN is BASE_URL plus "login". The system property sdfyouth.base_url points it at another
     * server, such as the backend stand-in.
     */
    private static final String BASE_URL = System.getProperty("sdfyouth.base_url", "https://backend.example/sdfyouth/public/api/auth/");
    public static final String URL_LOGIN = BASE_URL + "login";
    public static final String URL_REGISTER = BASE_URL + "register";
    public static final String URL_FORGOT_PASSWORD = BASE_URL + "forgot/password";
    public static final String URL_CHANGE_PASSWORD = BASE_URL + "reset/password";
    public static final String URL_GOVT_SCHEME = BASE_URL + "schemes";
    public static final String URL_APPLIED_SCHEME = BASE_URL + "applied/schemes";
    public static final String URL_APPLY_JOB = BASE_URL + "apply/scheme";
    /**
     * Content type value that callers place on request data, as the applied-scheme fragment does
     * through setServerAcceptedData.
     */
    public static final String ACCEPT_APPLICATION_JSON = "application/json";

    private VolleyJsonListener mJsonListener;

    /**
     * Mode codes handed to sendData and passed on as the Volley method; they equal Volley's
     * Request.Method.POST (1) and GET (0).
     */
    public static final int REQUEST_POST = 1;
    public static final int REQUEST_GET = 0;
    private Context context;

    private MyVolleySingleton myVolleySingleton;

    /**
     * Any exception from the lookup is logged rather than thrown, so constructing a RemoteServer
     * does not itself fail.
     */
    public RemoteServer(Context context) {
        try {
            this.context = context;
            myVolleySingleton = MyVolleySingleton.getInstance(context);
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Sends a request of the given mode to url and reports the raw response text or the
     * VolleyError to volleyStringListener. The header and body maps are not copied; Volley reads
     * them through getHeaders and getParams when it builds the request. An exception while
     * building or queueing is only logged, and in that case the listener gets no callback at all.
     */
    public void sendData(int requestMode, String url, final Map paramsHeader, final Map paramsBody,
                         final VolleyStringListener volleyStringListener) {

        Log.i(TAG, "Sending and receiving data....................................");
        Log.i(TAG, "Used Url = " + url);
        try {
            /*
             * Send values and receive the response from server */
            StringRequest postRequest = new StringRequest(requestMode, url,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            volleyStringListener.onVolleySuccessResponse(response);
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            volleyStringListener.onVolleyErrorResponse(error);

                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    // only the keys are logged, values may hold tokens
                    Log.i(TAG,"headerParams*****************************************************************\n= " + (paramsHeader == null ? null : paramsHeader.keySet()));
                    return paramsHeader;
                }

                @Override
                protected Map<String, String> getParams() {
                    // only the keys are logged, values may hold passwords
                    Log.i(TAG, "bodyParams**********************************************************************\n= " + (paramsBody == null ? null : paramsBody.keySet()));

                    return paramsBody;
                }
            };
            // A 5000 ms timeout with Volley's default retry count and backoff multiplier; with the
            // defaults of one retry and multiplier 1, the first attempt waits 5000 ms and the
            // retry's timeout grows to 5000 + 5000 × 1 = 10000 ms.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            myVolleySingleton.addToRequestQueue(postRequest);
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends a POST with a null JSON request object and delivers the parsed JSONObject or the
     * VolleyError to listener. Unlike sendData and getBitmap, nothing here is wrapped in
     * try/catch, so exceptions while building or queueing reach the caller.
     */
    public void getJson(String url, final VolleyJsonListener listener){
        Log.i(TAG, "Getting json from url = " + url);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onJsonResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onJsonErrorResponse(error);
            }
        });
        myVolleySingleton.addToRequestQueue(objectRequest);

    }



    /**
     * Downloads the image at url and has Volley decode it no larger than maxWidth by maxHeight,
     * where 0 for either side means no limit on that side. The result goes to listener as a
     * Bitmap, or as a VolleyError on failure.
     */
    public void getBitmap(String url, final BitmapListener listener, final int maxWidth, final int maxHeight) {

        try {
            ImageRequest request = new ImageRequest(url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            listener.onBitmapResponse(bitmap);
                        }
                    }, maxWidth, maxHeight,
                    null,
                    null,
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            listener.onBitmapErrorResponse(error);
                        }
                    }
            );
            myVolleySingleton.addToRequestQueue(request);
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Receives sendData's outcome: the response body as text, or the VolleyError of a failed
     * request.
     */
    public interface VolleyStringListener {
        void onVolleySuccessResponse(String response);

        void onVolleyErrorResponse(VolleyError error);

    }
    /**
     * Receives getJson's outcome as a parsed JSONObject, or the VolleyError.
     */
    public interface VolleyJsonListener {
        void onJsonResponse(JSONObject response);

        void onJsonErrorResponse(VolleyError error);

    }

    /**
     * Receives getBitmap's decoded image, or its VolleyError.
     */
    public interface BitmapListener {
        void onBitmapResponse(Bitmap bitmap);

        void onBitmapErrorResponse(VolleyError error);

    }


}
