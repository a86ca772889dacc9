/*
 * Receives Firebase Cloud Messaging events for the app. Each incoming data message is turned, on a
 * separate thread, into a scheme notification whose tap opens ActivityMain on that scheme, and
 * each new registration token is stored through SessionHelper. The message's data map is read as a
 * JSON object: title, description and category are needed before anything is shown, while the
 * other fields fall back to defaults. getPendingIntent packs the scheme into the intent that the
 * notification carries.
 */
package org.rentario.sdfyouth.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.rentario.sdfyouth.activity.ActivityMain;
import org.rentario.sdfyouth.helper.NotificationHelper;
import org.rentario.sdfyouth.modal.GovernmentScheme;
import org.rentario.sdfyouth.preference.SessionHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private final String TAG = MyFirebaseMessagingService.class.getCanonicalName();

    public MyFirebaseMessagingService() {
    }


    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.i(TAG,
                "onMessageReceived() method called");
        if (remoteMessage != null) {
            try {
                Log.i(TAG, "remoteMessage data = " + remoteMessage.getData().toString() +
                        "\nremote message end***************************************************************");

                // The notification is built off the calling thread. The catch below covers only
                // the logging and the thread start, while JSON errors inside showNotification are
                // caught there.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        showNotification(remoteMessage);
                    }
                });
                thread.start();
            } catch (Exception e) {
                Log.e(TAG, "error in onMessageReceived() method , " + e.getMessage());
            }
        } else {
            Log.i(TAG, "remoteMessage is null");
        }

    }


    /**
     * Only logs; nothing is fetched again here.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.i(TAG, "onDeletedMessages() method called ");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.i(TAG, "onNewToken() method called");
        // Saves each token Firebase issues through SessionHelper.
        SessionHelper.getInstance(getApplicationContext()).setFirebaseRegistrationToken(token);
    }


    private void handleData(RemoteMessage remoteMessage) {
        try {
            if (remoteMessage.getData() != null) {
                String data = remoteMessage.getData().toString();

                JSONObject jsonObject = new JSONObject(data);
                JSONObject dataJsonObject = jsonObject.getJSONObject("data");

                String title = dataJsonObject.getString("title");

                Log.i(TAG, "************************************************************************************************ push notification data JsonObject = " + dataJsonObject);

                Log.i(TAG, " push notification title = " + title);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the payload, then builds and posts the notification; it runs on the worker thread
     * started in onMessageReceived.
     */
    private void showNotification(RemoteMessage remoteMessage) {
        try {
            Log.i(TAG, "showing notification");
            // getData() returns the payload's string map, and an empty map still passes this
            // check.
            if (remoteMessage.getData() != null) {

                Map<String, String> params = remoteMessage.getData();
                Log.i(TAG, "params = " + params);
                JSONObject jsonObject = new JSONObject(params);
                Log.i(TAG, "jsonObject = " + jsonObject);
                // getString throws JSONException when category, title or description is absent, so
                // such a payload ends in the catch below and no notification is posted; the title
                // reads "New " plus the category's display name plus " job posted".
                String notificationTitle = "New " + GovernmentScheme.getCategoryName(jsonObject.getString("category")) + " job posted";
                String schemeTitle = jsonObject.getString("title");
                String schemeDescription = jsonObject.getString("description");


                // fromHtml strips markup and decodes entities so plain text is shown, e.g. "A
                // &amp; B" becomes "A & B".
                notificationTitle = Html.fromHtml(notificationTitle).toString();
                schemeTitle = Html.fromHtml(schemeTitle).toString();
                schemeDescription = Html.fromHtml(schemeDescription).toString();

                Log.i(TAG, " push notification title = " + notificationTitle);
                NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
                // The same id serves as the notification id, as the request code of its
                // PendingIntent and, as a string, as an argument to the builder, which ties all
                // three to one notification.
                int notificationId = NotificationHelper.getNotificationId();
                NotificationCompat.Builder mBuilder = notificationHelper.getNotificationBuilder(notificationTitle, schemeTitle, String.valueOf(notificationId), true);
                // BigTextStyle lets the expanded notification show the whole description.
                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(schemeDescription));
                mBuilder.setContentIntent(getPendingIntent(jsonObject, notificationId));
                notificationHelper.showSchemeNotification(mBuilder, "shemes", notificationId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tap action for one notification: a GovernmentScheme filled from the payload is
     * put into an ActivityMain intent and wrapped in a PendingIntent keyed by requestCode.
     */
    private PendingIntent getPendingIntent(JSONObject jsonObject, int requestCode) {
        Log.i(TAG, "getPendingIntent() method called");

        int schemeId;
        String schemeTitle;
        String schemeDescription;
        String schemeCategoryId;
        String schemeUrl;
        String applyTypeOnlineOffline;
        boolean schemeStatus = true;

        GovernmentScheme scheme = new GovernmentScheme();

        Intent notificationIntent = new Intent(getApplicationContext(), ActivityMain.class);
        try {
            schemeId = jsonObject.optInt("id");
            // If any getString here throws, control jumps past every setter, so the scheme keeps
            // only what its constructor set and the intent still opens ActivityMain.
            schemeTitle = jsonObject.getString("title");
            schemeDescription = jsonObject.getString("description");
            schemeCategoryId = jsonObject.getString("category");
            schemeUrl = jsonObject.optString("url");
            applyTypeOnlineOffline = jsonObject.optString("apply_type");
            String status = jsonObject.optString("status");
            // "1" gives true and "0" gives false.
            schemeStatus = "1".contains(status);

            // Title, description and category were checked in showNotification. A missing id, url,
            // apply_type or status gives 0 or "", so the scheme still opens, without a link.
            scheme.setSchemeId(schemeId);
            scheme.setTitle(schemeTitle);
            scheme.setDescription(schemeDescription);
            scheme.setSchemeCategoryId(schemeCategoryId);
            scheme.setSchemeUrl(schemeUrl);
            scheme.setSchemeStatus(schemeStatus);
            scheme.setApplyTypeOnlineOffline(applyTypeOnlineOffline);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The scheme is wrapped in a one-element list with position 0, so the extras carry the
        // list-and-position pair named by ActivityMain's keys, pointing at this scheme.
        List<GovernmentScheme> schemeList = new ArrayList<>();
        schemeList.add(scheme);
        // The cast succeeds because schemeList was created as an ArrayList.
        notificationIntent.putParcelableArrayListExtra(ActivityMain.KEY_GOVERNMENT_SCHEME_LIST, (ArrayList<? extends Parcelable>) schemeList);
        notificationIntent.putExtra(ActivityMain.KEY_SELECTED_SCHEME_POSITION, 0);

        // Each notification has its own request code, so each keeps its own scheme's extras.
        return PendingIntent.getActivity(getApplicationContext(), requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    private JSONObject getJsonObject(String params) {
        params = params.replace("{", "").replace("}", "");
        JSONObject jsonObject = new JSONObject();
        StringTokenizer tokenizer = new StringTokenizer(params, ",");

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            StringTokenizer tokenizer1 = new StringTokenizer(token, "=");
            String key = "key";
            String value = "data";
            int i = 0;
            while (tokenizer1.hasMoreTokens()) {
                String part = tokenizer1.nextToken();
                if (i == 0)
                    key = part.trim();
                else
                    value = part.trim();
                i++;
            }

            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }


}
