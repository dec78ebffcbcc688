/*
 * Drives PosterActivity end to end under NATIVE graphics mode. The tests build a design from
 * scratch with a background and a cropped sticker, reopen a stored design and resave it, lock a
 * layer through the layer list, and colour the selected text with a colour picked from an image.
 * openTemplate writes a USER template with one sticker and one text through DatabaseHandler, then
 * opens the editor on its id. The screens the editor starts are built by hand from the intents it
 * recorded, and their results are fed back with receiveResult. idle runs two seconds of simulated
 * main-looper time after each step so layout and queued work finish.
 */
package com.dorvinia.dorratra.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.dorratra.Host;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.create.ActivityDestroyService;
import com.dorvinia.dorratra.create.DatabaseHandler;
import com.dorvinia.dorratra.main.CropActivity;
import com.dorvinia.dorratra.main.PickColorImageActivity;
import com.dorvinia.dorratra.main.PosterActivity;
import com.dorvinia.dorratra.main.SelectImageActivity;
import com.dorvinia.dorratra.main.ShareImageActivity;
import com.dorvinia.dorratra.utility.FontUtils;
import com.woxthebox.draglistview.DragListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import app.dorratra.data.StickerQuery;
import component.ComponentInfo;
import sticker.StickerLayout;
import text.TextInfo;
import textsticker.TextStickerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = Host.install();
    }

    /**
     * Runs main-looper tasks due within two seconds of simulated time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private PosterActivity open(Intent intent) {
        PosterActivity poster = Robolectric.buildActivity(PosterActivity.class, intent).setup().get();
        idle();
        return poster;
    }

    /**
     * Writes a 200 x 200 PNG of one colour into the cache directory; PNG is lossless, so the
     * quality argument has no effect.
     */
    private File savedPng(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(context.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A saved design: blue background, a sticker under a text, designed at 600 px wide. */
    private PosterActivity openTemplate() throws Exception {
        DatabaseHandler db = DatabaseHandler.getInstance(context);
        StickerQuery template = new StickerQuery();
        // The thumb path; on a resave it comes back to the service as "oldpath".
        template.setKeyword(savedPng("earlier", Color.BLUE).getAbsolutePath());
        template.setSubtitle("1:1");
        template.setDescription("Color");
        // The colour as hex text, alongside the description "Color".
        template.setQuery("ff2196f3");
        template.setVersion("USER");
        // The design width in pixels, used to scale layer positions to the poster's size.
        template.setPreviewUrl("600");
        // The new row id, narrowed to int for the intent extra.
        int id = (int) db.insertTemplate(template);
        ComponentInfo sticker = new ComponentInfo();
        sticker.setTemplateId(id);
        sticker.setPosX(400);
        sticker.setPosY(400);
        sticker.setWidth(150);
        sticker.setHeight(150);
        sticker.setResId("ic_placeholder");
        sticker.setStcScale(10);
        sticker.setStcOpacity(100);
        // Order 1 for the sticker and 2 for the text puts the sticker at layer index 0, under the
        // text at index 1.
        sticker.setOrder(1);
        db.insertComponent(sticker);
        TextInfo text = new TextInfo();
        text.setTemplateId(id);
        text.setText("Hello");
        text.setFontName("default");
        text.setTextColor(Color.BLACK);
        text.setTextAlpha(100);
        text.setBgDrawable("0");
        text.setWidth(300);
        text.setHeight(100);
        text.setOrder(2);
        db.insertTextInfo(text);
        return open(new Intent(context, PosterActivity.class).putExtra("templateId", id));
    }

    @Test
    public void fromScratchStickerCroppedThenSavedToPngAndUserRow() throws Exception {
        PosterActivity poster = open(new Intent(context, PosterActivity.class).putExtra("ratio", "1:1")
                .putExtra("profile", "no").putExtra("hex", "no").putExtra("loadUserFrame", true));
        View area = poster.findViewById(R.id.poster);
        // A 1:1 ratio gives a square poster area.
        assertEquals(area.getWidth(), area.getHeight());

        // the background page of SelectImageActivity hands back its choice
        poster.findViewById(R.id.poster_add_background).performClick();
        Intent select = shadowOf(poster).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), select.getComponent().getClassName());
        SelectImageActivity page = Robolectric.buildActivity(SelectImageActivity.class, select).setup().get();
        idle();
        GridView grid = page.findViewById(R.id.bg_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The picked cell hands back the name of the first bundled background.
        assertEquals(FontUtils.BACKGROUNDS[0], shadowOf(page).getResultIntent().getStringExtra("backgroundName"));
        shadowOf(poster).receiveResult(select, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) poster.findViewById(R.id.poster_background)).getDrawable()).getBitmap();
        // The background view now holds a real bitmap more than one pixel wide.
        assertTrue(shown.getWidth() > 1);

        // the sticker image goes through CropActivity in "sticker" mode, which hands it back
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent(context, CropActivity.class)
                .setData(Uri.fromFile(savedPng("photo", Color.RED))).putExtra("value", "sticker")).setup().get();
        idle();
        crop.findViewById(R.id.doneButton).performClick();
        ViewGroup layers = poster.findViewById(R.id.poster_layers);
        assertEquals(1, layers.getChildCount());
        assertTrue(layers.getChildAt(0) instanceof StickerLayout);
        idle();
        Host.screenshot(poster, "editor-background-and-sticker");

        poster.findViewById(R.id.poster_save).performClick();
        Intent share = shadowOf(poster).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        // The share screen is opened with the "logo" mode and a URI to the saved PNG.
        assertEquals("logo", share.getStringExtra("way"));
        File png = new File(share.getData().getPath());
        assertTrue(png.exists());
        assertEquals("Logo Maker", png.getParentFile().getName());
        // a first save replaces nothing
        assertEquals(null, shadowOf(poster).getNextStartedService());

        // The USER row is found by its thumb path, which equals the PNG just written.
        try (Cursor row = DatabaseHandler.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT TEMPLATE_ID, RATIO FROM TEMPLATES WHERE TYPE = 'USER' AND THUMB_URI = ?",
                new String[]{png.getAbsolutePath()})) {
            assertTrue(row.moveToFirst());
            assertEquals("1:1", row.getString(1));
            ComponentInfo sticker = (ComponentInfo) DatabaseHandler.getInstance(context)
                    .getComponentInfos(row.getInt(0), "STICKER").get(0);
            // The sticker's own image was written to disk with the design.
            assertTrue(new File(sticker.getStkrPath()).exists());
        }
    }

    @Test
    public void templateOpensWithItsLayersAndItsResaveHandsTheOldPngToTheService() throws Exception {
        PosterActivity poster = openTemplate();
        ViewGroup layers = poster.findViewById(R.id.poster_layers);
        assertEquals(2, layers.getChildCount());
        assertTrue(layers.getChildAt(0) instanceof StickerLayout);
        assertEquals("Hello", ((TextStickerView) layers.getChildAt(1)).getTextInfo().getText());
        // placed at the poster's scale of the 600 px design
        float scale = poster.findViewById(R.id.poster).getWidth() / 600f;
        assertEquals(400 * scale, layers.getChildAt(0).getX(), 1);

        poster.findViewById(R.id.poster_save).performClick();
        // The resave hands ActivityDestroyService the earlier PNG as oldpath and the new one as
        // newPath.
        Intent service = shadowOf(poster).getNextStartedService();
        assertEquals(ActivityDestroyService.class.getName(), service.getComponent().getClassName());
        assertEquals(new File(context.getCacheDir(), "earlier.png").getAbsolutePath(), service.getStringExtra("oldpath"));
        // newPath is the same file the share screen was opened on.
        assertEquals(shadowOf(poster).getNextStartedActivity().getData().getPath(), service.getStringExtra("newPath"));
        // the saved design is replaced, not listed twice, on this save and the next; its layers stay
        poster.findViewById(R.id.poster_save).performClick();
        DatabaseHandler db = DatabaseHandler.getInstance(context);
        List<?> own = db.getTemplatesByType("USER", "ASC");
        assertEquals(1, own.size());
        // The text layer was stored once, not duplicated by the two saves.
        assertEquals(1, db.getTextInfos(((StickerQuery) own.get(0)).getOrderIndex()).size());
    }

    @Test
    public void lockTogglesThroughTheLayerList() throws Exception {
        PosterActivity poster = openTemplate();
        poster.findViewById(R.id.poster_show_layers).performClick();
        idle();
        RecyclerView rows = ((DragListView) poster.findViewById(R.id.layer_list)).getRecyclerView();
        // The text is the top layer, at index 1.
        TextStickerView top = (TextStickerView) ((ViewGroup) poster.findViewById(R.id.poster_layers)).getChildAt(1);
        // The list's first row belongs to the text, so the list runs top layer first.
        View lock = rows.getChildAt(0).findViewById(R.id.image_lock_icon);
        lock.performClick();
        idle();
        Host.screenshot(poster, "editor-template-layers-locked");
        assertTrue(top.locked);
        // A locked layer refuses the touch, so it cannot be dragged.
        assertFalse(top.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        lock.performClick();
        assertFalse(top.locked);
    }

    @Test
    public void colourPickedOnThePosterColoursTheSelectedText() throws Exception {
        PosterActivity poster = openTemplate();
        TextStickerView text = (TextStickerView) ((ViewGroup) poster.findViewById(R.id.poster_layers)).getChildAt(1);
        // Selecting the text makes it the target of the colour pick.
        text.performClick();
        poster.findViewById(R.id.poster_pick_color).performClick();
        Intent pick = shadowOf(poster).getNextStartedActivity();
        // The picker is told to colour text.
        assertEquals("text", pick.getStringExtra("way"));

        PickColorImageActivity picker = Robolectric.buildActivity(PickColorImageActivity.class, pick).setup().get();
        idle();
        View image = picker.findViewById(R.id.main_image);
        View window = picker.getWindow().getDecorView();
        // Draws the whole window into a bitmap, so the expected colour is the one actually on
        // screen.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        int[] origin = new int[2];
        image.getLocationInWindow(origin);
        // a point on the image inside a patch of one colour, which differs from the colour 19 px above it
        int x = 0, y = 0;
        // Starts 21 px down so the pixel 19 px above stays inside the image. It steps 2 px across
        // and stops at the first point whose four diagonal neighbours 2 px away share its colour,
        // and whose colour differs from the pixel 19 px above.
        search:
        for (y = origin[1] + 21; y < origin[1] + image.getHeight() - 2; y++) {
            for (x = origin[0] + 2; x < origin[0] + image.getWidth() - 2; x += 2) {
                int c = screen.getPixel(x, y);
                if (c != screen.getPixel(x, y - 19) && c == screen.getPixel(x - 2, y - 2) && c == screen.getPixel(x + 2, y + 2)
                        && c == screen.getPixel(x + 2, y - 2) && c == screen.getPixel(x - 2, y + 2)) break search;
            }
        }
        long now = SystemClock.uptimeMillis();
        // Touch coordinates are relative to the image view, so the window origin is subtracted.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - origin[0], y - origin[1], 0));
        // The result button applies the picked colour to the selected text.
        picker.findViewById(R.id.result).performClick();
        // the colour picked is the one shown under the finger
        assertEquals(screen.getPixel(x, y), text.getTextInfo().getTextColor());

        // a drag past the image's edge clears the swatch, and the text keeps its colour
        PickColorImageActivity again = Robolectric.buildActivity(PickColorImageActivity.class, pick).setup().get();
        idle();
        image = again.findViewById(R.id.main_image);
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - origin[0], y - origin[1], 0));
        // Moves to (-20, -20), outside the image's top-left edge.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, -20, -20, 0));
        again.findViewById(R.id.result).performClick();
        // Leaving the image resets the swatch to 0, a transparent colour.
        assertEquals(0, ((ColorDrawable) again.findViewById(R.id.color).getBackground()).getColor());
        // The text keeps the colour from the first pick.
        assertEquals(screen.getPixel(x, y), text.getTextInfo().getTextColor());
    }
}
