/*
 * Hosts five picker pages (background, texture, photo, gradient, color) in a ViewPager that is
 * kept in step with a MaterialTabHost, and returns whatever the user picks to the calling
 * activity. Incoming intent extras choose the starting page and seed the gradient page's
 * arguments. A page reports its choice through onImageConfigured, which stores it in fields and
 * packs them into the result bundle. A photo instead goes through CropActivity with request code
 * 4, and onActivityResult answers that. onCreate must set window features before setContentView,
 * add the tabs, and only then call setupViewPager.
 */
package com.dorvinia.dorratra.main;

import logging.ErrorLogger;

import listeners.ItemSelectListener;

import fragments.GradientFragment;
import app.dorratra.fragments.ColorPickerFragment;
import app.dorratra.fragments.ImagePickerFragment;
import app.dorratra.fragments.TextureFragment;
import app.dorratra.fragments.BackgroundFragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.utility.FixedDurationScroller;
import com.dorvinia.dorratra.utility.FontUtils;
import com.dorvinia.dorratra.utility.ScalePageTransformer;

import util.BitmapLoader;

import it.neokree.materialtabs.MaterialTabHost;

import java.lang.reflect.Field;
import java.util.ArrayList;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabListener;

// lets the user pick a background, texture, photo, gradient or color and returns it as the result
public class SelectImageActivity extends AppCompatActivity implements MaterialTabListener,View.OnClickListener, ItemSelectListener {

    /**
     * Static, so the value is shared by every instance; it is overwritten from the "hex" extra and
     * becomes null when the extras lack that key.
     */
    public static String hexColor="";
    private Typeface tabTypeface=null,headerTypeface=null;
    private MaterialTabHost tabHost;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private String backgroundName, profile;
    private String color="";
    private GradientDrawable.Orientation gradientOrientation;
    /**
     * The saved* fields carry the gradient that arrived in the intent into the gradient page,
     * while gradientOrientation and colors hold what the user picks and go back out.
     */
    private GradientDrawable.Orientation savedOrientation;
    private boolean updateStickerAndWatermark=false;
    private int[] colors = null;
    private int[] savedColors = null;
    private String typeGradient="";
    /**
     * Read from the extras and handed to the gradient page, then overwritten by onImageConfigured
     * before it is returned.
     */
    private int progRadious=0;


    /**
     * The keys here must match the ones setupViewPager reads and the gradient page receives, for
     * example "orintation" and "prog_radious", so that a returned gradient can be fed back in
     * unchanged.
     */
    private void finishWithResult(String ratio){
        Bundle conData = new Bundle();
        conData.putString("ratio", ratio);
        conData.putString("backgroundName", backgroundName);
        conData.putString("profile", profile);
        conData.putString("color", color);
        conData.putString("typeGradient", typeGradient);
        conData.putIntArray("colorArr", colors);
        conData.putSerializable("orintation", gradientOrientation);
        conData.putInt("prog_radious", progRadious);

        conData.putBoolean("updateStickerAndWatermark",updateStickerAndWatermark);

        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(RESULT_OK, intent);
        finish();

    }

    // replaces the ViewPager's private scroller through reflection
    private void setupScroller() {
        try {
            Field scroller;
            // "mScroller" is a private ViewPager field; if it cannot be found or set, the catch
            // below logs the error and the pager keeps its default scroller.
            scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewPager, new FixedDurationScroller(viewPager.getContext()));
        } catch (Exception e) {
            new ErrorLogger().log(e, "Exception");

            e.printStackTrace();
            Log.e("texting", "error of change scroller ", e);
        }
    }

    private void setupViewPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);

        Bundle extras = getIntent().getExtras();

        // Without extras, the pager stays on page 0 and the gradient fields keep their defaults
        // (null arrays, an empty type, a radius of 0).
        if (extras != null) {
            hexColor = extras.getString("hex");
            savedColors = extras.getIntArray("colorArr");
            typeGradient = extras.getString("typeGradient");
            // A missing key gives null here, which the gradient page then receives as its
            // orientation.
            savedOrientation = (GradientDrawable.Orientation) extras.get("orintation");
            progRadious = extras.getInt("prog_radious");

            // Values 0 to 4 select the page with the same index; a missing key (default 0) or any
            // other value, such as 7, selects page 0.
            if(extras.getInt("tabposition",0)==0){
                viewPager.setCurrentItem(0, true);//tab background
            }else if(extras.getInt("tabposition",0)==1){
                viewPager.setCurrentItem(1, true);//tab texture
            }else if(extras.getInt("tabposition",0)==2){
                viewPager.setCurrentItem(2, true);//tab photo
            }else if(extras.getInt("tabposition",0)==3){
                viewPager.setCurrentItem(3, true);//tab gradient
            }else if(extras.getInt("tabposition",0)==4){
                viewPager.setCurrentItem(4, true);//tab color
            }else{
                viewPager.setCurrentItem(0, true);
            }

        }

        // Passing true draws the pages in reverse order while ScalePageTransformer scales them.
        viewPager.setPageTransformer(true, new ScalePageTransformer());
        setupScroller();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position,float positionOffset, int positionOffsetPixels) {
                // The tab indicator follows every scroll callback. During a forward swipe from 2
                // to 3, position stays 2 until page 3 fully settles; a backward swipe from 3 to 2
                // reports 2 at once.
                tabHost.setSelectedNavigationItem(position);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Apply the system bar insets as padding to the given view,
     * only when both the top and the bottom inset are greater than zero.
     */
    private static androidx.core.view.WindowInsetsCompat applyWindowInsetPadding(
            android.view.View v, androidx.core.view.WindowInsetsCompat insets) {
        androidx.core.graphics.Insets bars =
                insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars());
        // Only apply valid insets (> 0)
        if (bars.top > 0 && bars.bottom > 0) {
            // This replaces all four paddings, so the fixed 24dp/16dp padding set in onCreate
            // stays only while either inset is zero. The insets are returned without being
            // consumed, so child views still receive them.
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        }
        return insets;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Common: set nav bar color
        android.view.Window window = getWindow();
        // The navigation bar colour is applied on every API level; only the following branch
        // differs by version.
        window.setNavigationBarColor(
                androidx.core.content.ContextCompat.getColor(this, R.color.colorTransparentBlack));

        // On API 35 and later the window draws edge to edge and relies on inset padding; earlier
        // versions use a plain fullscreen window instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // draw edge-to-edge behind the system bars
            androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(
                    androidx.core.content.ContextCompat.getColor(this, R.color.colorViolet));
            androidx.core.view.WindowInsetsControllerCompat insetsController =
                    new androidx.core.view.WindowInsetsControllerCompat(window, window.getDecorView());
            insetsController.setAppearanceLightStatusBars(true);
            insetsController.setAppearanceLightNavigationBars(true);
        } else {
            // requestWindowFeature has to run before setContentView below, or the framework
            // throws.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_select_image);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View topBar = findViewById(R.id.appBar);
            // This padding (24dp top, 16dp bottom) is a fallback until the inset listener receives
            // non-zero top and bottom bars.
            topBar.setPadding(0,
                    util.DisplayUtils.dpToPx(this, 24.0f), 0,
                    util.DisplayUtils.dpToPx(this, 16.0f));
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(topBar,
                    (v, windowInsets) -> applyWindowInsetPadding(v, windowInsets));
            // Asks for an inset pass now, so the listener runs without waiting for the next system
            // change.
            androidx.core.view.ViewCompat.requestApplyInsets(topBar);
        }

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        tabTypeface = FontUtils.getTypeface(this);
        headerTypeface = FontUtils.getHeaderTypeface(this);

        tabHost = findViewById(R.id.materialTabHost);
        viewPager = findViewById(R.id.pager);

        // The tabs are added in the same order as the adapter's pages (0 to 4), because
        // onTabSelected maps a tab's position straight to a page index.
        MaterialTab tabBackground = new MaterialTab(this, false);
        MaterialTab tabTexture = new MaterialTab(this, false);
        MaterialTab tabPhoto = new MaterialTab(this, false);
        MaterialTab tabGradient = new MaterialTab(this, false);
        MaterialTab tabColor = new MaterialTab(this, false);

        tabHost.addTab(tabBackground.setTabListener(this));
        tabHost.addTab(tabTexture.setTabListener(this));
        tabHost.addTab(tabPhoto.setTabListener(this));
        tabHost.addTab(tabGradient.setTabListener(this));
        tabHost.addTab(tabColor.setTabListener(this));

        try {
            // the tab label is reached through the tab's private text field
            Field f = MaterialTab.class.getDeclaredField("text");
            // The field is private, so access must be opened first; if the field is absent, the
            // catch logs the error and the tabs keep no label.
            f.setAccessible(true);

            ((TextView) f.get(tabBackground)).setText(getResources().getString(R.string.str_background));
            ((TextView) f.get(tabTexture)).setText(getResources().getString(R.string.str_texture));
            ((TextView) f.get(tabPhoto)).setText(getResources().getString(R.string.str_photo));
            ((TextView) f.get(tabGradient)).setText(getResources().getString(R.string.str_gradient));
            ((TextView) f.get(tabColor)).setText(getResources().getString(R.string.str_color));

            ((TextView) f.get(tabBackground)).setTypeface(tabTypeface, Typeface.BOLD);
            ((TextView) f.get(tabTexture)).setTypeface(tabTypeface, Typeface.BOLD);
            ((TextView) f.get(tabPhoto)).setTypeface(tabTypeface, Typeface.BOLD);
            ((TextView) f.get(tabGradient)).setTypeface(tabTypeface, Typeface.BOLD);
            ((TextView) f.get(tabColor)).setTypeface(tabTypeface, Typeface.BOLD);

            ((TextView) f.get(tabBackground)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            ((TextView) f.get(tabTexture)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            ((TextView) f.get(tabPhoto)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            ((TextView) f.get(tabGradient)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            ((TextView) f.get(tabColor)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            
        } catch (Exception e) {
            new ErrorLogger().log(e, "Exception");
            e.printStackTrace();
        }

        TextView header=findViewById(R.id.header);
        header.setTypeface(headerTypeface);
        // This runs last because the page-change listener it installs writes to tabHost, which
        // must already be assigned.
        setupViewPager();
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        try{
            if (viewPager != null) {
                // The null check covers callbacks that arrive after onDestroy has cleared
                // viewPager.
                viewPager.setCurrentItem(tab.getPosition(), true);
            }
        }catch(Exception ex){
            new ErrorLogger().log(ex, "Exception");
            ex.printStackTrace();
        }
    }

    @Override
    public void onTabReselected(MaterialTab tab) {
    }

    @Override
    public void onTabUnselected(MaterialTab tab) {
    }

    // receives the chosen background from the tab fragments and returns it as the result
    @Override
    public void onImageConfigured(String backgroundName, String profile,String color,GradientDrawable.Orientation orientation,int[] colorArr,String typeGradient,int progRadious,String bold,String highLightColor,boolean updateStickerAndWatermark) {
            // The bold and highLightColor arguments are not stored, so they never reach the
            // result.
            this.backgroundName = backgroundName;
            this.profile = profile;
            this.color=color;
            this.updateStickerAndWatermark=updateStickerAndWatermark;
            this.colors=colorArr;
            this.gradientOrientation=orientation;
            this.typeGradient=typeGradient;
            this.progRadious=progRadious;
            // Every choice made on a page is returned with the fixed ratio "1:1".
            finishWithResult("1:1");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Every result goes through both BitmapLoader handlers before the crop check below,
        // whatever its request code.
        BitmapLoader.handleCameraResult(this, requestCode,
                resultCode, this, new ErrorLogger());
        BitmapLoader.handleGalleryResult(this, requestCode,
                resultCode, result, this, new ErrorLogger());
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 4 is the crop started in onCropRequested. Only "profile"="no" is returned,
                // so the background and colour keys are absent; a cancelled crop leaves this
                // activity open.
                case 4:
                    Bundle conData = new Bundle();
                    conData.putString("profile", "no");

                    Intent intent = new Intent();
                    intent.putExtras(conData);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

            }
        }
    }
    @Override
    public void onCropRequested(Uri uri) {
        // A null uri is ignored, so no crop screen opens.
        if (uri != null) {
            Intent intent = new Intent(SelectImageActivity.this, CropActivity.class);
            intent.setData(uri);
            intent.putExtra("value", "image");
            startActivityForResult(intent,4);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backButton) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // References are dropped after super.onDestroy so the views and typefaces can be
        // collected; callbacks that arrive later see null.
        super.onDestroy();
        try{
            tabHost=null;
            viewPager=null;
            tabTypeface=null;
            headerTypeface=null;
            pagerAdapter=null;
            FontUtils.clearCache();
        }catch(OutOfMemoryError | Exception ex){
            new ErrorLogger().log(ex, "Exception");
            ex.printStackTrace();
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for that
     * position yet. The gradient arguments are therefore read from the fields at that moment, not
     * when the adapter is built.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds one entry per page. The constructor pre-fills all five slots so that set(pos, ...)
         * in getItem has an index to replace; on an empty list it would throw
         * IndexOutOfBoundsException.
         */
        ArrayList fragments=new ArrayList();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            Fragment frag=new Fragment();
            // Five placeholders, matching getCount; all five slots share a single blank Fragment
            // until getItem replaces them.
            for(int i=0;i<5;i++){
                fragments.add(frag);
            }
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment frag = null;

            // getCount keeps pos within 0 to 4, so frag is never left null here.
            if (pos == 0) {
                frag = new BackgroundFragment();
            } else if (pos == 1) {
                frag = new TextureFragment();
            } else if (pos == 2) {
                frag= new ImagePickerFragment();
            } else if (pos == 3) {
                frag= new GradientFragment();
                // Only the gradient page receives arguments: the incoming type, colours,
                // orientation and radius, under the same keys used by finishWithResult.
                Bundle args = new Bundle();
                args.putString("typeGradient",typeGradient);
                args.putIntArray("colorArr",savedColors);
                args.putSerializable("orintation", savedOrientation);
                args.putInt("prog_radious",progRadious);
                frag.setArguments(args);
            } else if (pos == 4) {
                frag = new ColorPickerFragment();
            }

            fragments.set(pos,frag);
            return frag;
        }

        @Override
        public int getCount() {
            // Must stay equal to the five tabs added in onCreate and to the branches in getItem.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 to 4 give the same labels set on the tabs in onCreate; any other
            // position gives an empty title.
            return position == 0 ? getResources().getString(R.string.str_background) :
                    position == 1 ? getResources().getString(R.string.str_texture) :
                                    (position == 2 ? getResources().getString(R.string.str_photo) : (position==3?getResources().getString(R.string.str_gradient):(position==4?getResources().getString(R.string.str_color):""))
                    );
        }
    }

}
