/*
 * Downloads a URL on a new thread for each call and streams the body into a file in the public
 * Downloads folder. It then posts the outcome to the main looper, so the listener may touch views.
 * The listener gets the file's absolute path on success. A status other than 200, or any exception
 * along the way, gives onDownloadFailed instead.
 */
package org.rentario.sdfyouth.helper;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a file on a worker thread and saves it in the public Downloads folder under the given
 * title, with the URL's file extension. The listener hears the result on the main thread.
 */
public class DownloadHelper {

    private static final String TAG = DownloadHelper.class.getSimpleName();
    private Context mContext;
    private DownloadHelperListener mListener;

    public DownloadHelper(Context context, DownloadHelperListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void downloadFile(final String url, final String title) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null unless the whole body was written. This is how the main-thread step
                // below tells success from failure.
                String path = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        folder.mkdirs();
                        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                        // Example: a URL ending in report.pdf with title Report gives Report.pdf,
                        // and a URL with no extension gives a file named just Report. An existing
                        // file with that name is overwritten.
                        File file = new File(folder, extension.isEmpty() ? title : title + "." + extension);
                        // try-with-resources closes both streams even when the copy throws. That
                        // exception lands in the catch below with path still null.
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            // read returns -1 at end of stream; each pass writes only the bytes
                            // actually read, which may be fewer than 8192.
                            for (int read; (read = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, read);
                            }
                        }
                        path = file.getAbsolutePath();
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    Log.e(TAG, "Error while downloading " + url + " , " + e.getMessage());
                }
                final String filePath = path;
                // A Handler on the main looper moves the callback off the worker thread, whichever
                // way the download ended.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (filePath != null) {
                            mListener.onDownloadSuccess(filePath);
                        } else {
                            mListener.onDownloadFailed();
                        }
                    }
                });
            }
        }).start();
    }

    public interface DownloadHelperListener {
        void onDownloadSuccess(String filePath);

        void onDownloadFailed();
    }
}
