package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import print.io.imageloader.MyImageView;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private static final String URL = "https://images.example/photos/red.png";

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/images.example/photos/red.png", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(ServerUrls.SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(ServerUrls.SETTING);
        server.stop(0);
    }

    @Test
    public void displaysImageFromServerThenFromMemoryAndFileCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        MyImageView first = new MyImageView(context);
        ImageLoader.display(context, URL, first, 0, 100, null);
        Bitmap shown = awaitImage(first).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(5, 5));
        int requests = hits.get();
        assertTrue(requests > 0);

        MyImageView second = new MyImageView(context);
        ImageLoader.display(context, URL, second, 0, 100, null);
        assertSame(first.getDrawable(), second.getDrawable());

        CacheKey key = new CacheKey(URL, 100, 100);
        File file = new FileCache(context).fileFor(key);
        for (int i = 0; i < 200 && BitmapFactory.decodeFile(file.getPath()) == null; i++) {
            Thread.sleep(25);
        }
        MemoryCache.remove(key);
        MyImageView third = new MyImageView(context);
        ImageLoader.display(context, URL, third, 0, 100, null);
        assertEquals(Color.RED, awaitImage(third).getBitmap().getPixel(5, 5));
        assertEquals(requests, hits.get());
    }

    private static LoadedImage awaitImage(MyImageView view) throws InterruptedException {
        for (int i = 0; i < 400 && view.getDrawable() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(view.getDrawable());
        return (LoadedImage) view.getDrawable();
    }
}
