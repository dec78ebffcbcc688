/*
 * Checks two helpers on their own under Robolectric. The first is the page transformer's effect on
 * views at given page offsets. The second is the save-and-load round trip of chosen industry names
 * through FontUtils, using the context from Host.install.
 */
package com.dorvinia.dorratra.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.dorvinia.dorratra.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.dorratra.data.StickerInfo;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private Context context;

    @Before
    public void setUp() {
        context = Host.install();
    }

    /** The pager's transformer shrinks and fades a page in view, and leaves one off screen as it is. */
    @Test
    public void scalePageTransformerSkipsPagesOffScreen() {
        ScalePageTransformer transformer = new ScalePageTransformer();
        View near = new View(context);
        View far = new View(context);
        // Offset 0.5 is half a page off centre, and the asserts expect scale 0.85 and alpha 0.5
        // for it.
        transformer.transformPage(near, 0.5f);
        // Offset -1.5 is more than a page away, so the view keeps its default scale and alpha of
        // 1.
        transformer.transformPage(far, -1.5f);
        assertEquals(0.85f, near.getScaleX(), 0.001f);
        assertEquals(0.5f, near.getAlpha(), 0.001f);
        assertEquals(1f, far.getScaleX(), 0.001f);
        assertEquals(1f, far.getAlpha(), 0.001f);
    }

    /** The wizard resumes with the industries it saved, in their order. */
    @Test
    public void savedIndustriesComeBackInOrder() throws Exception {
        StickerInfo cafe = new StickerInfo();
        cafe.setName("Cafe");
        StickerInfo kids = new StickerInfo();
        // The apostrophe checks that a name containing a quote survives being stored and read back
        // unchanged.
        kids.setName("Kid's Toys");
        FontUtils.saveIndustries(context, Arrays.asList(cafe, kids));
        List<String> names = FontUtils.loadSavedIndustries(context);
        assertEquals(Arrays.asList("Cafe", "Kid's Toys"), names);
    }
}
