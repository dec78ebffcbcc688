/*
 * Shows a grid of backgrounds from FontUtils.BACKGROUNDS and sends the chosen one to the host
 * activity through onImageConfigured with the kind "Background". Locked entries open
 * PremiumActivity for a result under request code 9999. onActivityResult then applies the
 * remembered selectedItem if the app reports a purchase or the returned intent carries the reward
 * flag. Tearing down the view or the fragment clears the Glide caches and the FontUtils cache.
 */
package app.dorratra.fragments;

import ui.adapter.ImageGridAdapter;

import listeners.ItemSelectListener;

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

import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.main.DorraTraApplication;
import com.dorvinia.dorratra.main.PosterActivity;
import com.dorvinia.dorratra.main.PremiumActivity;
import com.dorvinia.dorratra.utility.FontUtils;

import logging.ErrorLogger;

/**
 * Grid of backgrounds named by FontUtils.BACKGROUNDS. Positions 0 to 11 apply directly.
 */
public class BackgroundFragment extends Fragment {

    /**
     * Last tapped background name, kept between the click and onActivityResult so the same item is
     * applied when PremiumActivity returns.
     */
    private String selectedItem;
    ItemSelectListener listener;
    /**
     * Stays null when the application is not a DorraTraApplication, so every purchase check tests
     * it for null first.
     */
    private DorraTraApplication app = null;
    private GridView gridView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts results from PremiumActivity (9999) and from
        // PosterActivity.selectImageRequestCode; a cancelled result or any other code applies
        // nothing.
        if (resultCode == Activity.RESULT_OK && (requestCode == 9999 || requestCode ==  PosterActivity.selectImageRequestCode)) {
            // A purchase alone is enough here, whatever the returned intent holds.
            if (app != null && app.hasAnyPurchase()) {
                listener.onImageConfigured(selectedItem, "Background", "", null, null,"",0, "" ,"hideVideo", false);
            }else{
                if(data != null) {
                    // A missing extra reads as false, so a result without the reward flag leaves
                    // the background unchanged.
                    boolean isGetRewarded = data.getBooleanExtra("isGetRewarded", false);
                    if (isGetRewarded) {
                        listener.onImageConfigured(selectedItem, "Background", "", null, null, "", 0, "", "hideVideo", false);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background, container, false);

        // The same preferences are handed to ImageGridAdapter and read on click for the
        // "afterDateInstalling" unlock.
        prefs = getActivity().getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        if (getActivity() != null && getActivity().getApplication() instanceof DorraTraApplication) {
            app = (DorraTraApplication) getActivity().getApplication();
        }
        // The host activity must implement ItemSelectListener, or this cast throws
        // ClassCastException.
        listener = (ItemSelectListener) getActivity();

        gridView = view.findViewById(R.id.bg_gridview);
        ImageGridAdapter imageAdapter = new ImageGridAdapter(getActivity(), app, FontUtils.BACKGROUNDS, prefs);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The grid position indexes BACKGROUNDS directly, so the adapter must show the
                // array in the same order.
                selectedItem = FontUtils.BACKGROUNDS[position];
                // Items after the first twelve need a purchase or a rewarded video
                if (position > 11) {
                    // Either a purchase or the stored "afterDateInstalling" flag unlocks the item;
                    // with neither, tapping position 12 opens PremiumActivity instead.
                    if ((app != null && app.hasAnyPurchase()) || prefs.getBoolean("afterDateInstalling", false) ) {
                        listener.onImageConfigured(selectedItem, "Background", "", null, null,"",0,"","hideVideo", false);
                    } else {
                        Intent premiumIntent = new Intent(getActivity(), PremiumActivity.class);
                        premiumIntent.putExtra("showRewardVideoDialog",true);
                        // These extras ask PremiumActivity to open its reward dialog for the
                        // background type.
                        premiumIntent.putExtra("rewardVideoDialogType", PremiumActivity.RewardDialogType.BACKGROUND);
                        // Started from the fragment, so the result comes back to this fragment's
                        // onActivityResult with the same selectedItem.
                        startActivityForResult(premiumIntent, 9999);
                    }
                } else {
                    listener.onImageConfigured(selectedItem, "Background", "", null, null,"",0,"","hideVideo", false);
                }
            }
        });

        return view;
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        gridView = null;
        FontUtils.clearCache();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        try{
            // Held in a final local so the anonymous Runnable can reach it from the worker thread.
            final Activity activity = getActivity();
            // Disk cache is cleared off the main thread, memory cache on it
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        com.bumptech.glide.Glide.get(activity).clearDiskCache();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        new ErrorLogger().log(e,"Exception");
                        e.printStackTrace();
                    }
                }});
            t.start();
            // Glide clears its memory cache on the main thread, so this call stays outside the
            // worker thread.
            com.bumptech.glide.Glide.get(getActivity()).clearMemory();
        }catch (OutOfMemoryError e){
            new ErrorLogger().log(e,"Exception");
            e.printStackTrace();
        }catch (Exception e){
            new ErrorLogger().log(e,"Exception");
            e.printStackTrace();
        }
        // Also called from onDestroy, so the cache is emptied both when the view goes and when the
        // fragment goes.
        FontUtils.clearCache();
    }
}
