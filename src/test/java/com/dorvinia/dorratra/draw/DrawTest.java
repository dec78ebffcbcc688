package com.dorvinia.dorratra.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dorratra.data.StickerQuery;
import com.dorvinia.dorratra.Host;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.create.DatabaseHandler;
import com.dorvinia.dorratra.create.DynamicTemplateView;
import com.dorvinia.dorratra.main.PosterActivity;
import com.dorvinia.dorratra.main.TemplatesActivity;
import component.ComponentInfo;
import text.TextInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {
    private Context context;
    private DatabaseHandler db;

    @Before
    public void setUp() {
        context = Host.install();
        db = DatabaseHandler.getInstance(context);
    }

    /** A shipped design drawn off the main thread: its sticker and its text where their rows place them (half scale). */
    @Test
    public void shippedDesignIsDrawnWithStickerAndText() {
        StickerQuery design = null;
        for (Object o : db.getTemplatesByType("SAMPLE", "ASC")) {
            if (((StickerQuery) o).getOrderIndex() == 1) design = (StickerQuery) o;
        }
        assertNotNull(design);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int size = context.getResources().getDisplayMetrics().widthPixels / 2;
        DynamicTemplateView view = new DynamicTemplateView(activity, null);
        boolean[] loaded = {false};
        view.init(activity, size, size, design, () -> loaded[0] = true);
        assertTrue(view.isRunning());
        assertTrue(Host.idleUntil(() -> loaded[0]));
        Bitmap drawn = ((BitmapDrawable) view.getDrawable()).getBitmap();

        ComponentInfo sticker = (ComponentInfo) db.getComponentInfos(1, "STICKER").get(0);
        Bitmap art = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_food_1);
        int stickerColor = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
        int cx = (int) ((sticker.getPosX() + sticker.getWidth() / 2f) / 2), cy = (int) ((sticker.getPosY() + sticker.getHeight() / 2f) / 2);
        assertEquals(stickerColor, drawn.getPixel(cx, cy));

        TextInfo text = null;
        for (Object o : db.getTextInfos(1)) {
            if (((TextInfo) o).getTextColor() == Color.BLACK) text = (TextInfo) o;
        }
        int x0 = (int) text.getPosX() / 2, y0 = (int) text.getPosY() / 2;
        assertTrue(darkPixels(drawn, x0, y0, text.getWidth() / 2, text.getHeight() / 2) > 20);
        assertEquals(0, darkPixels(drawn, x0, 0, text.getWidth() / 2, (int) sticker.getPosY() / 2));
    }

    /** A design kept as the user's own is listed in My Design, drawn, and a tap opens it in the editor. */
    @Test
    public void ownDesignIsListedInMyDesignAndOpensInEditor() throws Exception {
        int own = db.loadTemplateWithComponents(1, true, "USER");
        Activity activity = Robolectric.buildActivity(TemplatesActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.category_grid);
        assertEquals(1, grid.getAdapter().getItemCount());
        Host.idleUntil(() -> grid.getChildCount() == 1
                && ((DynamicTemplateView) grid.getChildAt(0).findViewById(R.id.template_single_view)).getDrawable() != null);
        Host.screenshot(activity, "draw_my_design");
        View cell = grid.getChildAt(0).findViewById(R.id.template_single_view);
        cell.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PosterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(own, intent.getIntExtra("templateId", 0));
    }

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
