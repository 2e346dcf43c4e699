package app.download5;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.video.module.download.exbean.DownloadObject;

/** A file download that resumes a partial file or follows a redirect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleDownloaderTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void aServerThatSendsTheWholeFileAgainLeavesOneCopyOfIt() throws Exception {
        byte[] whole = "hello world".getBytes(StandardCharsets.UTF_8);
        // the server ignores the Range header and answers 200 with the whole file
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, whole.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(whole);
            }
        });
        server.start();
        try {
            DownloadObject task = new DownloadObject();
            task.downloadFileDir = dir.getRoot().getPath();
            task.fileName = "video.mp4";
            File partial = new File(task.getDownloadingPath());
            Files.write(partial.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
            task.setFileSize(whole.length);
            task.setCompleteSize(5);
            task.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/video.mp4");

            int result = new SimpleDownloader<DownloadObject>(RuntimeEnvironment.getApplication()).download(task, 0, null);

            assertEquals(1000, result);
            assertEquals("hello world", new String(Files.readAllBytes(partial.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aRedirectToAPathOnTheSameServerIsFollowed() throws Exception {
        byte[] whole = "hello world".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/old.mp4", exchange -> {
            exchange.getResponseHeaders().add("Location", "/video.mp4");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/video.mp4", exchange -> {
            exchange.sendResponseHeaders(200, whole.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(whole);
            }
        });
        server.start();
        try {
            DownloadObject task = new DownloadObject();
            task.downloadFileDir = dir.getRoot().getPath();
            task.fileName = "video.mp4";
            task.setFileSize(whole.length);
            task.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/old.mp4");

            int result = new SimpleDownloader<DownloadObject>(RuntimeEnvironment.getApplication()).download(task, 0, null);

            assertEquals(1000, result);
            assertEquals("hello world", new String(Files.readAllBytes(new File(task.getDownloadingPath()).toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }
}
