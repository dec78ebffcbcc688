package com.dorvinia.dorratra.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.dorvinia.dorratra.Host;
import com.dorvinia.dorratra.create.DatabaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import app.dorratra.data.StickerDownloader;
import server.ReplacementServer;

/** The industry and sticker sync through the app's own loaders, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
    private Context context;
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        Host.install();
        reset(DatabaseHandler.class);
        // The database is first opened from a screen, as the app does.
        context = Robolectric.buildActivity(Activity.class).setup().get();
        server = ReplacementServer.start(0);
        System.setProperty("dorratra.server", "http://127.0.0.1:" + server.getPort() + "/webservices/DorraTra/");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty("dorratra.server");
        reset(DatabaseHandler.class);
    }

    private static void reset(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private int count(String sql, String arg) {
        try (Cursor c = DatabaseHandler.getInstance(context).getReadableDatabase().rawQuery(sql, new String[]{arg})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void stickerDownloaderStoresTheStickersOfTwoIndustries() {
        int food = count("SELECT COUNT(*) FROM INDUSTRY_STICKERS WHERE Industry = ?", "Food");
        AtomicReference<Boolean> result = new AtomicReference<>();
        StickerDownloader downloader = new StickerDownloader();
        downloader.fetchStickers(context, Arrays.asList("Food", "Arts & Crafts"), result::set);
        assertTrue(Host.idleUntil(() -> result.get() != null));
        downloader.shutdown();

        assertTrue(result.get());
        assertEquals(food + 2, count("SELECT COUNT(*) FROM INDUSTRY_STICKERS WHERE Industry = ?", "Food"));
        assertEquals(3, count("SELECT COUNT(*) FROM INDUSTRY_STICKERS WHERE Industry = ?", "Arts & Crafts"));
        assertEquals(1, count("SELECT COUNT(*) FROM STICKERMASTER WHERE category = ?", "Shapes"));
    }
}
