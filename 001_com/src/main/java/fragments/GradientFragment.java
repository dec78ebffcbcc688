/*
 * Shows a grid of two-colour gradients and three type buttons, and reports the tapped gradient to
 * the host activity. onCreateView reads the caller's gradient from the arguments and fills in
 * defaults. It builds the list with the caller's colours first and the presets after them, then
 * wires the grid and the type buttons. The typeGradient, orientation and progRadious fields are
 * shared by makeDrawable, showType and the tap handler, so changing the type redraws every cell
 * and changes what a tap reports.
 */
package fragments;

import listeners.ItemSelectListener;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.utility.FontUtils;

import java.util.ArrayList;

/**
 * Gradient page of SelectImageActivity. The arguments "typeGradient", "colorArr", "orintation" and
 * "prog_radious" carry the caller's current gradient: its colours come first in the grid, and its
 * type, orientation and radius (percent of the size) are used for every choice. A tap hands the
 * gradient on with profile "Gradient".
 */
public class GradientFragment extends Fragment {

    /**
     * Each entry is one pair of ARGB ints, handed to GradientDrawable in this order.
     */
    private static final int[][] PRESETS = {
            {0xFFFF5F6D, 0xFFFFC371}, {0xFF2193B0, 0xFF6DD5ED}, {0xFFCC2B5E, 0xFF753A88},
            {0xFF42275A, 0xFF734B6D}, {0xFF56AB2F, 0xFFA8E063}, {0xFFF7971E, 0xFFFFD200},
            {0xFF000428, 0xFF004E92}, {0xFFDA4453, 0xFF89216B}, {0xFF11998E, 0xFF38EF7D},
            {0xFFFC5C7D, 0xFF6A82FB}, {0xFF232526, 0xFF414345}, {0xFFFFFFFF, 0xFF4149B6}};
    /**
     * TYPES and TYPE_VIEWS are parallel: index i of one belongs with index i of the other. Both
     * the click loop and showType rely on this pairing.
     */
    private static final String[] TYPES = {"Linear", "Radial", "Sweep"};
    private static final int[] TYPE_VIEWS = {R.id.gradient_linear, R.id.gradient_radial, R.id.gradient_sweep};

    ItemSelectListener listener;
    private final ArrayList<int[]> gradients = new ArrayList<>();
    private String typeGradient;
    private GradientDrawable.Orientation orientation;
    private int progRadious;
    private View rootView;
    private BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gradient, container, false);
        // The host activity must implement ItemSelectListener, otherwise this cast throws
        // ClassCastException.
        listener = (ItemSelectListener) getActivity();

        // With no arguments an empty Bundle is used, so every default below applies.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        typeGradient = args.getString("typeGradient");
        orientation = (GradientDrawable.Orientation) args.getSerializable("orintation");
        // getInt returns 0 for a missing key, and that 0 falls into the 50 default two lines down.
        progRadious = args.getInt("prog_radious");
        int[] current = args.getIntArray("colorArr");
        if (typeGradient == null || typeGradient.equals("")) typeGradient = TYPES[0];
        if (orientation == null) orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        if (progRadious <= 0) progRadious = 50;

        // The view can be created again on the same fragment instance, so clearing the list first
        // keeps the entries from doubling.
        gradients.clear();
        // A null or one-colour array is dropped, and the grid then starts with the first preset.
        if (current != null && current.length > 1) gradients.add(current);
        for (int[] preset : PRESETS) gradients.add(preset);

        // 64dp in pixels. For example, at density 2.0 this is 128px.
        final int itemHeight = (int) (64 * getResources().getDisplayMetrics().density);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return gradients.size();
            }

            @Override
            public Object getItem(int position) {
                return gradients.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = convertView != null ? convertView : new View(parent.getContext());
                item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                // The drawable is rebuilt on every bind, so notifyDataSetChanged is enough to show
                // a new type.
                item.setBackground(makeDrawable(gradients.get(position), itemHeight));
                return item;
            }
        };
        GridView gridView = rootView.findViewById(R.id.gradient_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Reads the fields at tap time, so a type picked after opening is the one
                // reported.
                listener.onImageConfigured("0", "Gradient", "", orientation, gradients.get(position), typeGradient, progRadious, "", "hideVideo", false);
            }
        });

        for (int i = 0; i < TYPE_VIEWS.length; i++) {
            final String type = TYPES[i];
            TextView typeView = rootView.findViewById(TYPE_VIEWS[i]);
            typeView.setTypeface(FontUtils.getRegularTypeface(getActivity()));
            typeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeGradient = type;
                    showType();
                    // makeDrawable reads typeGradient, so every cell must be rebound after it
                    // changes.
                    adapter.notifyDataSetChanged();
                }
            });
        }
        ((TextView) rootView.findViewById(R.id.gradientHeader)).setTypeface(FontUtils.getHeaderTypeface(getActivity()));
        showType();
        return rootView;
    }

    private void showType() {
        for (int i = 0; i < TYPE_VIEWS.length; i++) {
            // If the argument type matches no entry in TYPES, every button stays at 0.5 and
            // makeDrawable falls through to linear.
            rootView.findViewById(TYPE_VIEWS[i]).setAlpha(TYPES[i].equals(typeGradient) ? 1f : 0.5f);
        }
    }

    private GradientDrawable makeDrawable(int[] colors, int size) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        // For "Linear" or any unknown type no type is set, and GradientDrawable keeps its default
        // linear gradient.
        if (typeGradient.equals("Radial")) {
            drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // The radius is a percentage of the cell height. For example, 128px at 50 gives 64px.
            drawable.setGradientRadius(size * progRadious / 100f);
        } else if (typeGradient.equals("Sweep")) {
            drawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
        }
        return drawable;
    }
}
