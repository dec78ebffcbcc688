/*
 * Exercises DatabaseHandler against a fresh Robolectric activity for each test. The areas covered
 * are the first open from the bundled asset, favourite toggling, industry tag search and sticker
 * counts, listing of image paths for migration, and upgrades from older schemas. Each test gets
 * the handler through getInstance(activity) after setUp, and tearDown ends the Host process after
 * every test. The upgrade tests first write a DORRATRA_DB file at an older user_version and close
 * it, so the first getInstance meets that file. The expected counts come from the shipped asset:
 * four SAMPLE templates, one sticker and two texts on bg_template_1, three font types, and two
 * Food and two Technology stickers.
 */
package com.dorvinia.dorratra.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.dorvinia.dorratra.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dorratra.data.IndustryInfo;
import app.dorratra.data.IndustrySticker;
import app.dorratra.data.Item;
import app.dorratra.data.StickerInfo;
import app.dorratra.data.StickerItem;
import app.dorratra.data.StickerQuery;
import component.ComponentInfo;
import text.TextInfo;

/** The database jobs the screens rest on, through the real DatabaseHandler and the shipped asset. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    /**
     * Built anew in every setUp. It serves as the handler's context and supplies the screen width
     * and database paths the assertions compare against.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before any activity or handler is built in the test.
        Host.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including one that fails, because JUnit always calls @After
        // methods.
        Host.endProcess();
    }

    /**
     * Returns the first template whose title equals frameName. When none matches it throws an
     * AssertionError naming the frame, so the test fails there instead of with a later
     * NullPointerException.
     */
    private static StickerQuery byFrame(List<StickerQuery> list, String frameName) {
        for (StickerQuery q : list) {
            if (frameName.equals(q.getTitle())) {
                return q;
            }
        }
        throw new AssertionError("no template " + frameName);
    }

    @Test
    public void firstOpenImportsTemplatesStickersAndFontsFromAsset() {
        DatabaseHandler db = DatabaseHandler.getInstance(activity);
        // The second argument is the sort order; with "ASC" the list is in ascending order.
        ArrayList<StickerQuery> samples = db.getTemplatesByType("SAMPLE", "ASC");
        assertEquals(4, samples.size());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        StickerQuery first = byFrame(samples, "bg_template_1");
        assertEquals("Background", first.getDescription());
        assertEquals("shape_square", first.getLicense());
        // The stored preview value is the screen width in pixels as text, not a fixed figure.
        assertEquals(String.valueOf(width), first.getPreviewUrl());

        ArrayList<ComponentInfo> stickers = db.getComponentInfos(first.getOrderIndex(), "STICKER");
        assertEquals(1, stickers.size());
        assertEquals("sticker_food_1", stickers.get(0).getResId());
        // The sticker is designed 600 px wide on a 1532 px canvas and scaled to the screen width,
        // then truncated by the int cast. On a 320 px screen this gives 600 * 320 / 1532 = 125.3,
        // so 125.
        assertEquals((int) (600f * width / 1532), stickers.get(0).getWidth());
        ArrayList<TextInfo> texts = db.getTextInfos(first.getOrderIndex());
        assertEquals(2, texts.size());
        assertEquals("Company Name", texts.get(0).getText());
        assertEquals("C", texts.get(0).getTextGravity());

        List<String> types = new ArrayList<>();
        // getFontTypes yields untyped items; each is cast to Item, whose url carries the font type
        // name.
        for (Object item : db.getFontTypes()) {
            types.add(((Item) item).getUrl());
        }
        assertEquals(3, types.size());
        assertTrue(types.contains("Calligraphy"));
        // The import must not leave a Temp.db file beside the database.
        assertFalse(new File(activity.getDatabasePath("Temp.db").getPath()).exists());
    }

    @Test
    public void favouriteToggleListsTemplate() {
        DatabaseHandler db = DatabaseHandler.getInstance(activity);
        // Nothing is a favourite before the first toggle.
        assertTrue(db.getFavoriteTemplates().isEmpty());
        // With "DESC", get(0) picks the template at the other end from the ascending list.
        StickerQuery sample = (StickerQuery) db.getTemplatesByType("SAMPLE", "DESC").get(0);
        db.updateTemplateFavorite("YES", sample.getOrderIndex());
        ArrayList<StickerQuery> favourites = db.getFavoriteTemplates();
        assertEquals(1, favourites.size());
        assertEquals(sample.getOrderIndex(), favourites.get(0).getOrderIndex());
        // A favourite template comes back with isEnabled true.
        assertTrue(favourites.get(0).isEnabled());
        // Writing "NO" takes the template back off the favourites list.
        db.updateTemplateFavorite("NO", sample.getOrderIndex());
        assertTrue(db.getFavoriteTemplates().isEmpty());
    }

    @Test
    public void industriesSearchAndStickerCounts() {
        DatabaseHandler db = DatabaseHandler.getInstance(activity);
        // Tags are stored as a comma-terminated list of '#'-prefixed words, here
        // "#restaurant,#cafes,".
        IndustryInfo food = new IndustryInfo();
        food.setName("Food");
        food.setNoOfStickers(2);
        food.setSequence(1);
        food.setTags("#restaurant,#cafes,");
        db.insertIndustry(food);
        IndustryInfo tech = new IndustryInfo();
        tech.setName("Technology");
        tech.setNoOfStickers(3);
        tech.setSequence(2);
        tech.setTags("#computer,#cafe,");
        db.insertIndustry(tech);

        ArrayList<StickerInfo> industries = db.getIndustries();
        // Food has sequence 1 and Technology 2, and Food comes first. After the sequence update at
        // the end of this test, Technology leads instead.
        assertEquals("Food", industries.get(0).getName());
        // The lookup ignores case: "food" finds "Food".
        assertEquals("Food", db.findIndustryName("food"));
        // "cafe" matches both industries: Technology through "#cafe" and Food through "#cafes".
        assertEquals(2, db.searchIndustryNamesByTags("cafe").size());
        // With two words, an industry must match both; only Technology carries both cafe and
        // computer.
        assertEquals(List.of("Technology"), db.searchIndustryNamesByTags("cafe computer"));
        // With null, the result is every tag without its '#', duplicates merged and sorted
        // alphabetically.
        assertEquals(List.of("cafe", "cafes", "computer", "restaurant"), db.getTagSuggestions(null));
        // The earlier words "cafe computer" match only Technology. Each of its two tags, cafe and
        // computer, takes the place of the partial last word "co".
        assertEquals(List.of("cafe computer cafe", "cafe computer computer"),
                db.getTagSuggestions(new String[] { "cafe", "computer", "co" }));

        // The asset holds two Food and two Technology stickers.
        assertTrue(db.hasMatchingIndustry("Food"));
        // Technology declares three stickers but only two are linked, so the check fails until a
        // third link is added below.
        assertFalse(db.hasMatchingIndustry("Technology"));
        StickerItem item = new StickerItem();
        item.setResId("sticker_tech_3");
        // A sticker row must exist before an IndustrySticker can link an industry to its resId.
        assertTrue(db.insertSticker(item));
        IndustrySticker link = new IndustrySticker();
        link.setIndustry("Technology");
        link.setResId("sticker_tech_3");
        db.insertIndustrySticker(link);
        assertTrue(db.hasMatchingIndustry("Technology"));
        // The return value is the number of rows changed, so exactly one industry row took
        // sequence 0.
        assertEquals(1, db.updateIndustrySequence("Technology", 0));
        assertEquals("Technology", ((IndustryInfo) db.getIndustryRecords().get(0)).getName());
    }

    @Test
    public void migrationListsPublicPathsUntilUpdated() {
        DatabaseHandler db = DatabaseHandler.getInstance(activity);
        StickerQuery sample = (StickerQuery) db.getTemplatesByType("SAMPLE", "ASC").get(0);
        int templateId = sample.getOrderIndex();
        int compId;
        // A path in public DCIM storage, which the migration lists pick up.
        String dcim = "/storage/emulated/0/DCIM/DorraTra/a.png";
        db.updateTemplateThumb(dcim, templateId);
        db.updateTemplatePath("/storage/emulated/0/Pictures/b.png", templateId);
        SQLiteDatabase raw = db.getReadableDatabase();
        // No handler method returns a component id, so the test reads the template's first
        // component straight from COMPONENT_INFO.
        try (android.database.Cursor c = raw.rawQuery(
                "SELECT COMP_ID FROM COMPONENT_INFO WHERE TEMPLATE_ID = ?", new String[] { "" + templateId })) {
            c.moveToFirst();
            compId = c.getInt(0);
        }
        db.updateComponentStickerPath(dcim, compId);

        // Each listed entry records which column its path came from, so the migration can write
        // the new path back to the same place.
        ArrayList<TemplateInfo> thumbs = db.getThumbPathTemplates();
        assertEquals(1, thumbs.size());
        assertEquals(dcim, thumbs.get(0).getPath());
        assertEquals(TemplateInfo.PathType.TEMPLATE_INFO_THUMB, thumbs.get(0).getPathType());
        assertEquals(TemplateInfo.PathType.TEMPLATE_INFO_TEMP_PATH, ((TemplateInfo) db.getTempPathTemplates().get(0)).getPathType());
        TemplateInfo sticker = (TemplateInfo) db.getComponentStickerPaths().get(0);
        // For a component sticker path, the entry's index is the component id, not the template
        // id.
        assertEquals(compId, sticker.getIndex());

        // A path inside the app's own external files directory, which none of the three lists
        // reports.
        String own = activity.getExternalFilesDir(null) + "/Pictures/Thumb/a.png";
        assertTrue(db.updateTemplateThumb(own, templateId));
        assertTrue(db.updateTemplatePath(own, templateId));
        assertTrue(db.updateComponentStickerPath(own, compId));
        // Once all three paths point into app storage, the lists are empty.
        assertTrue(db.getThumbPathTemplates().isEmpty());
        assertTrue(db.getTempPathTemplates().isEmpty());
        assertTrue(db.getComponentStickerPaths().isEmpty());
        // The template's keyword holds the path written last.
        assertEquals(own, db.getTemplate(templateId).getKeyword());
    }

    /**
     * The string is left open after SHAP_NAME, so oldDatabase can append later versions' columns
     * before closing the parenthesis.
     */
    private static final String OLD_TEMPLATES = "CREATE TABLE TEMPLATES(TEMPLATE_ID INTEGER PRIMARY KEY,"
            + "THUMB_URI TEXT,FRAME_NAME TEXT,RATIO TEXT,PROFILE_TYPE TEXT,SEEK_VALUE TEXT,TYPE TEXT,"
            + "TEMP_PATH TEXT,TEMP_COLOR TEXT,OVERLAY_NAME TEXT,OVERLAY_OPACITY TEXT,OVERLAY_BLUR TEXT,"
            + "SHAP_NAME TEXT";
    private static final String OLD_COMPONENTS = "CREATE TABLE COMPONENT_INFO(COMP_ID INTEGER PRIMARY KEY,"
            + "TEMPLATE_ID TEXT,POS_X TEXT,POS_Y TEXT,WIDHT TEXT,HEIGHT TEXT,ROTATION TEXT,Y_ROTATION TEXT,"
            + "RES_ID TEXT,TYPE TEXT,ORDER_ TEXT,STC_COLOR TEXT,STC_OPACITY TEXT,XROTATEPROG TEXT,"
            + "YROTATEPROG TEXT,ZROTATEPROG TEXT,STC_SCALE TEXT,STKR_PATH TEXT,COLORTYPE TEXT,STC_HUE TEXT,"
            + "FIELD_ONE TEXT,FIELD_TWO TEXT,FIELD_THREE TEXT,FIELD_FOUR TEXT)";
    /**
     * The string is also left open: the version 1 test closes it at once, while the version 3 test
     * first adds TEXT_GRAVITY.
     */
    private static final String OLD_TEXTS = "CREATE TABLE TEXT_INFO(TEXT_ID INTEGER PRIMARY KEY,TEMPLATE_ID TEXT,"
            + "TEXT TEXT,FONT_NAME TEXT,TEXT_COLOR TEXT,TEXT_ALPHA TEXT,SHADOW_COLOR TEXT,SHADOW_PROG TEXT,"
            + "BG_DRAWABLE TEXT,BG_COLOR TEXT,BG_ALPHA TEXT,POS_X TEXT,POS_Y TEXT,WIDHT TEXT,HEIGHT TEXT,"
            + "ROTATION TEXT,TYPE TEXT,ORDER_ TEXT,XROTATEPROG TEXT,YROTATEPROG TEXT,ZROTATEPROG TEXT,"
            + "CURVEPROG TEXT,FIELD_ONE TEXT,FIELD_TWO TEXT,FIELD_THREE TEXT,FIELD_FOUR TEXT";

    /** An earlier app version's database file, with one USER template, at the given schema version. */
    private SQLiteDatabase oldDatabase(String templateColumns) {
        // The database path the handler uses, so the handler's first open finds this file.
        File file = activity.getDatabasePath("DORRATRA_DB");
        // In a fresh test the databases directory may not exist yet.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL(OLD_TEMPLATES + templateColumns + ")");
        // The single USER row, named 'Frame 7', that the upgrade tests read back.
        old.execSQL("INSERT INTO TEMPLATES (TYPE, FRAME_NAME, PROFILE_TYPE) VALUES ('USER', 'Frame 7', 'Background')");
        old.execSQL(OLD_COMPONENTS);
        // Callers add their tables, set the version and close the file before calling getInstance.
        return old;
    }

    @Test
    public void upgradeFromVersion1ImportsBundledTemplatesWithTheirChildren() {
        SQLiteDatabase old = oldDatabase("");
        old.execSQL(OLD_TEXTS + ")");
        // Sets the file's user_version, which decides which upgrade steps run when the handler
        // opens it.
        old.setVersion(1);
        old.close();

        DatabaseHandler db = DatabaseHandler.getInstance(activity);
        StickerQuery sample = byFrame(db.getTemplatesByType("SAMPLE", "ASC"), "bg_template_1");
        assertEquals(1, db.getComponentInfos(sample.getOrderIndex(), "STICKER").size());
        assertEquals(2, db.getTextInfos(sample.getOrderIndex()).size());
        // After an upgrade from version 1, the stored 'Frame 7' reads back as 'Frame 8'; the
        // version 8 upgrade keeps 'Frame 7'.
        assertEquals("Frame 8", ((StickerQuery) db.getTemplatesByType("USER", "ASC").get(0)).getTitle());
        assertEquals(3, db.getFontTypes().size());
    }

    @Test
    public void upgradeFromVersion3WithStickersKeepsTemplatesReadable() {
        SQLiteDatabase old = oldDatabase("");
        old.execSQL(OLD_TEXTS + ",TEXT_GRAVITY TEXT)");
        // Version 3 already holds the industry sticker table, here with one Food link.
        old.execSQL("CREATE TABLE INDUSTRY_STICKERS(id INTEGER,Industry TEXT,resID TEXT,Field1 TEXT,Field2 TEXT,"
                + "Field3 TEXT,Field4 TEXT,PRIMARY KEY(id))");
        old.execSQL("INSERT INTO INDUSTRY_STICKERS (Industry, resID) VALUES ('Food', 'sticker_food_1')");
        old.setVersion(3);
        old.close();

        DatabaseHandler db = DatabaseHandler.getInstance(activity);
        StickerQuery mine = (StickerQuery) db.getTemplatesByType("USER", "ASC").get(0);
        // The favourite update only succeeds if the upgrade added the favourite column to the old
        // TEMPLATES table.
        assertTrue(db.updateTemplateFavorite("YES", mine.getOrderIndex()));
        assertEquals(1, db.getFavoriteTemplates().size());
    }

    @Test
    public void upgradeFromVersion8ImportsFontsAndAddsFavourites() {
        SQLiteDatabase old = oldDatabase(",TEMPLATE_STYLE TEXT,DESIGNER_WIDTH TEXT,DESIGNER_HEIGHT TEXT,"
                + "FIELD_1 TEXT,FIELD_2 TEXT,FIELD_3 TEXT,FREE_PAID TEXT");
        // These industry and font tables exist but are empty, as a version 8 database would have
        // them.
        old.execSQL("CREATE TABLE IndustryMaster(Id INTEGER PRIMARY KEY AUTOINCREMENT,IndustryName TEXT,"
                + "NoOfStickers INTEGER,Sequence INTEGER,ModifiedDate TEXT,CreatedDate TEXT)");
        old.execSQL("CREATE TABLE FONTSMASTER(id INTEGER,FontNameInRES TEXT,FontName TEXT,Seq INTEGER,"
                + "Type INTEGER,Cat1 TEXT,Cat2 TEXT,Cat3 TEXT,Cat4 TEXT,Cat5 TEXT,PRIMARY KEY(id))");
        old.setVersion(8);
        old.close();

        DatabaseHandler db = DatabaseHandler.getInstance(activity);
        // Fonts are still imported into the empty FONTSMASTER table.
        assertEquals(3, db.getFontTypes().size());
        StickerQuery mine = (StickerQuery) db.getTemplatesByType("USER", "ASC").get(0);
        assertEquals("Frame 7", mine.getTitle());
        assertTrue(db.updateTemplateFavorite("YES", mine.getOrderIndex()));
        assertEquals(1, db.getFavoriteTemplates().size());
        // The old row, which had no preview value, now reads the screen width.
        assertEquals(String.valueOf(activity.getResources().getDisplayMetrics().widthPixels), mine.getPreviewUrl());
        IndustryInfo info = new IndustryInfo();
        info.setName("Food");
        info.setTags("#cafe,");
        db.insertIndustry(info);
        // Tag search works on the upgraded IndustryMaster table, so the upgrade added a tags
        // column.
        assertEquals(List.of("Food"), db.searchIndustryNamesByTags("cafe"));
    }
}
