/*
 * Runs the industry sync, the sticker downloader and the folder sticker upload against a local
 * ReplacementServer on a free port. setUp opens the database from a plain activity and starts the
 * server. It then points the server system property at that server, keeping the earlier value for
 * tearDown to restore. syncIndustries clears the IndustryLoader singleton by reflection so each
 * run acts like a new app start. It records every LoadStatus the listener receives until a
 * completed or canceled status arrives. The count helper reads one integer from a one-argument
 * query to check what each step stored.
 */
package com.dorvinia.dorratra.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvinia.dorratra.Host;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.create.DatabaseHandler;
import com.dorvinia.dorratra.main.SelectFolderActivity;
import com.dorvinia.dorratra.main.UploadStickerActivity;
import com.dorvinia.dorratra.utility.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.dorratra.data.IndustryLoader;
import app.dorratra.data.LoadStatus;
import app.dorratra.data.StickerDownloader;

import org.json.JSONArray;
import org.json.JSONObject;

import server.ReplacementServer;

/** The industry and sticker sync and the sticker upload tool, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebServiceTest {
    /**
     * Activity context that the database handler and loaders are built from.
     */
    private Context context;
    private ReplacementServer server;
    /**
     * Earlier value of the server property, possibly null, put back in tearDown.
     */
    private String address;

    @Before
    public void setUp() throws Exception {
        Host.install();
        // The database is first opened from a screen, as the app does.
        context = Robolectric.buildActivity(Activity.class).setup().get();
        // Opening the writable database here makes sure it exists before the loader or downloader
        // write into it.
        DatabaseHandler.getInstance(context).getWritableDatabase();
        // Port 0 lets the server bind any free port; getPort reports the one it chose.
        server = ReplacementServer.start(0);
        address = System.getProperty("dorratra.server");
        System.setProperty("dorratra.server", "http://127.0.0.1:" + server.getPort() + "/webservices/DorraTra/");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // A null earlier value is cleared rather than set, since System.setProperty rejects a null
        // value.
        if (address == null) System.clearProperty("dorratra.server"); else System.setProperty("dorratra.server", address);
    }

    /** The loader runs once per process: a new one is a new start of the app. */
    private static void resetLoader() throws Exception {
        // Sets the private static instance field to null, so the next getInstance call builds a
        // new loader.
        Field field = IndustryLoader.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Moves to the first row and reads column 0 as an int. Every query passed in is a COUNT or a
     * single-row lookup, so one row is expected.
     */
    private int count(String sql, String arg) {
        try (Cursor c = DatabaseHandler.getInstance(context).getReadableDatabase().rawQuery(sql, new String[]{arg})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** One run of the industry loader, as a screen starts it; the statuses its listener was told. */
    private List<LoadStatus> syncIndustries() throws Exception {
        resetLoader();
        List<LoadStatus> statuses = new ArrayList<>();
        // The listener appends each status as it comes, so the list keeps the exact sequence the
        // run reported.
        IndustryLoader.getInstance(context).setListener(statuses::add);
        // Polls until COMPLETED or CANCELED is seen. The assertion fails if idleUntil gives up
        // first, so a run that never ends fails here.
        assertTrue(Host.idleUntil(() -> statuses.contains(LoadStatus.COMPLETED) || statuses.contains(LoadStatus.CANCELED)));
        return statuses;
    }

    @Test
    public void industrySyncFillsIndustryMasterAndSkipsWhenTheDateIsUnchanged() throws Exception {
        List<LoadStatus> first = syncIndustries();
        // A full first run reports RUNNING twice; the second run below reports it once because the
        // industry list is not fetched again.
        assertEquals(Arrays.asList(LoadStatus.STARTED, LoadStatus.RUNNING, LoadStatus.RUNNING, LoadStatus.COMPLETED), first);
        assertEquals(5, count("SELECT COUNT(*) FROM IndustryMaster WHERE Id > ?", "0"));
        assertEquals(3, count("SELECT NoOfStickers FROM IndustryMaster WHERE IndustryName = ?", "Arts & Crafts"));
        assertEquals(1, count("SELECT COUNT(*) FROM IndustryMaster WHERE IndustryName = ? AND Tags LIKE '%#coffee,%'", "Café"));
        // The stored preference is the server's ModifiedDate; the second run compares against it
        // to decide whether to skip.
        assertEquals("2026-12-03 16:45:00", PreferenceUtils.getString(context, "PREF_KEY"));

        // Same ModifiedDate: the industry list is not fetched again.
        List<LoadStatus> second = syncIndustries();
        assertEquals(Arrays.asList(LoadStatus.STARTED, LoadStatus.RUNNING, LoadStatus.COMPLETED), second);
    }

    @Test
    public void unreachableServerCancelsTheSync() throws Exception {
        // Binding and at once closing a socket yields a local port with nothing listening, so the
        // loader's connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("dorratra.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        assertEquals(Arrays.asList(LoadStatus.STARTED, LoadStatus.CANCELED), syncIndustries());
        // A canceled run leaves the date preference as the empty string.
        assertEquals("", PreferenceUtils.getString(context, "PREF_KEY"));
    }

    @Test
    public void stickerDownloaderStoresTheStickersOfTwoIndustries() throws Exception {
        // The sync fills IndustryMaster, whose NoOfStickers values hasMatchingIndustry checks
        // against. Before the download, Food has no matching stickers.
        syncIndustries();
        DatabaseHandler db = DatabaseHandler.getInstance(context);
        assertFalse(db.hasMatchingIndustry("Food"));
        AtomicReference<Boolean> result = new AtomicReference<>();
        StickerDownloader downloader = new StickerDownloader();
        // The callback stores a Boolean, so null means it has not been called yet; the polling
        // waits on that.
        downloader.fetchStickers(context, Arrays.asList("Food", "Arts & Crafts"), result::set);
        assertTrue(Host.idleUntil(() -> result.get() != null));
        // The downloader is shut down only after its result arrived, so no fetch is cut short.
        downloader.shutdown();

        assertTrue(result.get());
        // Each industry now holds as many stickers as its NoOfStickers says.
        assertTrue(db.hasMatchingIndustry("Food"));
        assertTrue(db.hasMatchingIndustry("Arts & Crafts"));
        // Sports was not requested, so it still has no matching sticker set.
        assertFalse(db.hasMatchingIndustry("Sports"));
        // Exactly one stored sticker from the two requested industries is in the Shapes category.
        assertEquals(1, count("SELECT COUNT(*) FROM STICKERMASTER WHERE category = ?", "Shapes"));
    }

    @Test
    public void folderUploadStoresTheStickerRecordMovesTheFileAndLoadsTheNext() throws Exception {
        // Two PNGs in a Stickers folder make the folder list show it as "Stickers (2)".
        File folder = new File(Environment.getExternalStorageDirectory(), "Stickers");
        folder.mkdirs();
        Files.copy(Paths.get("stubs/data/thumbs/cafe.png"), new File(folder, "logo_cup.png").toPath());
        Files.copy(Paths.get("stubs/data/thumbs/food.png"), new File(folder, "logo_fork.png").toPath());

        SelectFolderActivity folders = Robolectric.buildActivity(SelectFolderActivity.class).setup().get();
        ListView list = folders.findViewById(R.id.listView);
        assertEquals("Stickers (2)", list.getAdapter().getItem(0));
        // Tapping the first folder starts the upload screen, and that recorded intent is used to
        // build the UploadStickerActivity.
        list.performItemClick(null, 0, 0);
        UploadStickerActivity upload = Robolectric.buildActivity(UploadStickerActivity.class,
                shadowOf(folders).getNextStartedActivity()).setup().get();

        // a background colour typed with a low alpha is stored as its six RGB digits
        upload.findViewById(R.id.bg_color_picker_rel).performClick();
        upload.findViewById(R.id.entercolor).performClick();
        ((TextView) upload.findViewById(R.id.entercolor_edittext)).setText("#05112233");
        upload.findViewById(R.id.done_edittext).performClick();
        upload.findViewById(R.id.upload).performClick();
        Spinner industries = upload.findViewById(R.id.industry_edit_spinner);
        // Waits until the industry spinner holds five entries, matching the five IndustryMaster
        // rows, then picks the last one.
        assertTrue(Host.idleUntil(() -> industries.getCount() == 5));
        industries.setSelection(4);
        ((TextView) upload.findViewById(R.id.category_edit_spinner)).setText("Cups");
        upload.findViewById(R.id.finalupload).performClick();
        // The upload completes in the background; a dialog appears when it is done, and its header
        // reads Uploaded.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Uploaded", ((TextView) dialog.findViewById(R.id.header_text)).getText().toString());

        // The uploaded file is moved into Uploaded/Stickers, so one file stays in the source
        // folder.
        File[] moved = new File(Environment.getExternalStorageDirectory(), "Uploaded/Stickers").listFiles();
        assertEquals(1, moved.length);
        assertEquals(1, folder.list().length);
        // Asks the server for the stickers of the Café industry in mode 1. The last record in data
        // is taken as the one just uploaded.
        JSONArray cafe = new JSONObject(StickerDownloader.fetchText(StickerDownloader.serverUrl()
                + "GetStickersForMultipleIndustry.php?Industries=(%22Caf%C3%A9%22)&Mode=1")).getJSONArray("data");
        JSONObject record = cafe.getJSONObject(cafe.length() - 1);
        // The moved file is named after the record's ResID plus .png.
        assertEquals(moved[0].getName(), record.getString("ResID") + ".png");
        assertEquals("Cups", record.getString("Category"));
        // From "#05112233", the leading 05 is the alpha pair and 112233 is what the record keeps.
        assertEquals("112233", record.getString("BackgroundColor"));
        // Downloads the image at ResPath and compares it byte for byte with the moved file.
        try (InputStream image = new URL(record.getString("ResPath")).openStream()) {
            assertArrayEquals(Files.readAllBytes(moved[0].toPath()), image.readAllBytes());
        }

        // Next loads the folder's other sticker; once it is uploaded too, the folder is empty and Next closes.
        dialog.findViewById(R.id.btn_sendemail).performClick();
        // The second sticker reuses the industry and category already on the screen, so only
        // upload and final upload are pressed.
        upload.findViewById(R.id.upload).performClick();
        upload.findViewById(R.id.finalupload).performClick();
        // A new result dialog, not the first one, marks the second upload as done.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog));
        assertEquals(0, folder.list().length);
        // With the folder now empty, the dialog's next button finishes the upload screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sendemail).performClick();
        assertTrue(upload.isFinishing());
    }
}
