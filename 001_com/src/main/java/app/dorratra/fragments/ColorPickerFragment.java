/*
 * Lets the user pick a solid color with AmbilWarnaDialog, shows it in a preview view and sends it
 * to the host activity through onImageConfigured with the kind "Color" and the hex string. The
 * starting color comes from SelectImageActivity.hexColor unless that is "no" or empty, in which
 * case a fixed default is used. Tapping the preview sends the last picked color again.
 */
package app.dorratra.fragments;

import listeners.ItemSelectListener;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.main.SelectImageActivity;
import com.dorvinia.dorratra.utility.FontUtils;

import logging.ErrorLogger;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ColorPickerFragment extends Fragment {

    ImageView colorPreview;
    /**
     * ARGB int of the current color, also given to the dialog as its starting color.
     */
    private int selectedColor;
    ItemSelectListener listener;
    /**
     * Stays empty until a color is picked here, which keeps preview taps from sending anything
     * before then.
     */
    String colorHex = "";

    private void setColor(int color) {
        selectedColor = color;
        // Gives all eight ARGB digits for an opaque color; for example, 0xFFFF0000 becomes
        // "ffff0000", which parseColor reads as #AARRGGBB.
        colorHex = Integer.toHexString(selectedColor);
        colorPreview.setBackgroundColor(Color.parseColor(("#" + colorHex)));
        listener.onImageConfigured("0", "Color", colorHex,null, null, "",0, "", "hideVideo", false);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable android.os.Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picker, container, false);
        colorPreview = view.findViewById(R.id.color_drawer_view);
        listener = (ItemSelectListener) getActivity();
        try {
            // hexColor is stored without '#', so one is added before parsing.
            if (!SelectImageActivity.hexColor.equals("no") && !SelectImageActivity.hexColor.equals("")) {
                selectedColor = Color.parseColor("#" + SelectImageActivity.hexColor);
            }else{
                selectedColor = Color.parseColor("#4149b6");
            }
        }catch (Exception e)
        {
            new ErrorLogger().log(e,"Exception");
            e.printStackTrace();
        }
        colorPreview.setBackgroundColor(selectedColor);

        ImageButton pick = view.findViewById(R.id.color_picker_button);
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(getActivity(), selectedColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) { }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) { setColor(color); }
                });
                dialog.show();
            }
        });


        colorPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!colorHex.equals("")) {
                    listener.onImageConfigured("0", "Color", colorHex, null, null, "", 0, "", "hideVideo", false);
                }
            }
        });

        ((TextView) view.findViewById(R.id.colorPickerHeader)).setTypeface(FontUtils.getHeaderTypeface(getActivity()));

        ((TextView) view.findViewById(R.id.txt_1)).setTypeface(FontUtils.getRegularTypeface(getActivity()));

        ((TextView) view.findViewById(R.id.setColor)).setTypeface(FontUtils.getRegularTypeface(getActivity()));

        return view;
    }


}
