/*
 * Shows the templates of the category named in the fragment arguments as a two-column grid, and
 * opens a tapped one in PosterActivity. The fragment acts as both the data source and the click
 * listener of TemplateAdapter: the adapter asks it for getCount and getItem over the templates
 * list, which onResume reloads from DatabaseHandler. A tap waits for the adapter's animations to
 * end before starting the editor. A favorite toggle writes the flag to the database and redraws
 * only that cell.
 */
package app.dorratra.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dorratra.data.StickerQuery;

import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.create.DatabaseHandler;
import com.dorvinia.dorratra.main.DorraTraApplication;
import com.dorvinia.dorratra.main.PosterActivity;

import ui.adapter.TemplateAdapter;

import providers.TemplateSource;
import listeners.TemplateClickListener;

import java.util.ArrayList;

/**
 * Two-column grid of the designs of one category ("MY_TEMP": the user's own saved designs, TYPE
 * 'USER'); a tap opens the design in the editor.
 */
public class CategoryFragment extends Fragment implements TemplateSource, TemplateClickListener {

    /**
     * A raw list of StickerQuery rows, empty until the first onResume, so the grid shows nothing
     * before then.
     */
    private ArrayList templates = new ArrayList();
    private TemplateAdapter adapter;
    private DatabaseHandler databaseHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        databaseHandler = DatabaseHandler.getInstance(getActivity());
        RecyclerView recyclerView = view.findViewById(R.id.category_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Each cell gets half the screen width in pixels, matching the two grid columns.
        float halfWidth = getResources().getDisplayMetrics().widthPixels / 2f;
        adapter = new TemplateAdapter(getActivity(), (DorraTraApplication) getActivity().getApplication(), this, this, halfWidth, false);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /** Reads the designs each time the grid shows, so that a design re-saved in the editor is listed as it is now. */
    @Override
    public void onResume() {
        super.onResume();
        String categoryName = getArguments().getString("categoryName");
        // The category "MY_TEMP" is queried as type "USER", and any other name is used as the type
        // itself; the arguments must carry categoryName, or this throws.
        templates = databaseHandler.getTemplatesByType(categoryName.equals("MY_TEMP") ? "USER" : categoryName, "DESC_WITHOUT_FREE_PAID");
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public StickerQuery getItem(int position) {
        return (StickerQuery) templates.get(position);
    }

    @Override
    public void onTemplateClick(StickerQuery template, int position) {
        final int templateId = template.getOrderIndex();
        // The id is read now, so the callback opens this template even if the list is reloaded
        // before the animations end.
        adapter.waitForAnimations(new TemplateAdapter.WaitCallback() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), PosterActivity.class);
                intent.putExtra("templateId", templateId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onFavoriteToggle(StickerQuery template, int position) {
        // Asks to store "NO" when the template is enabled and "YES" otherwise, then sets the
        // enabled flag from whether the update's result differs from the current flag, and redraws
        // only that cell.
        template.setEnabled(databaseHandler.updateTemplateFavorite(template.isEnabled() ? "NO" : "YES", template.getOrderIndex()) != template.isEnabled());
        adapter.notifyItemChanged(position);
    }
}
