/*
 * Runs the designer wizard's work end to end under Robolectric on a fixed 411×820 dp screen: first
 * the template generator in DatabaseHandler on its own, then DesignerActivity page by page. The
 * pager's pages are company (0), industries (1), font (2) and designs (3). Helpers open the
 * wizard, press Next, read the current page and wait for RecyclerView rows to be laid out.
 * Industries are inserted into the database before the wizard opens so its lists have rows to
 * show. One test starts a ReplacementServer for a retried sticker fetch, points the
 * dorratra.server system property at it, and restores the property afterwards.
 */
package com.dorvinia.dorratra.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.dorratra.Host;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.create.DatabaseHandler;
import com.dorvinia.dorratra.main.DesignerActivity;
import com.dorvinia.dorratra.main.PosterActivity;
import com.dorvinia.dorratra.utility.FontUtils;
import com.dorvinia.dorratra.view.CompleteMatchView;
import com.dorvinia.dorratra.view.CustomViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dorratra.data.IndustryInfo;
import app.dorratra.fragments.IndustrySearchFragment;
import app.dorratra.fragments.TemplateFragment;

import app.dorratra.data.StickerQuery;
import component.ComponentInfo;
import server.ReplacementServer;
import text.TextInfo;

/** The designer wizard's jobs, through its real screens and the native template generator. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h820dp")
public class WizardTest {
    /**
     * A plain Activity, used here only as the Context for DatabaseHandler and FontUtils calls.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Host.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Host.endProcess();
    }

    @Test
    public void generatorMakesDesignsForTwoIndustries() {
        DatabaseHandler db = DatabaseHandler.getInstance(activity);
        // Precondition: shipped SAMPLE designs exist, so the later count of 4 shows they were
        // replaced rather than added to.
        assertTrue(db.getTemplatesByType("SAMPLE", "ASC").size() > 0);
        // DesignerActivity hands the company name on SQL-quoted.
        int made = db.generateTemplates("Joe''s", "Fresh daily", new String[]{"Food", "Sports"},
                "Contemporary", "", activity);

        List<StickerQuery> samples = db.getTemplatesByType("SAMPLE", "ASC");
        // Two industries give four designs, two each, matching the two food and two sport stickers
        // expected below.
        assertEquals(4, made);
        assertEquals(4, samples.size()); // the shipped samples were replaced
        List<String> stickers = new ArrayList<>();
        for (StickerQuery design : samples) {
            ArrayList<ComponentInfo> components = db.getComponentInfos(design.getOrderIndex(), "STICKER");
            ArrayList<TextInfo> texts = db.getTextInfos(design.getOrderIndex());
            // Each design holds exactly one sticker and two texts, company then tag line, in that
            // order.
            assertEquals(1, components.size());
            stickers.add(components.get(0).getResId());
            assertEquals(2, texts.size());
            // The doubled quote in Joe''s is stored as a single one.
            assertEquals("Joe's", texts.get(0).getText());
            assertEquals("Fresh daily", texts.get(1).getText());
            assertTrue(texts.get(0).getFontName().matches("akifont[34]\\.ttf"));
        }
        // Checks membership only, so the designs may come back in any order.
        assertTrue(stickers.containsAll(List.of("sticker_food_1", "sticker_food_2", "sticker_sport_1", "sticker_sport_2")));
    }

    /**
     * Tags are a comma-terminated list of #words, which the industry search matches against;
     * stickers sets how many stickers the industry is said to have.
     */
    private void addIndustry(String name, int stickers, String tags) {
        IndustryInfo industry = new IndustryInfo();
        industry.setName(name);
        industry.setNoOfStickers(stickers);
        industry.setTags(tags);
        DatabaseHandler.getInstance(activity).insertIndustry(industry);
    }

    /** Opens the wizard; without a server the industry load is cancelled and the pages show. */
    private DesignerActivity startWizard() {
        // The assert fails the test here if the wait ends without a pager adapter and at least one
        // child view.
        DesignerActivity designer = Robolectric.buildActivity(DesignerActivity.class).setup().get();
        CustomViewPager pager = designer.findViewById(R.id.viewPager);
        assertTrue(Host.idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0));
        return designer;
    }

    private static int page(Activity designer) {
        return ((CustomViewPager) designer.findViewById(R.id.viewPager)).getCurrentItem();
    }

    private static void next(Activity designer) {
        designer.findViewById(R.id.nextButton).performClick();
        // The 200 ms of idling after the click lets the wizard's response, a page change or an
        // alert, happen before the caller checks.
        Host.idleFor(200);
    }

    private static View row(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        // Layout passes run on frames, which come only as the looper's clock moves on.
        Host.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            return recycler.findViewHolderForAdapterPosition(position) != null;
        });
        // Returns the row's item view, which tests click or search for buttons in.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void savedCompanyAndTagLineReopenOnTheIndustriesPage() {
        startWizard().finish(); // the industry load has ended when the wizard opens again
        FontUtils.storeString(activity, "COMPANY", "Acme");
        FontUtils.storeString(activity, "TAG_LINE", "Fresh daily");
        // With both company and tag line stored, the reopened wizard skips the company page and
        // lands on the industries page, 1.
        DesignerActivity designer = startWizard();
        assertTrue(Host.idleUntil(() -> page(designer) == 1));
    }

    @Test
    public void emptyCompanyNameStopsOnTheFirstPage() {
        DesignerActivity designer = startWizard();
        // Pressing Next with the company field left empty opens an alert instead of moving on.
        next(designer);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.alertMessage);
        // The alert's message is the company string resource, and the pager stays on page 0.
        assertEquals(designer.getString(R.string.company), message.getText().toString());
        assertEquals(0, page(designer));
    }

    @Test
    public void industriesAreFoundByNameAndByTag() {
        // Bakery and Cafe both have cake in their tags (#cake, #cakes), while Garage matches
        // neither search.
        addIndustry("Bakery", 0, "#bread,#cake,");
        addIndustry("Cafe", 0, "#coffee,#cakes,");
        addIndustry("Garage", 0, "#car,");
        DesignerActivity designer = startWizard();
        ((EditText) designer.findViewById(R.id.companyName)).setText("Acme");
        next(designer);
        assertEquals(1, page(designer));
        EditText search = designer.findViewById(R.id.search_input);
        RecyclerView results = designer.findViewById(R.id.suggestion_list);

        // The lowercase "bakery" matches the name Bakery, which shows the complete-match view with
        // that name.
        search.setText("bakery");
        designer.findViewById(R.id.submit_button).performClick();
        CompleteMatchView bestMatch = designer.findViewById(R.id.completeMatchView);
        assertEquals(View.VISIBLE, bestMatch.getVisibility());
        assertEquals("Bakery", ((TextView) bestMatch.findViewById(R.id.industry_name)).getText().toString());

        // "cake" matches no name but does match the tags of two industries, so the complete-match
        // view hides and the list holds both.
        search.setText("cake");
        designer.findViewById(R.id.submit_button).performClick();
        assertEquals(View.GONE, bestMatch.getVisibility());
        assertEquals(2, results.getAdapter().getItemCount());
        // Row 1 of that list is Cafe, as the selected industry read below shows.
        row(results, 1).performClick();
        IndustrySearchFragment page = null;
        // If more than one IndustrySearchFragment is attached, the last one found is the one read.
        for (Fragment fragment : designer.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IndustrySearchFragment) {
                page = (IndustrySearchFragment) fragment;
            }
        }
        assertEquals("Cafe", ((app.dorratra.data.StickerInfo) page.getSelectedIndustries().get(0)).getName());
    }

    /** The designs grid on its page. */
    private static RecyclerView grid(DesignerActivity designer) {
        for (Fragment fragment : designer.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TemplateFragment) {
                return fragment.getView().findViewById(R.id.gridView);
            }
        }
        return null;
    }

    /** Company, two industries and a font through the pages; the last page shows the designs. */
    private DesignerActivity walkToDesigns() {
        // Two stickers each, the same number as sticker_food_1/2 and sticker_sport_1/2 in the
        // generator test, so no fetch is needed here, unlike Technology below.
        addIndustry("Food", 2, "#bread,");
        addIndustry("Sports", 2, "#ball,");
        DesignerActivity designer = startWizard();
        ((EditText) designer.findViewById(R.id.companyName)).setText("Acme");
        next(designer);
        // Rows 0 and 1 of the unsearched suggestion list pick two industries.
        row(designer.findViewById(R.id.suggestion_list), 0).performClick();
        row(designer.findViewById(R.id.suggestion_list), 1).performClick();
        next(designer);
        // Row 0 of the font page picks the first font, and Next then moves on to the designs.
        row(designer.findViewById(R.id.font_picker_list), 0).performClick();
        next(designer);
        assertTrue(Host.idleUntil(() -> page(designer) == 3));
        RecyclerView grid = grid(designer);
        assertTrue(Host.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0));
        // Two industries with two designs each give four.
        assertEquals(4, grid.getAdapter().getItemCount());
        return designer;
    }

    @Test
    public void favouriteToggleStoresTheDesign() {
        DesignerActivity designer = walkToDesigns();
        RecyclerView grid = grid(designer);
        // The edit button on a design's row stores it as a favourite, after which the database
        // holds one.
        row(grid, 0).findViewById(R.id.edit_button).performClick();
        assertEquals(1, DatabaseHandler.getInstance(activity).getFavoriteTemplates().size());
        // After the random button, the grid shows a single design.
        designer.findViewById(R.id.random).performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void aQuotedCompanyNameIsQuotedOnceWhenTheStickerFetchIsTriedAgain() throws Exception {
        // one sticker more than the app holds, so they are fetched
        addIndustry("Technology", 3, "#it,");
        DesignerActivity designer = startWizard();
        ((EditText) designer.findViewById(R.id.companyName)).setText("Kid's");
        next(designer);
        row(designer.findViewById(R.id.suggestion_list), 0).performClick();
        next(designer);
        row(designer.findViewById(R.id.font_picker_list), 0).performClick();
        // no server: the fetch of Technology's stickers fails and the user stays on the font page
        next(designer);
        // The failed fetch shows an alert with a heading; waiting for that alert confirms the
        // failure has been handled.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.alertHeading) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        // Dismissing the alert leaves the wizard on the font page, 2.
        assertEquals(2, page(designer));

        // Port 0 lets the server take any free port, which getPort reads back for the base URL.
        ReplacementServer server = ReplacementServer.start(0);
        String address = System.getProperty("dorratra.server");
        // The retry reaches this local server through the dorratra.server property.
        System.setProperty("dorratra.server", "http://127.0.0.1:" + server.getPort() + "/webservices/DorraTra/");
        try {
            next(designer);
            assertTrue(Host.idleUntil(() -> page(designer) == 3));
        } finally {
            server.stop();
            // The old address is put back even when the retry fails, so later code sees the
            // original value.
            System.setProperty("dorratra.server", address);
        }
        DatabaseHandler db = DatabaseHandler.getInstance(activity);
        List<StickerQuery> designs = db.getTemplatesByType("SAMPLE", "ASC");
        ArrayList<TextInfo> texts = db.getTextInfos(designs.get(0).getOrderIndex());
        // After the failed try and the retry, the company text still reads Kid's with one
        // apostrophe, not a doubled one.
        assertEquals("Kid's", texts.get(0).getText());
    }

    @Test
    public void tappingADesignOpensTheEditor() {
        DesignerActivity designer = walkToDesigns();
        // Lets two seconds pass on the looper clock before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        RecyclerView grid = grid(designer);
        row(grid, 0).findViewById(R.id.template_single_view).performClick();
        // The editor may start after a delay, so the test waits until a started activity is
        // queued.
        Host.idleUntil(() -> shadowOf(designer).peekNextStartedActivity() != null);
        Intent editor = shadowOf(designer).getNextStartedActivity();
        assertEquals(PosterActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the tapped design's id as a positive templateId.
        assertTrue(editor.getIntExtra("templateId", 0) > 0);
    }
}
