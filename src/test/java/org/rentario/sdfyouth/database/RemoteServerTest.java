/*
 * Exercises RemoteServer's two request helpers over real HTTP: a JSON request to the test backend,
 * and an image request to a small server started inside the test. Each listener stores its result
 * in one shared slot. The test waits on that slot, then casts it, so if the error callback runs
 * instead, the cast fails the test.
 */
package org.rentario.sdfyouth.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rentario.sdfyouth.AppTestSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteServerTest extends AppTestSupport {

    private final RemoteServer remoteServer = new RemoteServer(RuntimeEnvironment.getApplication());
    /**
     * A single slot that the anonymous listeners can write, since they cannot assign a local
     * variable; null means no callback has run yet.
     */
    private final Object[] answer = new Object[1];

    @Test
    public void getJsonPostsAndParsesTheAnswer() throws Exception {
        // No sign-in happens in this test, so the expected reply is the backend's error object
        // rather than scheme data.
        remoteServer.getJson(RemoteServer.URL_GOVT_SCHEME, new RemoteServer.VolleyJsonListener() {
            @Override
            public void onJsonResponse(JSONObject response) {
                answer[0] = response;
            }

            @Override
            public void onJsonErrorResponse(VolleyError error) {
                answer[0] = error;
            }
        });
        waitUntil(() -> answer[0] != null);
        assertEquals("Unauthenticated", ((JSONObject) answer[0]).getString("error"));
    }

    @Test
    public void getBitmapDecodesTheImage() throws Exception {
        final byte[] png = Files.readAllBytes(Path.of("src/main/res/drawable/logo.png"));
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/logo.png", exchange -> {
            // The content length is sent up front, so the body is exactly the logo bytes.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        images.start();
        try {
            remoteServer.getBitmap("http://127.0.0.1:" + images.getAddress().getPort() + "/logo.png",
                    new RemoteServer.BitmapListener() {
                        @Override
                        public void onBitmapResponse(Bitmap bitmap) {
                            answer[0] = bitmap;
                        }

                        @Override
                        public void onBitmapErrorResponse(VolleyError error) {
                            answer[0] = error;
                        }
                    }, 0, 0);
            waitUntil(() -> answer[0] != null);
            assertNotNull(((Bitmap) answer[0]));
            assertEquals(96, ((Bitmap) answer[0]).getWidth());
        } finally {
            // Stopping in finally frees the port even when the wait or an assertion fails.
            images.stop(0);
        }
    }
}
