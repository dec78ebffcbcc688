/*
 * Shows the textures in FontUtils.TEXTURES as a grid and passes the chosen one to the host
 * activity as a "Texture" image. Positions 0–11 are always applied. Higher positions are applied
 * only with a purchase or the afterDateInstalling preference; otherwise PremiumActivity opens with
 * the texture reward dialog. selectedTexture is remembered between the tap and onActivityResult,
 * which applies it once the premium screen returns with a purchase or a reward. The host must
 * implement ItemSelectListener.
 */
package app.dorratra.fragments;

import ui.adapter.ImageGridAdapter;

import listeners.ItemSelectListener;

import logging.ErrorLogger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.main.DorraTraApplication;
import com.dorvinia.dorratra.main.PosterActivity;
import com.dorvinia.dorratra.main.PremiumActivity;
import com.dorvinia.dorratra.utility.FontUtils;

public class TextureFragment extends Fragment {

    private GridView gridView;
    /**
     * Reads the "MY_PREFS_NAME" preferences, which are also handed to the grid adapter.
     */
    SharedPreferences prefs;
    ItemSelectListener itemListener;
    SharedPreferences.Editor prefsEditor;

    /**
     * Set on every tap and read back in onActivityResult, which applies the texture chosen before
     * the premium screen opened.
     */
    private String selectedTexture;
    private DorraTraApplication app = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && (requestCode == 9999 || requestCode == PosterActivity.selectImageRequestCode)) {
            if (app != null && app.hasAnyPurchase()) {
                itemListener.onImageConfigured(selectedTexture, "Texture", "", null, null, "", 0, "", "hideVideo", false);
            } else if (data != null && data.getBooleanExtra("isGetRewarded", false)) {
                itemListener.onImageConfigured(selectedTexture, "Texture", "", null, null, "", 0, "", "hideVideo", false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_icon_list, container, false);

        prefs = getActivity().getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        if (getActivity() != null && getActivity().getApplication() instanceof DorraTraApplication)
            app = (DorraTraApplication)getActivity().getApplication();

        // The host activity must implement ItemSelectListener; otherwise this cast throws
        // ClassCastException.
        itemListener = (ItemSelectListener)getActivity();

        gridView = view.findViewById(R.id.gridView);

        ImageGridAdapter iconsAdapter = new ImageGridAdapter(getActivity(), app, FontUtils.TEXTURES, prefs);
        gridView.setAdapter(iconsAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent, View v, int position, long id) {
                selectedTexture = FontUtils.TEXTURES[position];

                // Indices above 11 are gated, so the first 12 textures are free and position 12 is
                // the first locked one.
                if (position>11) {
                    // Either an active purchase or a true "afterDateInstalling" preference unlocks
                    // gated textures without the premium screen.
                    if ((app != null && app.hasAnyPurchase()) || prefs.getBoolean("afterDateInstalling", false)) {
                        itemListener.onImageConfigured(selectedTexture, "Texture", "", null, null, "", 0, "", "hideVideo", false);
                    } else {
                        Intent upgradeIntent = new Intent(getActivity(), com.dorvinia.dorratra.main.PremiumActivity.class);
                        upgradeIntent.putExtra("showRewardVideoDialog", true);
                        upgradeIntent.putExtra("rewardVideoDialogType", PremiumActivity.RewardDialogType.TEXTURE);
                        // Request code 9999 matches the check in onActivityResult, which applies
                        // selectedTexture if the user buys or earns the reward.
                        startActivityForResult(upgradeIntent, 9999);
                    }
                } else {
                    itemListener.onImageConfigured(selectedTexture, "Texture", "", null, null, "", 0, "", "hideVideo", false);
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        gridView = null;
        FontUtils.clearCache();
    }

    /**
     * Glide's disk cache is cleared on a worker thread with the activity captured first, because
     * that call must not run on the main thread; memory is cleared on the main thread, and
     * OutOfMemoryError is only logged.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            final Activity activity = getActivity();
            // Disk cache is cleared off the main thread
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Glide.get(activity).clearDiskCache();
                                Thread.sleep(100);

                            } catch (InterruptedException e) {
                                new ErrorLogger().log(e, "Exception");
                                e.printStackTrace();
                            }
                        }
                    }
            ).start();
            Glide.get(getActivity()).clearMemory();

        } catch (OutOfMemoryError | Exception e) {
            new ErrorLogger().log(e, "Exception");
            e.printStackTrace();
        }
        FontUtils.clearCache();
    }
}
