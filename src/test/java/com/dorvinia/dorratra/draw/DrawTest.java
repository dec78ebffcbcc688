/*
 * Checks what designs look like once drawn, by sampling real pixels under NATIVE graphics mode.
 * The first test draws a shipped design in DynamicTemplateView. The second builds a design in
 * PosterActivity, finds it in TemplatesActivity's My Design grid and reopens it after a resave.
 * The third shows the premium or free badge on TemplateAdapter cells. setUp gives each test the
 * Host context, a bare activity and the DatabaseHandler. Drawn bitmaps are compared with the
 * decoded drawables they should contain, and darkPixels counts near-black pixels in boxes where
 * text should or should not appear.
 */
package com.dorvinia.dorratra.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dorratra.data.StickerQuery;
import app.dorratra.fragments.CategoryFragment;
import com.dorvinia.dorratra.Host;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.create.DatabaseHandler;
import com.dorvinia.dorratra.create.DynamicTemplateView;
import com.dorvinia.dorratra.main.DorraTraApplication;
import com.dorvinia.dorratra.main.PosterActivity;
import com.dorvinia.dorratra.main.SelectImageActivity;
import com.dorvinia.dorratra.main.TemplatesActivity;
import component.ComponentInfo;
import listeners.TemplateClickListener;
import providers.TemplateSource;
import text.TextInfo;
import textsticker.TextStickerView;
import ui.adapter.TemplateAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {
    private Context context;
    private Activity activity;
    private DatabaseHandler db;

    @Before
    public void setUp() {
        // Host.install returns the context whose resources and display metrics the pixel checks
        // use.
        context = Host.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        db = DatabaseHandler.getInstance(activity);
    }

    /** A shipped design drawn off the main thread: its sticker and its text where their rows place them (half scale). */
    @Test
    public void shippedDesignIsDrawnWithStickerAndText() {
        StickerQuery design = null;
        // The loop does not break, so with several matches the last one is kept.
        for (Object o : db.getTemplatesByType("SAMPLE", "ASC")) {
            if (((StickerQuery) o).getTitle().equals("bg_template_1")) design = (StickerQuery) o;
        }
        assertNotNull(design);
        // The view is a square of half the screen width, so every row coordinate below is halved.
        int size = context.getResources().getDisplayMetrics().widthPixels / 2;
        DynamicTemplateView view = new DynamicTemplateView(activity, null);
        boolean[] loaded = {false};
        // The callback runs when drawing ends; the flag lets idleUntil wait for it.
        view.init(activity, size, size, design, () -> loaded[0] = true);
        // Drawing is still under way right after init; the bitmap only arrives through the
        // callback.
        assertTrue(view.isRunning());
        assertTrue(Host.idleUntil(() -> loaded[0]));
        Bitmap drawn = ((BitmapDrawable) view.getDrawable()).getBitmap();

        ComponentInfo sticker = (ComponentInfo) db.getComponentInfos(design.getOrderIndex(), "STICKER").get(0);
        Bitmap art = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_food_1);
        // The colour at the middle of the sticker art is the reference for the drawn sticker.
        int stickerColor = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
        // The sticker's centre in design coordinates, halved. For example, posX 100 and width 125
        // give (100 + 62.5) / 2 = 81.
        int cx = (int) ((sticker.getPosX() + sticker.getWidth() / 2f) / 2), cy = (int) ((sticker.getPosY() + sticker.getHeight() / 2f) / 2);
        assertEquals(stickerColor, drawn.getPixel(cx, cy));

        TextInfo text = null;
        for (Object o : db.getTextInfos(design.getOrderIndex())) {
            // The design's black text is the one whose pixels can be found by counting dark
            // pixels.
            if (((TextInfo) o).getTextColor() == Color.BLACK) text = (TextInfo) o;
        }
        int x0 = (int) text.getPosX() / 2, y0 = (int) text.getPosY() / 2;
        // More than 20 dark pixels inside the text's half-scale box means the text was drawn
        // there.
        assertTrue(darkPixels(drawn, x0, y0, text.getWidth() / 2, text.getHeight() / 2) > 20);
        // The strip in the text's columns, from the top edge down to the sticker's top, has no
        // dark pixels, so the text is not drawn at the origin.
        assertEquals(0, darkPixels(drawn, x0, 0, text.getWidth() / 2, (int) sticker.getPosY() / 2));
    }

    /**
     * A design saved by the editor with a picked background and a text is listed in My Design, drawn, and a tap opens it
     * in the editor; re-saved there, it is listed anew on return, and a tap opens it as saved.
     */
    @Test
    public void ownDesignIsListedInMyDesignAndOpensInEditorAsLastSaved() throws Exception {
        // Opens a blank square editor; the intent extras choose the 1:1 ratio and pass "no" for
        // profile and hex.
        PosterActivity poster = Robolectric.buildActivity(PosterActivity.class, new Intent(context, PosterActivity.class)
                .putExtra("ratio", "1:1").putExtra("profile", "no").putExtra("hex", "no")).setup().get();
        Host.idleFor(500);
        poster.findViewById(R.id.poster_add_background).performClick();
        // The background button started SelectImageActivity, which is built by hand from that
        // recorded intent.
        Intent select = shadowOf(poster).getNextStartedActivity();
        SelectImageActivity page = Robolectric.buildActivity(SelectImageActivity.class, select).setup().get();
        Host.idleFor(500);
        GridView backgrounds = page.findViewById(R.id.bg_gridview);
        backgrounds.performItemClick(backgrounds.getChildAt(0), 0, 0);
        // Feeds the picker's result back to the editor, as the framework would on return.
        shadowOf(poster).receiveResult(select, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        poster.findViewById(R.id.poster_add_text).performClick();
        AlertDialog textDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.find(textDialog.getWindow().getDecorView(), EditText.class).setText("Harbor Bakery");
        textDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Flushes the main looper so the dialog's text reaches the editor before the save.
        shadowOf(Looper.getMainLooper()).idle();
        poster.findViewById(R.id.poster_save).performClick();
        // The design just saved is the first USER template.
        int own = ((StickerQuery) db.getTemplatesByType("USER", "ASC").get(0)).getOrderIndex();

        // The controller is kept so the screen can be paused and resumed around the resave.
        ActivityController<TemplatesActivity> shown = Robolectric.buildActivity(TemplatesActivity.class).setup();
        Activity templates = shown.get();
        // The category fragment is attached asynchronously, so the test waits for it first.
        Host.idleUntil(() -> category(templates) != null);
        // the grid is the fragment's view
        RecyclerView grid = (RecyclerView) category(templates).getView();
        assertEquals(1, grid.getAdapter().getItemCount());
        // Waits until the one cell is laid out and its view holds a drawn bitmap.
        assertTrue(Host.idleUntil(() -> grid.getChildCount() == 1
                && ((DynamicTemplateView) grid.getChildAt(0).findViewById(R.id.template_single_view)).getDrawable() != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lets the grid lay out the drawn cell
        Host.screenshot(templates, "draw_my_design");
        DynamicTemplateView cell = grid.getChildAt(0).findViewById(R.id.template_single_view);
        // the picked background (the first of the grid) fills the design, full frame and full alpha
        Bitmap drawn = ((BitmapDrawable) cell.getDrawable()).getBitmap();
        // The design is checked against a pixel of the first background (bg_01), sampled in the
        // centre column one twentieth of the way down.
        int picked = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_01).getPixel(0, 0);
        assertEquals(picked, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 20));
        // the text (its box 10-90 % across, 40-60 % down) shows in its own black on the background, not as a black bar
        int boxWidth = drawn.getWidth() * 4 / 5, boxHeight = drawn.getHeight() / 5;
        int dark = darkPixels(drawn, drawn.getWidth() / 10, drawn.getHeight() * 2 / 5, boxWidth, boxHeight);
        // At least 21 dark pixels, but fewer than half the box, so the text is drawn as glyphs
        // rather than filled solid black.
        assertTrue(dark > 20 && dark < boxWidth * boxHeight / 2);
        cell.performClick();
        // The tap may start the editor only after queued work runs, hence the wait.
        assertTrue(Host.idleUntil(() -> shadowOf(templates).peekNextStartedActivity() != null));
        Intent intent = shadowOf(templates).getNextStartedActivity();
        assertEquals(PosterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(own, intent.getIntExtra("templateId", 0));

        // Pausing the list screen while the editor runs mirrors leaving it and coming back.
        shown.pause();
        PosterActivity editor = Robolectric.buildActivity(PosterActivity.class, intent).setup().get();
        Host.idleFor(500);
        editor.findViewById(R.id.poster_save).performClick();
        // A resave may store the design under a new id, which the second tap must carry.
        int resaved = ((StickerQuery) db.getTemplatesByType("USER", "ASC").get(0)).getOrderIndex();
        // Clears the activities the saves opened, so the next started activity is the one from the
        // grid's tap.
        shadowOf(editor).clearNextStartedActivities(); // the share screens the saves opened
        // Resuming makes the screen read the list again, so the first cell now holds the resaved
        // design.
        shown.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lets the grid bind the list read again
        grid.getChildAt(0).findViewById(R.id.template_single_view).performClick();
        assertTrue(Host.idleUntil(() -> shadowOf(templates).peekNextStartedActivity() != null));
        intent = shadowOf(templates).getNextStartedActivity();
        assertEquals(resaved, intent.getIntExtra("templateId", 0));
        editor = Robolectric.buildActivity(PosterActivity.class, intent).setup().get();
        Host.idleFor(500);
        ViewGroup layers = editor.findViewById(R.id.poster_layers);
        // The text typed in the first editor session survives the resave and is the first layer.
        assertEquals("Harbor Bakery", ((TextStickerView) layers.getChildAt(0)).getTextInfo().getText());
    }

    /** The designer's grid (badges shown): a design marked other than FREE carries the premium badge, a FREE one the free badge. */
    @Test
    public void premiumBadgeOnDesignsNotMarkedFree() {
        StickerQuery[] paidAndFree = new StickerQuery[2];
        for (Object o : db.getTemplatesByType("SAMPLE", "ASC")) {
            // FREE designs go to slot 1 and all others to slot 0; the last of each kind wins.
            paidAndFree[((StickerQuery) o).getExtra().equals("FREE") ? 1 : 0] = (StickerQuery) o;
        }
        List<StickerQuery> designs = Arrays.asList(paidAndFree);
        // Confirms slot 0 was filled, with a design marked PAID.
        assertEquals("PAID", designs.get(0).getExtra());
        // Serves the two chosen designs to the adapter in slot order.
        TemplateSource source = new TemplateSource() {
            public int getCount() { return designs.size(); }
            public StickerQuery getItem(int position) { return designs.get(position); }
        };
        // Taps are not tested here, so both callbacks do nothing.
        TemplateClickListener clicks = new TemplateClickListener() {
            public void onTemplateClick(StickerQuery sticker, int position) { }
            public void onFavoriteToggle(StickerQuery sticker, int position) { }
        };
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 2));
        grid.setAdapter(new TemplateAdapter(activity, (DorraTraApplication) activity.getApplication(), source, clicks, 160, true));
        activity.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the grid out
        // Waits until every cell is laid out and each shows one of its two badges.
        assertTrue(Host.idleUntil(() -> grid.getChildCount() == designs.size() && badgeShown(grid, designs.size() - 1)));
        for (int i = 0; i < designs.size(); i++) {
            boolean free = designs.get(i).getExtra().equals("FREE");
            View cell = grid.getChildAt(i);
            // A cell shows the premium badge exactly when its design is not FREE, and the free
            // badge exactly when it is.
            assertEquals(!free, cell.findViewById(R.id.premium_badge).getVisibility() == View.VISIBLE);
            assertEquals(free, cell.findViewById(R.id.free_badge).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Returns true only when every cell from 0 to last shows one of the badges. The caller checks
     * the child count first, so getChildAt never returns null here.
     */
    private static boolean badgeShown(RecyclerView grid, int last) {
        for (int i = 0; i <= last; i++) {
            View cell = grid.getChildAt(i);
            if (cell.findViewById(R.id.premium_badge).getVisibility() != View.VISIBLE
                    && cell.findViewById(R.id.free_badge).getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    /**
     * Searches the framework fragment manager, not the support one, and returns the first
     * CategoryFragment or null.
     */
    private static Fragment category(Activity activity) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof CategoryFragment) return fragment;
        }
        return null;
    }

    /**
     * Counts opaque (alpha above 200), near-black (each channel below 60) pixels in the box. The
     * box must lie inside the bitmap, or getPixel throws IllegalArgumentException.
     */
    private static int darkPixels(Bitmap bitmap, int left, int top, int width, int height) {
        int count = 0;
        for (int y = top; y < top + height; y++) {
            for (int x = left; x < left + width; x++) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) > 200 && Color.red(c) < 60 && Color.green(c) < 60 && Color.blue(c) < 60) count++;
            }
        }
        return count;
    }
}
