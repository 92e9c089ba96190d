/*
 * Serves generated bytes from a local HTTP server and checks that a video download lands in the
 * current device's album folder complete, with no temporary file left and no longer queued. A
 * 64-byte reply is treated as the camera's error answer: it must end with status 2002 and leave no
 * file. The download manager is a singleton, so setUp attaches a listener that records the latest
 * status per name, and tearDown detaches it. Waits poll that map while idling the main looper.
 */
package com.calnobex.dashcam.Other.Download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.firmware.FileEventListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** An album file is fetched from the camera's web server into the device's album folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private HttpServer server;
    /**
     * Latest status per name from the listener: onStart puts 0, and onFileStatus overwrites it.
     */
    private final Map<String, Integer> statuses = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // External storage is marked mounted so the album directories can be resolved on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The device folder name is this value with its colons removed, as the path check below
        // shows.
        AppApplication.getInstance().getComponent().putString("device_mac", "AA:BB:CC:00:00:03");
        // Port 0 lets the system choose a free port; resource reads the actual port back from the
        // server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // MP4 paths get 40000 bytes and anything else gets 64, which is under the 128-byte
                // error limit.
                byte[] body = new byte[exchange.getRequestURI().getPath().endsWith(".MP4") ? 40000 : 64];
                for (int i = 0; i < body.length; i++) {
                    // Each byte is its index cast to a byte, so byte 39999 equals (byte) 39999
                    // only if the body arrived complete and in order.
                    body[i] = (byte) i;
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        DownloadManager.getInstance().setListener(new FileEventListener() {
            public void onStart(String path) { statuses.put(path, 0); }
            public void onStop(String path) { }
            public void onFailure(String path) { }
            public void onFileProgress(String path, String taskId, long current, long total) { }
            public void onFileStatus(String path, int status) { statuses.put(path, status); }
        });
    }

    @After
    public void tearDown() {
        // Delay 0 stops the server at once; the listener is cleared because the singleton would
        // otherwise keep writing into this test's map.
        server.stop(0);
        DownloadManager.getInstance().setListener(null);
    }

    private ResourceBean resource(String folder, String fileName, String localDir) {
        ResourceBean bean = new ResourceBean();
        bean.setFileName(fileName);
        bean.setType(2);
        bean.setOriginalUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/CARDV/" + folder + "/" + fileName);
        // The local path is the chosen album directory joined to the file name.
        bean.setOriginalUrlLocal(localDir + "/" + fileName);
        return bean;
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        // Runs up to 500 passes of idle plus a 10 ms sleep, about five seconds, and returns even
        // if done never turns true, leaving the assertions to fail.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void videoLandsInTheMovieFolderAndAShortReplyIsDropped() throws Exception {
        final ResourceBean video = resource("MOVIE", "2024_0501_080000_001.MP4", AppDirectories.getInstance().getMovieDir(true));
        DownloadHelper.downloadIfAbsent(video, true, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return statuses.containsKey(video.getFileName());
            }
        });
        File file = new File(video.getOriginalUrlLocal());
        assertTrue(file.getParent().endsWith("/Devices/AABBCC000003/Albums/MOVIE"));
        // 40000 bytes, the full MP4 size the server sends.
        assertEquals(40000, file.length());
        assertEquals((byte) 39999, Files.readAllBytes(file.toPath())[39999]);
        // No .temp file is left beside the finished file.
        assertFalse(new File(file.getPath() + ".temp").exists());
        assertFalse(DownloadManager.getInstance().isQueued(video.getFileName()));

        // 128 bytes or less is the camera's error reply, not the file
        final ResourceBean broken = resource("PHOTO", "2024_0501_080500_002.JPG", AppDirectories.getInstance().getSnapshotDir(true));
        DownloadHelper.downloadIfAbsent(broken, true, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return statuses.containsKey(broken.getFileName());
            }
        });
        // The short reply ends with status 2002, and neither the file nor its .temp copy remains.
        assertEquals(Integer.valueOf(2002), statuses.get(broken.getFileName()));
        assertFalse(new File(broken.getOriginalUrlLocal()).exists());
        assertFalse(new File(broken.getOriginalUrlLocal() + ".temp").exists());
    }
}
