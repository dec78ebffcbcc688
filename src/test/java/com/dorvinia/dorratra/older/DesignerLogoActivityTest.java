/*
 * Checks the logo designer flow. createDesigns types a company name, tag line and industry,
 * presses next and create, and waits for the pager to reach page index 2. One test reads the
 * SAMPLE templates this saves and checks each one's first sticker and first text, and that the
 * design list has one view per template. The other taps the first view and checks the editor is
 * started for a result with the matching template id.
 */
package com.dorvinia.dorratra.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.dorvinia.dorratra.Host;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.create.DatabaseHandler;
import com.dorvinia.dorratra.main.DesignerLogoActivity;
import com.dorvinia.dorratra.main.PosterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import app.dorratra.data.StickerQuery;
import component.ComponentInfo;
import text.TextInfo;

@RunWith(RobolectricTestRunner.class)
public class DesignerLogoActivityTest {
    @Before
    public void setUp() {
        Host.install();
    }

    private static Activity createDesigns() {
        // Each call builds a new designer activity, so each test generates its own designs.
        Activity activity = Robolectric.buildActivity(DesignerLogoActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.company_name)).setText("Joe's Diner");
        ((EditText) activity.findViewById(R.id.tag_line)).setText("Fresh daily");
        ((EditText) activity.findViewById(R.id.industry_name)).setText("Food");
        activity.findViewById(R.id.btn_next).performClick();
        activity.findViewById(R.id.btn_create).performClick();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Generation runs in the background; the pager reaching page 2 marks the point where the
        // designs exist.
        assertTrue(Host.idleUntil(() -> pager.getCurrentItem() == 2));
        return activity;
    }

    @Test
    public void generatesDesignsForOneIndustry() throws Exception {
        Activity activity = createDesigns();
        DatabaseHandler db = DatabaseHandler.getInstance(activity);
        // Reads the SAMPLE templates in ascending order; at least one must have been generated.
        List<?> designs = db.getTemplatesByType("SAMPLE", "ASC");
        assertFalse(designs.isEmpty());
        for (Object design : designs) {
            // The order index serves as the template id for the component and text lookups.
            int id = ((StickerQuery) design).getOrderIndex();
            List<?> stickers = db.getComponentInfos(id, "STICKER");
            // The typed industry "Food" shows up as a first sticker whose resource id starts with
            // sticker_food.
            assertTrue(((ComponentInfo) stickers.get(0)).getResId().startsWith("sticker_food"));
            // Each design's first text is the typed company name.
            assertEquals("Joe's Diner", ((TextInfo) db.getTextInfos(id).get(0)).getText());
        }
        // The design list holds one child view per stored SAMPLE template.
        assertEquals(designs.size(), ((ViewGroup) activity.findViewById(R.id.design_list)).getChildCount());
    }

    @Test
    public void tappingADesignOpensItInTheEditor() {
        Activity activity = createDesigns();
        ((ViewGroup) activity.findViewById(R.id.design_list)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PosterActivity.class.getName(), started.intent.getComponent().getClassName());
        // The editor is started for a result with request code 2299.
        assertEquals(2299, started.requestCode);
        // The first list child matches the first template in descending order, and its order index
        // is passed as templateId.
        StickerQuery first = (StickerQuery) DatabaseHandler.getInstance(activity).getTemplatesByType("SAMPLE", "DESC").get(0);
        assertEquals(first.getOrderIndex(), started.intent.getIntExtra("templateId", 0));
    }
}
