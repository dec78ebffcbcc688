/*
 * Runs a three-step wizard: two pages take input and the third lists the designs made from it. The
 * adapter makes a new page fragment for each position and takes the tab titles from a fixed array
 * of string resources. The pages share no fields, only the preferences file reached through prefs,
 * which the company and font pages write and read back each time their view is made. A button
 * press on either input page goes to the hosting activity as an onStepChanged call, so changing
 * pages and making designs is left to that activity. The designs page reads templates and their
 * parts directly from DatabaseHandler and rebuilds its rows whenever it comes into view.
 */
package adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.legacy.app.FragmentPagerAdapter;

import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.create.DatabaseHandler;
import com.dorvinia.dorratra.main.PosterActivity;

import java.util.ArrayList;
import java.util.List;

import app.dorratra.data.Item;
import app.dorratra.data.StickerQuery;
import component.ComponentInfo;
import listener.TemplateSelectionListener;
import text.TextInfo;

/**
 * The older designer's three pages: company (name, tag line, industry), font, and the designs.
 * The pages keep their values in the "MY_PREFS_NAME" preferences and report their steps to the
 * hosting activity, which must be a TemplateSelectionListener.
 */
public class TemplatePagerAdapter extends FragmentPagerAdapter {
    /**
     * One string resource per page, in page order; its length is the page count, so a new page
     * needs a title here and a branch in getItem.
     */
    private static final int[] TITLES = {R.string.older_tab_company, R.string.older_tab_font, R.string.older_tab_designs};
    /**
     * Used only to resolve the tab titles; the pages reach their activity through getActivity.
     */
    private final Activity activity;

    public TemplatePagerAdapter(Activity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 yields the designs page; the pager asks only for
        // positions below getCount.
        if (position == 0) {
            return new CompanyPage();
        } else if (position == 1) {
            return new FontPage();
        }
        return new DesignsPage();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes TITLES directly, so a position outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        return activity.getString(TITLES[position]);
    }

    private static SharedPreferences prefs(Context context) {
        // The pages pass data to each other only through this file, so one page reads the keys
        // another wrote: companyName, tagLine, indestryName and fontName.
        return context.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
    }

    /** Company name, tag line and industry; "next" stores them and moves on to the font. */
    public static class CompanyPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.older_page_company, container, false);
            EditText company = view.findViewById(R.id.company_name);
            EditText tagLine = view.findViewById(R.id.tag_line);
            EditText industry = view.findViewById(R.id.industry_name);
            SharedPreferences prefs = prefs(getActivity());
            // The fields start from the stored values, or empty when a key is absent, so coming
            // back to the page shows what was saved last.
            company.setText(prefs.getString("companyName", ""));
            tagLine.setText(prefs.getString("tagLine", ""));
            industry.setText(prefs.getString("indestryName", ""));
            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                // Name and tag line are stored trimmed even when empty, so clearing a field
                // overwrites an earlier value with an empty string.
                SharedPreferences.Editor editor = prefs.edit()
                        .putString("companyName", company.getText().toString().trim())
                        .putString("tagLine", tagLine.getText().toString().trim());
                String industryName = industry.getText().toString().trim();
                // An empty industry removes the key instead of storing an empty string, so a
                // reader finds the key absent, not blank.
                if (industryName.isEmpty()) {
                    editor.remove("indestryName");
                } else {
                    editor.putString("indestryName", industryName);
                }
                // apply writes to disk in the background, but the in-memory preferences already
                // hold the new values when the activity is told to move on; the cast below throws
                // ClassCastException if the host is not a TemplateSelectionListener.
                editor.apply();
                ((TemplateSelectionListener) getActivity()).onStepChanged("step2", "");
            });
            return view;
        }
    }

    /** The font family; "create" stores it and asks the activity to make the designs. */
    public static class FontPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.older_page_font, container, false);
            Spinner fonts = view.findViewById(R.id.font_spinner);
            List<String> names = new ArrayList<>();
            // Each font row is cast to Item and its getUrl value is both shown as the family name
            // and later stored as fontName.
            for (Object type : DatabaseHandler.getInstance(getActivity()).getFontTypes()) {
                names.add(((Item) type).getUrl());
            }
            fonts.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
            // indexOf gives -1 when nothing is stored or the stored name is no longer listed; the
            // spinner then keeps its first entry.
            int stored = names.indexOf(prefs(getActivity()).getString("fontName", ""));
            if (stored >= 0) {
                fonts.setSelection(stored);
            }
            view.findViewById(R.id.btn_create).setOnClickListener(v -> {
                // With an empty font list nothing is selected and the stored font stays unchanged,
                // but the activity is still told to go on to step3.
                if (fonts.getSelectedItem() != null) {
                    prefs(getActivity()).edit().putString("fontName", (String) fonts.getSelectedItem()).apply();
                }
                ((TemplateSelectionListener) getActivity()).onStepChanged("step2", "step3");
            });
            return view;
        }
    }

    /** The designs made so far, each as its sticker with the company name and tag line; a tap edits one. */
    public static class DesignsPage extends Fragment {
        /**
         * Null until onCreateView runs; setUserVisibleHint can be called before that, which is why
         * it checks for null.
         */
        private LinearLayout list;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.older_page_designs, container, false);
            list = view.findViewById(R.id.design_list);
            showDesigns();
            return view;
        }

        /** Shown again each time the page comes into view, so newly made designs appear. */
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // When the hint arrives before the view exists the refresh is skipped, and
            // onCreateView does the first showing instead.
            if (isVisibleToUser && list != null) {
                showDesigns();
            }
        }

        private void showDesigns() {
            Activity activity = getActivity();
            DatabaseHandler db = DatabaseHandler.getInstance(activity);
            // Clears the rows first, so each call rebuilds the list from the database instead of
            // adding duplicates.
            list.removeAllViews();
            // SAMPLE templates in DESC order; the getOrderIndex of each entry is the template id
            // used to look up its stickers and texts.
            for (Object entry : db.getTemplatesByType("SAMPLE", "DESC")) {
                int templateId = ((StickerQuery) entry).getOrderIndex();
                View row = LayoutInflater.from(activity).inflate(R.layout.older_design_row, list, false);
                List<?> stickers = db.getComponentInfos(templateId, "STICKER");
                // Only the first sticker is shown, and its resource id string is looked up as a
                // drawable name; getIdentifier returns 0 for an unknown name.
                if (!stickers.isEmpty()) {
                    String name = ((ComponentInfo) stickers.get(0)).getResId();
                    ((ImageView) row.findViewById(R.id.design_sticker)).setImageResource(
                            activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()));
                }
                List<?> texts = db.getTextInfos(templateId);
                // Text rows fill the name and tag line views in the order returned; with a single
                // text only the name is set, and any text after the second is ignored.
                int[] views = {R.id.design_name, R.id.design_tagline};
                for (int i = 0; i < texts.size() && i < views.length; i++) {
                    TextInfo text = (TextInfo) texts.get(i);
                    TextView textView = row.findViewById(views[i]);
                    textView.setText(text.getText());
                    textView.setTextColor(text.getTextColor());
                    // getFontName is used as an asset path, so every stored font name must name a
                    // file in the assets, or createFromAsset throws.
                    textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), text.getFontName()));
                }
                // A tap opens the design in the editor; the activity's result for 2299 goes back to page 1
                row.setOnClickListener(v -> activity.startActivityForResult(
                        new Intent(activity, PosterActivity.class).putExtra("templateId", templateId), 2299));
                // The row joins the list only after its sticker, texts and tap handler are set.
                list.addView(row);
            }
        }
    }
}
