package com.dorvinia.dorratra.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.dorvinia.dorratra.Host;
import com.dorvinia.dorratra.create.DatabaseHandler;
import com.dorvinia.dorratra.utility.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.dorratra.data.IndustryLoader;
import app.dorratra.data.LoadStatus;
import app.dorratra.data.StickerDownloader;
import server.ReplacementServer;

/** The industry and sticker sync and the sticker upload tool, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebServiceTest {
    private Context context;
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        Host.install();
        reset(DatabaseHandler.class);
        reset(IndustryLoader.class);
        // The database is first opened from a screen, as the app does.
        context = Robolectric.buildActivity(Activity.class).setup().get();
        DatabaseHandler.getInstance(context).getWritableDatabase();
        server = ReplacementServer.start(0);
        System.setProperty("dorratra.server", "http://127.0.0.1:" + server.getPort() + "/webservices/DorraTra/");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty("dorratra.server");
        reset(DatabaseHandler.class);
        reset(IndustryLoader.class);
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

    /** One run of the industry loader, as a screen starts it; the statuses its listener was told. */
    private List<LoadStatus> syncIndustries() throws Exception {
        reset(IndustryLoader.class);
        List<LoadStatus> statuses = new ArrayList<>();
        IndustryLoader.getInstance(context).setListener(statuses::add);
        assertTrue(Host.idleUntil(() -> statuses.contains(LoadStatus.COMPLETED) || statuses.contains(LoadStatus.CANCELED)));
        return statuses;
    }

    @Test
    public void industrySyncFillsIndustryMasterAndSkipsWhenTheDateIsUnchanged() throws Exception {
        List<LoadStatus> first = syncIndustries();
        assertEquals(Arrays.asList(LoadStatus.STARTED, LoadStatus.RUNNING, LoadStatus.RUNNING, LoadStatus.COMPLETED), first);
        assertEquals(5, count("SELECT COUNT(*) FROM IndustryMaster WHERE Id > ?", "0"));
        assertEquals(3, count("SELECT NoOfStickers FROM IndustryMaster WHERE IndustryName = ?", "Arts & Crafts"));
        assertEquals(1, count("SELECT COUNT(*) FROM IndustryMaster WHERE IndustryName = ? AND Tags LIKE '%#coffee,%'", "Café"));
        assertEquals("2026-12-03 16:45:00", PreferenceUtils.getString(context, "PREF_KEY"));

        // Same ModifiedDate: the industry list is not fetched again.
        List<LoadStatus> second = syncIndustries();
        assertEquals(Arrays.asList(LoadStatus.STARTED, LoadStatus.RUNNING, LoadStatus.COMPLETED), second);
    }

    @Test
    public void unreachableServerCancelsTheSync() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("dorratra.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        assertEquals(Arrays.asList(LoadStatus.STARTED, LoadStatus.CANCELED), syncIndustries());
        assertEquals("", PreferenceUtils.getString(context, "PREF_KEY"));
    }

    @Test
    public void stickerDownloaderStoresTheStickersOfTwoIndustries() throws Exception {
        syncIndustries();
        DatabaseHandler db = DatabaseHandler.getInstance(context);
        assertFalse(db.hasMatchingIndustry("Food"));
        AtomicReference<Boolean> result = new AtomicReference<>();
        StickerDownloader downloader = new StickerDownloader();
        downloader.fetchStickers(context, Arrays.asList("Food", "Arts & Crafts"), result::set);
        assertTrue(Host.idleUntil(() -> result.get() != null));
        downloader.shutdown();

        assertTrue(result.get());
        // Each industry now holds as many stickers as its NoOfStickers says.
        assertTrue(db.hasMatchingIndustry("Food"));
        assertTrue(db.hasMatchingIndustry("Arts & Crafts"));
        assertFalse(db.hasMatchingIndustry("Sports"));
        assertEquals(1, count("SELECT COUNT(*) FROM STICKERMASTER WHERE category = ?", "Shapes"));
    }
}
