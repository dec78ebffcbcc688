package com.dorvinia.dorratra.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvinia.dorratra.Host;
import com.dorvinia.dorratra.create.DatabaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.dorratra.data.StickerQuery;
import component.ComponentInfo;
import text.TextInfo;

/** The designer wizard's jobs, through its real screens and the native template generator. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Host.install();
        resetDatabase();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        resetDatabase();
    }

    private static void resetDatabase() throws Exception {
        Field field = DatabaseHandler.class.getDeclaredField("instance");
        field.setAccessible(true);
        DatabaseHandler old = (DatabaseHandler) field.get(null);
        if (old != null) {
            old.close();
        }
        field.set(null, null);
    }

    @Test
    public void generatorMakesDesignsForTwoIndustries() {
        DatabaseHandler db = DatabaseHandler.getInstance(activity);
        assertTrue(db.getTemplatesByType("SAMPLE", "ASC").size() > 0);
        // DesignerActivity hands the company name on SQL-quoted.
        int made = db.generateTemplates("Joe''s", "Fresh daily", new String[]{"Food", "Sports"},
                "Contemporary", "", activity);

        List<StickerQuery> samples = db.getTemplatesByType("SAMPLE", "ASC");
        assertEquals(4, made);
        assertEquals(4, samples.size()); // the shipped samples were replaced
        List<String> stickers = new ArrayList<>();
        for (StickerQuery design : samples) {
            ArrayList<ComponentInfo> components = db.getComponentInfos(design.getOrderIndex(), "STICKER");
            ArrayList<TextInfo> texts = db.getTextInfos(design.getOrderIndex());
            assertEquals(1, components.size());
            stickers.add(components.get(0).getResId());
            assertEquals(2, texts.size());
            assertEquals("Joe's", texts.get(0).getText());
            assertEquals("Fresh daily", texts.get(1).getText());
            assertTrue(texts.get(0).getFontName().matches("akifont[34]\\.ttf"));
        }
        assertTrue(stickers.containsAll(List.of("sticker_food_1", "sticker_food_2", "sticker_sport_1", "sticker_sport_2")));
    }
}
