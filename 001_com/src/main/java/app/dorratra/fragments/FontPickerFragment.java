/*
 * Shows the saved font types in a vertical list and lets the user preview one font family in a
 * dialog. onCreate loads the fonts from DatabaseHandler. onViewCreated finds the index of the
 * stored "FONT_KEY" value and builds a ThumbnailAdapter, which reads rows through getItem, getSize
 * and getSelectedIndex and reports taps back through updateSelection and showPreviewDialog. The
 * controller is reached only through a weak reference and is asked to go back when the back view
 * is clicked.
 */
package app.dorratra.fragments;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.dorratra.create.DatabaseHandler;
import com.dorvinia.dorratra.utility.FontUtils;

import app.dorratra.data.Item;
import ui.adapter.LogoTemplateAdapter;
import ui.adapter.ThumbnailAdapter;
import callbacks.FontListProvider;
import callbacks.FontPickerController;
import listeners.FontSelectionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FontPickerFragment extends Fragment implements FontListProvider, FontSelectionListener {
    /**
     * The reference is weak so the fragment does not keep its controller reachable; each use
     * checks get() for null first.
     */
    private final WeakReference<FontPickerController> controllerRef;
    /**
     * Filled in onCreate, and only while an activity is attached; each element is read as an Item.
     */
    private ArrayList fonts;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private String selectedFont;
    private ThumbnailAdapter adapter;
    private long lastClickTime;
    /**
     * Stays -1 when no font URL matches the stored value; the adapter reads it through
     * getSelectedIndex.
     */
    private int selectedIndex = -1;

    private FontPickerFragment(FontPickerController controller) {
        controllerRef = new WeakReference<>(controller);
    }

    public static FontPickerFragment newInstance(FontPickerController controller) {
        return new FontPickerFragment(controller);
    }

    // Ignores clicks that come within 1.5 s of the previous accepted one.
    private boolean isClickAllowed() {
        // The window runs from the last accepted click, because rejected clicks leave
        // lastClickTime unchanged. For example, after an accept at 10000 ms, a click at 11200
        // gives 1200 < 1500 and is dropped, while one at 11600 is accepted.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getActivity() != null) {
            // Loaded once per fragment instance, before any view exists, so onViewCreated can
            // match against it.
            fonts = DatabaseHandler.getInstance(getActivity()).getFontTypes();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(2131492952, container, false);
        emptyView = root.findViewById(2131297044);
        if (getActivity() != null) {
            emptyView.setTypeface(FontUtils.getTitleTypeface(getActivity()));
            ((TextView) root.findViewById(2131296697)).setTypeface(FontUtils.getItemTypeface(getActivity()));
        }
        root.findViewById(2131296695).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controllerRef.get() != null) {
                    controllerRef.get().goBack();
                }
            }
        });
        recyclerView = root.findViewById(2131296698);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            selectedFont = FontUtils.getStoredString(getActivity(), "FONT_KEY");
            // The loop has no break, so if several URLs match, the last one wins. Only the stored
            // value is trimmed, not the item URL.
            for (int i = 0; i < fonts.size(); i++) {
                if (selectedFont.trim().equals(((Item) fonts.get(i)).getUrl())) {
                    selectedIndex = i;
                }
            }
            // Only one of the list and the empty view is visible at a time.
            if (fonts.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The fragment is passed twice, as the source of the rows and as the listener for
                // selections and previews.
                adapter = new ThumbnailAdapter(getActivity(), this, this);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Item getItem(int index) {
        return (Item) fonts.get(index);
    }

    @Override
    public int getSize() {
        return fonts.size();
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void updateSelection(String url, int position) {
        // The choice is kept only in this field; getSelectedFont exposes it and nothing here
        // writes it back to storage.
        selectedFont = url;
        // Both the old and the new row are refreshed so both redraw their selection state; moving
        // from 2 to 5 rebinds rows 2 and 5.
        adapter.notifyItemChanged(selectedIndex);
        selectedIndex = position;
        adapter.notifyItemChanged(position);
    }

    @Override
    public void showPreviewDialog(String fontName, int position) {
        // Repeated taps within 1.5 s open no extra dialogs.
        if (isClickAllowed()) {
            Dialog dialog = new Dialog(getContext(), android.R.style.Theme_DeviceDefault_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(2131492942);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            // The window is sized after setContentView so the preview spans the full screen width.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            RecyclerView previewRecycler = dialog.findViewById(2131296690);
            TextView fontNameView = dialog.findViewById(2131296825);
            if (getActivity() != null) {
                LinearLayoutManager gridManager = new GridLayoutManager(getActivity(), 3);
                gridManager.setOrientation(LinearLayoutManager.VERTICAL);
                previewRecycler.setLayoutManager(gridManager);
                // Each family shows its name in the first asset of its font array; any other name
                // falls back to DEFAULT_FONTS.
                if (fontName.equals("Contemporary")) {
                    fontNameView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.CONTEMPORARY_FONTS[0]));
                } else if (fontName.equals("Calligraphy")) {
                    fontNameView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.CALLIGRAPHY_FONTS[0]));
                } else {
                    fontNameView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.DEFAULT_FONTS[0]));
                }
                TextView closeHint = dialog.findViewById(2131296408);
                closeHint.setTypeface(FontUtils.getTitleTypeface(getActivity()));
                // The adapter gets the family name and fills the three-column grid set above.
                previewRecycler.setAdapter(new LogoTemplateAdapter(getContext(), fontName));
            }
            // The name and the close button are set even when no activity is attached; the
            // typefaces and the grid are not.
            fontNameView.setText(fontName);
            TextView closeButton = dialog.findViewById(2131296548);
            closeButton.setTypeface(FontUtils.getTitleTypeface(getActivity()));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The animation is set before show() so it applies when the dialog opens.
            dialog.getWindow().getAttributes().windowAnimations = 2131886376;
            dialog.show();
        }
    }

    /**
     * Holds the stored font value until a selection replaces it with the chosen URL.
     */
    public String getSelectedFont() {
        return selectedFont;
    }
}
