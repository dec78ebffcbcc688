/*
 * Lets the user pick a color by touching a bitmap held in the static
 * PosterActivity.pickColorBitmap, and reports the choice through the static
 * PosterActivity.instance callback. onCreate reads the "way", "visiPosition" and "color" extras
 * and shows the bitmap. It then installs a touch listener that, on down and move, maps the touch
 * to a bitmap pixel with toBitmapPixel and paints the swatch with that pixel's color. The result
 * button sends selectedColor to the callback, while close and back send 0. Both static values are
 * read in onCreate, so PosterActivity must set them before this screen starts, or nothing is
 * reported.
 */
package com.dorvinia.dorratra.main;

import logging.ErrorLogger;

import listeners.ResultCallback;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.utility.FontUtils;
import com.dorvinia.dorratra.utility.ImageUtils;

import util.DisplayUtils;

public class PickColorImageActivity extends AppCompatActivity {

    float windowWidth, contentHeight;
    int toolbarHeight;

    ResultCallback resultCallback;

    String way;

    float touchX, touchY;
    /**
     * The white start value never shows: onCreate replaces it with the "color" extra, which
     * defaults to 0 (transparent) when absent.
     */
    int selectedColor =  Color.WHITE;

    /**
     * Passed back unchanged with every result, together with way, so the receiver can match the
     * result to its request.
     */
    int visiPosition =0;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (resultCallback != null){
            // Back and close both report color 0 with the original way and visiPosition, whatever
            // was touched before.
            resultCallback.onColorPicked(0, way, visiPosition);
        }
        finish();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.background));
        // On Android 15 and up the window draws edge to edge and the insets listener below pads
        // the root. Older versions get a plain full-screen window, and requestWindowFeature must
        // run before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(window,false);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.windowBackground));
            WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, window.getDecorView());
            controller.setAppearanceLightStatusBars(true);
            controller.setAppearanceLightNavigationBars(true);
        }
        else {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_pick_color_image);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View root = findViewById(R.id.main_layout);
            // This dp padding stays in effect unless applyInsetsPadding later sees both a top and
            // a bottom system-bar inset.
            root.setPadding(0, DisplayUtils.dpToPx(this,24.0F), 0, DisplayUtils.dpToPx(this,16.0F));
            ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> applyInsetsPadding(view, insets));
            ViewCompat.requestApplyInsets(root);
        }

        resultCallback = PosterActivity.instance;
        way = getIntent().getStringExtra("way");
        visiPosition = getIntent().getIntExtra("visiPosition",0);
        selectedColor = getIntent().getIntExtra("color",0);

        Size windowSize = ImageUtils.getWindowSizeWithoutInset(this);
        windowWidth = windowSize.getWidth();
        // A fixed pixel count, not dp, taken from the window height.
        toolbarHeight = 55;
        contentHeight = windowSize.getHeight() - toolbarHeight;

        final ImageView mainImage = findViewById(R.id.main_image);
        final View result = findViewById(R.id.result);
        final View close = findViewById(R.id.close);
        TextView titleText = findViewById(R.id.title_text);

        titleText.setTypeface(FontUtils.getTitleTypeface(this));

        mainImage.setImageBitmap(PosterActivity.pickColorBitmap);
        final ImageView swatch = findViewById(R.id.color);
        swatch.setBackgroundColor(selectedColor);
        // Returning true for every event, including ACTION_DOWN, keeps the view receiving the
        // following MOVE events of the gesture.
        mainImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        touchX = event.getX();
                        touchY = event.getY();

                        try {
                            // The touch is mapped to the bitmap's pixel. Outside the bitmap,
                            // getPixel throws IllegalArgumentException.
                            int[] point = toBitmapPixel(mainImage, touchX, touchY);
                            selectedColor = PosterActivity.pickColorBitmap.getPixel(point[0], point[1]);

                            swatch.setBackgroundColor(selectedColor);

                        } catch (IllegalArgumentException e) {
                            new ErrorLogger().log(e, "Exception");
                            e.printStackTrace();
                            // After a failed read, selectedColor becomes 0 and the swatch shows it.
                            selectedColor = 0;
                            swatch.setBackgroundColor(selectedColor);
                        }

                        break;
                    // This branch catches any Exception rather than only IllegalArgumentException,
                    // and resets to 0 the same way.
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();

                        try {
                            int[] point = toBitmapPixel(mainImage, touchX, touchY);
                            selectedColor = PosterActivity.pickColorBitmap.getPixel(point[0], point[1]);

                            swatch.setBackgroundColor(selectedColor);

                        } catch (Exception e) {
                            new ErrorLogger().log(e, "Exception");
                            e.printStackTrace();
                            selectedColor = 0;
                            swatch.setBackgroundColor(selectedColor);
                        }

                        break;
                    // Lifting the finger keeps whatever color the last down or move produced.
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return true;
            }
        });

        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultCallback != null){
                    // selectedColor may be 0 here if the last touch fell outside the bitmap.
                    resultCallback.onColorPicked(selectedColor, way,visiPosition);
                }
                finish();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    /** A touch on the image maps back, through the inverse of its image matrix, to the bitmap pixel under it. */
    private static int[] toBitmapPixel(ImageView image, float x, float y) {
        Matrix inverse = new Matrix();
        image.getImageMatrix().invert(inverse);
        // Padding is removed first because the image matrix maps bitmap coordinates into the area
        // inside the padding. With paddingLeft 10 and a matrix scaling by 2, a touch at x 50
        // becomes 40 and then 20. If the matrix cannot be inverted, inverse stays the identity and
        // the point passes through unscaled.
        float[] point = {x - image.getPaddingLeft(), y - image.getPaddingTop()};
        inverse.mapPoints(point);
        // The cast truncates toward zero, so a point just left of or above the bitmap, such as
        // -0.5, becomes pixel 0 instead of failing. Points at or past the width or height still
        // make getPixel throw.
        return new int[]{(int) point[0], (int) point[1]};
    }

    private static WindowInsetsCompat applyInsetsPadding(View v, WindowInsetsCompat insets) {
        Insets sys = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        int top    = sys.top;     // statusBarHeight + possible extra
        int bottom = sys.bottom;  // navigationBarHeight + possible extra

        // When either inset is 0, the dp padding set in onCreate is kept as it was.
        if (top > 0 && bottom > 0) {
            v.setPadding(sys.left, top, sys.right, bottom);
        }

        // Return insets to allow the system to handle IME and other cases
        return insets;
    }
}
