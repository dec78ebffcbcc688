/*
 * Loads the image named by the launching Intent's data URI, shows it in a crop view and hands the
 * cropped bitmap back through a static field. onCreate sets up the system bars according to API
 * level and sizes the bitmap to the window minus a fixed strip. It also reads the "value" extra to
 * choose a mode: "image" locks a 1:1 crop and hides every ratio choice, while "sticker" keeps
 * them. The ratio buttons switch the crop view between free and fixed aspect ratios. Done crops
 * the image, stores it, then sets RESULT_OK in image mode or notifies the PosterListener
 * otherwise, and closes.
 */
package com.dorvinia.dorratra.main;

import logging.ErrorLogger;

import listener.PosterListener;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.dorvinia.dorratra.R;
import com.edmodo.cropper.CropImageView;
import com.dorvinia.dorratra.utility.ImageUtils;
import com.dorvinia.dorratra.utility.FontUtils;

import util.BitmapLoader;
import util.DisplayUtils;

public class CropActivity extends AppCompatActivity {

	/**
	 * Set in onDoneClick to the cropped bitmap, or to null when cropping yields null; being
	 * static, it outlives this activity and is the only carrier of the crop result, since no
	 * Intent data is returned.
	 */
	public static Bitmap croppedResult;
	
	Button doneButton, freeRatioButton, ratio11Button, ratio12Button, ratio21Button, ratio23Button,
		   ratio32Button, ratio34Button, ratio35Button, ratio43Button, ratio45Button, ratio47Button,
			ratio53Button, ratio54Button, ratio56Button, ratio57Button, ratio916Button, ratio169Button;
	
	CropImageView cropView;
	RelativeLayout topLayout, bottomLayout, overlayLayout;
	
	Bitmap currentBitmap;
	
	TextView titleView;
	
	Animation showAnimation, hideAnimation;
	
	PosterListener posterListener;
	
	Typeface buttonTypeface, titleTypeface;
	
	/**
	 * Holds "image" or "sticker", copied from the "value" extra in onCreate and checked in
	 * onDoneClick to pick how the result is delivered.
	 */
	String mode;
	
	/**
	 * Pads the view by the system-bar insets only when both the top and bottom insets are
	 * positive; otherwise the padding set in onCreate stays. The insets are returned unconsumed,
	 * so child views still receive them.
	 */
	private static WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
		Insets innerPadding = insets.getInsets(WindowInsetsCompat.Type.systemBars());
		if (innerPadding.top > 0 && innerPadding.bottom > 0){
			v.setPadding(innerPadding.left, innerPadding.top, innerPadding.right, innerPadding.bottom);
		}
		return insets;
	}
	/**
	 * Time in ms from SystemClock.elapsedRealtime of the last accepted done click; canClick reads
	 * and updates it.
	 */
	private long lastClickTime = 0;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.setNavigationBarColor(ContextCompat.getColor(this, R.color.dark_navigation));
		// Below API 35 the title bar is removed and the window goes fullscreen; from API 35 the
		// content draws edge to edge behind light bars with dark icons.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else {
			WindowCompat.setDecorFitsSystemWindows(window, false);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.light_status_bar));
			// Dark system bar icons on the light bars
			WindowInsetsControllerCompat windowInsetsController =
					new WindowInsetsControllerCompat(window, window.getDecorView());
			windowInsetsController.setAppearanceLightStatusBars(true);
			windowInsetsController.setAppearanceLightNavigationBars(true);
		}
		
		// Must come after requestWindowFeature, which throws if called once content has been set.
		setContentView(R.layout.activity_crop);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			View toolbar = findViewById(R.id.toolbar);
			// Baseline padding of 24 dp top and 16 dp bottom that stays in place until
			// applyWindowInsets replaces it with real inset values.
			toolbar.setPadding(0, DisplayUtils.dpToPx(this, 24), 0, DisplayUtils.dpToPx(this, 16));
            ViewCompat.setOnApplyWindowInsetsListener(toolbar, CropActivity::applyWindowInsets);
			// Asks for an inset pass so the listener runs for the current bars, not only on later
			// changes.
			ViewCompat.requestApplyInsets(toolbar);
		}
		
		Size size = ImageUtils.getWindowSizeWithoutInset(this);
		
		float maxBitmapWidth = size.getWidth();
		// The height budget drops a fixed 105 dp. For example, a 1080 x 2340 px window at density
		// 3 gives 2340 - 315, so the bitmap limits are 1080 x 2025.
		float maxBitmapHeight = size.getHeight() - DisplayUtils.dpToPx(this, 105);
		
		// Taken from a static on PosterActivity and may be null; onDoneClick checks it before use.
		posterListener = PosterActivity.instance;
		
		topLayout = findViewById(R.id.top_layout);
		bottomLayout = findViewById(R.id.bottom_layout);
		overlayLayout = findViewById(R.id.overlay_layout);
		overlayLayout.setVisibility(View.INVISIBLE);
		
		cropView = findViewById(R.id.cropView);
		doneButton = findViewById(R.id.doneButton);
		freeRatioButton = findViewById(R.id.freeRatioButton);
		ratio11Button = findViewById(R.id.ratio11Button);
		ratio12Button = findViewById(R.id.ratio12Button);
		ratio21Button = findViewById(R.id.ratio21Button);
		ratio23Button = findViewById(R.id.ratio23Button);
		ratio32Button = findViewById(R.id.ratio32Button);
		ratio34Button = findViewById(R.id.ratio34Button);
		ratio35Button = findViewById(R.id.ratio35Button);
		ratio43Button = findViewById(R.id.ratio43Button);
		ratio45Button = findViewById(R.id.ratio45Button);
		ratio47Button = findViewById(R.id.ratio47Button);
		ratio53Button = findViewById(R.id.ratio53Button);
		ratio54Button = findViewById(R.id.ratio54Button);
		ratio56Button = findViewById(R.id.ratio56Button);
		ratio57Button = findViewById(R.id.ratio57Button);
		ratio916Button = findViewById(R.id.ratio916Button);
		ratio169Button = findViewById(R.id.ratio169Button);
		
		titleView = findViewById(R.id.titleText);

		showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show);
		hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide);
		
		// The overlay is made visible and started with the show animation once the views are
		// bound.
		overlayLayout.setVisibility(View.VISIBLE);
		overlayLayout.startAnimation(showAnimation);
		
		buttonTypeface = FontUtils.getButtonTypeface(this);
		titleTypeface = FontUtils.getTitleTypeface(this);
		
		// Only the title and the free and 1:1 buttons get the loaded typefaces.
		titleView.setTypeface(titleTypeface, Typeface.BOLD);
		freeRatioButton.setTypeface(buttonTypeface, Typeface.BOLD);
		ratio11Button.setTypeface(buttonTypeface, Typeface.BOLD);
		
		// In image mode the crop is fixed at 1:1 and all 17 ratio choices, including free, are
		// hidden so the user cannot change it. In sticker mode all of them stay available.
		if(getIntent().getExtras().getString("value").equals("image")) {
			mode = "image";
			cropView.setFixedAspectRatio(true);
			cropView.setAspectRatio(1, 1);
			
			freeRatioButton.setVisibility(View.GONE);
			ratio11Button.setVisibility(View.GONE);
			ratio12Button.setVisibility(View.GONE);
			ratio21Button.setVisibility(View.GONE);
			ratio23Button.setVisibility(View.GONE);
			ratio32Button.setVisibility(View.GONE);
			ratio34Button.setVisibility(View.GONE);
			ratio35Button.setVisibility(View.GONE);
			ratio43Button.setVisibility(View.GONE);
			ratio45Button.setVisibility(View.GONE);
			ratio47Button.setVisibility(View.GONE);
			ratio53Button.setVisibility(View.GONE);
			ratio54Button.setVisibility(View.GONE);
			ratio56Button.setVisibility(View.GONE);
			ratio57Button.setVisibility(View.GONE);
			ratio916Button.setVisibility(View.GONE);
			ratio169Button.setVisibility(View.GONE);
		}else if(getIntent().getExtras().getString("value").equals("sticker")) {
			mode = "sticker";
		}

		Uri bmpUri = getIntent().getData();

		try {
			// Decoding receives the width and height budget computed above.
			currentBitmap = BitmapLoader.decodeBitmap(this, bmpUri, maxBitmapWidth, maxBitmapHeight, new ErrorLogger());
			// Upscales only when the bitmap is smaller on both axes. For example, 500 x 400 inside
			// 1080 x 2025 is scaled, but 1200 x 400 is left as is.
			if (currentBitmap != null && maxBitmapWidth > currentBitmap.getWidth() && maxBitmapHeight > currentBitmap.getHeight()) {
				// Scale images smaller than the available area up to it
				currentBitmap = BitmapLoader.scaleBitmap(currentBitmap, (int) maxBitmapWidth, (int) maxBitmapHeight, new ErrorLogger());
			}
		}catch (Exception e){
			new ErrorLogger().log(e, "Exception");
			e.printStackTrace();
		}

		// With no bitmap the user sees a toast and the activity finishes. finish does not end
		// onCreate, so the click listeners below are still attached.
		if (currentBitmap != null){
			cropView.setImageBitmap(currentBitmap);
		}else {
			Toast.makeText(this, getResources().getString(R.string.bitmap_loader_error), Toast.LENGTH_SHORT).show();
			finish();
		}

		findViewById(R.id.closeButton).setOnClickListener(view -> onCloseClick(view));

		doneButton.setOnClickListener(view -> onDoneClick(view));

		freeRatioButton.setOnClickListener(view -> onFreeRatioClick(view));

		ratio11Button.setOnClickListener(view -> onRatio11Click(view));
    	
    	ratio12Button.setOnClickListener(view -> onRatio12Click(view));
		ratio21Button.setOnClickListener(view -> onRatio21Click(view));
		ratio23Button.setOnClickListener(view -> onRatio23Click(view));
		ratio32Button.setOnClickListener(view -> onRatio32Click(view));
		ratio34Button.setOnClickListener(view -> onRatio34Click(view));
		ratio35Button.setOnClickListener(view -> onRatio35Click(view));
		ratio43Button.setOnClickListener(view -> onRatio43Click(view));
		ratio45Button.setOnClickListener(view -> onRatio45Click(view));
		ratio47Button.setOnClickListener(view -> onRatio47Click(view));
		ratio53Button.setOnClickListener(view -> onRatio53Click(view));
		ratio54Button.setOnClickListener(view -> onRatio54Click(view));
		ratio56Button.setOnClickListener(view -> onRatio56Click(view));
		ratio57Button.setOnClickListener(view -> onRatio57Click(view));
		ratio916Button.setOnClickListener(view -> onRatio916Click(view));
		ratio169Button.setOnClickListener(view -> onRatio169Click(view));
	}
	
	private void onCloseClick(View view) {
    	finish();
	}

	/**
	 * Guarded by canClick so rapid taps crop only once. croppedResult is assigned even when the
	 * crop is null. In that case neither branch runs, and the result code stays at its default of
	 * RESULT_CANCELED before finish.
	 */
	private void onDoneClick(View view) {
		if (canClick()) {
			Log.i("Poster_Image","Cropping Done:");
			currentBitmap = cropView.getCroppedImage();
			croppedResult = currentBitmap;

			if(currentBitmap != null) {

				// Image mode only signals RESULT_OK; the bitmap itself is read from croppedResult.
				if(mode.equals("image")) {
					Log.i("Poster_Image","Result OK:");
					setResult(RESULT_OK);
				}
				else {
					if(posterListener != null)
						posterListener.onCropDone();
				}
			}
			finish();
		}
	}

	/**
	 * Unlocks the crop frame so the user can drag it to any shape.
	 */
	private void onFreeRatioClick(View view) {
    	cropView.setFixedAspectRatio(false);
	}

	/**
	 * Each ratio handler first locks the ratio, then passes width and height to the crop view. For
	 * example, 1, 2 gives a frame twice as tall as it is wide.
	 */
	private void onRatio11Click(View view) {
    	cropView.setFixedAspectRatio(true);
    	cropView.setAspectRatio(1, 1);
	}

	private void onRatio12Click(View view) {
    	cropView.setFixedAspectRatio(true);
    	cropView.setAspectRatio(1, 2);
	}

	private void onRatio21Click(View view) {
    	cropView.setFixedAspectRatio(true);
    	cropView.setAspectRatio(2, 1);
	}

	private void onRatio23Click(View view) {
    	cropView.setFixedAspectRatio(true);
    	cropView.setAspectRatio(2, 3);
	}

	private void onRatio32Click(View view) {
    	cropView.setFixedAspectRatio(true);
    	cropView.setAspectRatio(3, 2);
	}

	private void onRatio34Click(View view) {
    	cropView.setFixedAspectRatio(true);
    	cropView.setAspectRatio(3, 4);
	}

	private void onRatio35Click(View view) {
    	cropView.setFixedAspectRatio(true);
    	cropView.setAspectRatio(3, 5);
	}

	private void onRatio43Click(View view) {
    	cropView.setFixedAspectRatio(true);
    	cropView.setAspectRatio(4, 3);
	}

	private void onRatio45Click(View view) {
    	cropView.setFixedAspectRatio(true);
    	cropView.setAspectRatio(4, 5);
	}

	private void onRatio47Click(View view) {
    	cropView.setFixedAspectRatio(true);
    	cropView.setAspectRatio(4, 7);
	}

	private void onRatio53Click(View view) {
    	cropView.setFixedAspectRatio(true);
    	cropView.setAspectRatio(5, 3);
	}

	private void onRatio54Click(View view) {
    	cropView.setFixedAspectRatio(true);
    	cropView.setAspectRatio(5, 4);
	}

	private void onRatio56Click(View view) {
    	cropView.setFixedAspectRatio(true);
    	cropView.setAspectRatio(5, 6);
	}

	private void onRatio57Click(View view) {
    	cropView.setFixedAspectRatio(true);
    	cropView.setAspectRatio(5, 7);
	}

	/**
	 * 9 wide by 16 tall, which gives a portrait frame.
	 */
	private void onRatio916Click(View view) {
    	cropView.setFixedAspectRatio(true);
    	cropView.setAspectRatio(9, 16);
	}

	/**
	 * 16 wide by 9 tall, which gives a landscape frame.
	 */
	private void onRatio169Click(View view) {
    	cropView.setFixedAspectRatio(true);
    	cropView.setAspectRatio(16, 9);
	}

	/**
	 * Accepts a click only if at least 1500 ms have passed since the last accepted one, and a
	 * rejected click does not reset the timer. For example, clicks at 10000, 11000 and 11600 ms
	 * are accepted, rejected and accepted (11600 - 10000 = 1600).
	 */
	private boolean canClick(){
		if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
			return false;
		}
		lastClickTime = SystemClock.elapsedRealtime();
		return true;
	}
}
