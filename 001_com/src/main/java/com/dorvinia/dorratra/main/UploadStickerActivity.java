/*
 * Lets a user pick a logo image, previews it as a square sticker with placeholder company and
 * tagline text, and uploads the image plus a JSON description of it. A sticker arrives either from
 * the gallery picker or as the first PNG of a folder passed in the "SelectedFolderPath" intent
 * extra; loadSticker decodes it, derives two colors with extractColors and draws the preview with
 * composeSticker and renderText. The three color fields are changed through a picker dialog, a
 * typed code or touch sampling, and the editing flags choose which one a change goes to. Each
 * change is mirrored into stickerInfo, so a sticker must be loaded before any color handler or the
 * upload form runs. Upload sends the file bytes first and the JSON second, and then
 * showResultDialog moves the file aside in folder mode and loads the next one.
 */
package com.dorvinia.dorratra.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.utility.FontUtils;
import com.reginald.editspinner.EditSpinner;

import com.dorvinia.dorratra.utility.ImageUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import network.UploadManager;

import yuku.ambilwarna.AmbilWarnaDialog;

public class UploadStickerActivity extends Activity
{
    /**
     * Metadata sent to the server as JSON once the image itself has been uploaded. Nothing in this
     * class assigns id, type, seq or the three flag fields after construction, so toJson always
     * sends 0, "NORMAL", 0 and "N" for them.
     */
    private class StickerInfo
    {
        private int id;
        private  String resId;
        private  String industry;
        private  String category;
        private String type = "NORMAL";
        private  int seq = 0;
        /**
         * Flags are kept as strings rather than booleans because they are put into the JSON
         * exactly as stored.
         */
        private String useAsBoundary = "N";
        private String initialsDesign = "N";
        private String useAsBadge = "N";
        /**
         * Set by loadSticker and by every color handler, primary and secondary as String.valueOf
         * of the ARGB int.
         */
        private String primaryColor;
        private String secondaryColor;
        private String backgroundColor;
        /**
         * Colon-separated "width:height:left:top:right:bottom" string from getBoundingRectString,
         * filled in by uploadSticker just before upload.
         */
        private String boundingRect;
        /**
         * Server-side path returned by the image upload callback; it stays null until that
         * callback runs.
         */
        private String resPath;
        /**
         * Status spinner value, "Paid" or "Free" as offered in onCreate.
         */
        private String stickerStatus;

        public StickerInfo() {
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getBoundingRect() {
            return boundingRect;
        }

        public String getCategory() {
            return category;
        }

        public int getId() {
            return id;
        }

        public String getIndustry() {
            return industry;
        }

        public String getInitialsDesign() {
            return initialsDesign;
        }

        public String getPrimaryColor() {
            return primaryColor;
        }

        public String getResId() {
            return resId;
        }

        public String getResPath() {
            return resPath;
        }

        public String getSecondaryColor() {
            return secondaryColor;
        }

        public int getSeq() {
            return seq;
        }

        public String getStickerStatus() {
            return stickerStatus;
        }

        public String getType() {
            return type;
        }

        public String getUseAsBadge() {
            return useAsBadge;
        }

        public String getUseAsBoundary() {
            return useAsBoundary;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setBoundingRect(String boundingRect) {
            this.boundingRect = boundingRect;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }

        public void setPrimaryColor(String primaryColor) {
            this.primaryColor = primaryColor;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

        public void setResPath(String resPath) {
            this.resPath = resPath;
        }

        public void setSecondaryColor(String secondaryColor) {
            this.secondaryColor = secondaryColor;
        }

        public void setStickerStatus(String stickerStatus) {
            this.stickerStatus = stickerStatus;
        }

        /**
         * Builds the JSON with fixed key names, which the receiving side reads. On Android,
         * putting a null value removes the key, so null fields (for example ResPath before the
         * image upload finishes) are left out of the JSON rather than sent as null. Returns null
         * if a JSONException occurs.
         */
        public String toJson()
        {
            String jsonString = null;
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("Id", getId());
                jsonObj.put("ResID", getResId());
                jsonObj.put("Industry", getIndustry());
                jsonObj.put("Category", getCategory());
                jsonObj.put("Type", getType());
                jsonObj.put("Seq", getSeq());
                jsonObj.put("UseAsBoundary", getUseAsBoundary());
                jsonObj.put("InitialsDesign", getInitialsDesign());
                jsonObj.put("UseAsBadge", getUseAsBadge());
                jsonObj.put("PrimaryColor", getPrimaryColor());
                jsonObj.put("SecondaryColor", getSecondaryColor());
                jsonObj.put("BackgroundColor", getBackgroundColor());
                jsonObj.put("BoundingRect", getBoundingRect());
                jsonObj.put("ResPath", getResPath());
                jsonObj.put("StickerStatus", getStickerStatus());
                jsonString = jsonObj.toString();
            }
            catch (JSONException jsonEx) {
                jsonEx.printStackTrace();
            }
            return jsonString;
        }
    }

    /**
     * Replaced with a fresh object on every loadSticker call, and null until the first one. The
     * color handlers and the upload button dereference it directly.
     */
    StickerInfo stickerInfo;

    String logTag = UploadStickerActivity.class.getSimpleName();

    /**
     * originalBitmap is the decoded, resized logo, used for touch sampling and the form preview;
     * resultBitmap is the composed preview shown in stickerImageView.
     */
    Bitmap originalBitmap;
    Bitmap resultBitmap;

    SharedPreferences preferences;

    /**
     * screenWidth is both sides of the square preview canvas. canvasHeight, the screen height
     * minus the header and footer heights, only bounds the initial decode in loadSticker.
     */
    int screenWidth;
    int canvasHeight;

    /**
     * Non-empty only in folder mode, set from the intent extra. The gallery button clears it,
     * which stops a successful upload from moving files or loading the next one.
     */
    String selectedFolderPath = null;

    Button galleryButton;
    Button doneButton;
    Button backButton;
    Button uploadButton;
    Button doneEditTextButton;
    Button enterColorButton;
    Button pickColorButton;
    Button selectColorButton;
    Button finalUploadButton;

    ImageView stickerImageView;
    ImageView companyColorHolder;
    ImageView tagColorHolder;
    ImageView bgColorHolder;

    RelativeLayout companyColorPickerLayout;
    RelativeLayout tagColorPickerLayout;
    RelativeLayout bgColorPickerLayout;
    RelativeLayout colorOptionLayout;
    RelativeLayout workingFooterContainer;
    RelativeLayout editTextLayout;

    LinearLayout buttonsLayout;
    LinearLayout uploadFormLayout;

    EditText colorEditText;

    TextView primaryColorText;
    TextView secondaryColorText;
    TextView backgroundColorText;
    TextView industryText;
    TextView categoryText;
    TextView stickerStatusText;

    ImageView pcView;
    ImageView scView;
    ImageView bgcView;
    ImageView stickerView;

    Spinner industrySpinner;
    EditSpinner categorySpinner;
    Spinner stickerStatusSpinner;
    ArrayList<String> stickerStatusOptions = new ArrayList<>();

    /**
     * Placeholder text drawn into the preview; the fonts are loaded by renderText from the app's
     * assets.
     */
    String companyName = "Company Name";
    String tagLine = "Tag Line";

    String primaryFontFile = "akifont3.ttf";
    String secondaryFontFile = "akifont4.ttf";

    /**
     * ARGB ints. onCreate resets them to black, black and white, and loadSticker overwrites the
     * first two.
     */
    int primaryColor = 0;
    int secondaryColor = 0;
    int backgroundColor = 0;

    /**
     * At most one of these is true at a time, because every handler that sets one clears the other
     * two. The touch listener, the picker dialog and the hex entry use them to decide which color
     * a change goes to, and do nothing if all are false.
     */
    boolean editingPrimaryColor = false;
    boolean editingSecondaryColor = false;
    boolean editingBackgroundColor = false;

    /**
     * Last touch position in view coordinates, passed straight to getPixel as bitmap coordinates.
     */
    float touchX;
    float touchY;
    private int pickedColor;

    /**
     * Attached to stickerImageView only while the pick-color mode is active, and removed by the
     * done button.
     */
    View.OnTouchListener touchListener;
    /**
     * Local file path resolved from the picked Uri. It supplies the resource name, the upload file
     * extension and the file to move after upload, and is nulled once the move succeeds.
     */
    String stickerOriginalPath;

    // Binary search for the largest text size that still fits into the rect
    private int searchTextSize(int minSize, int maxSize, String content, RectF boundingRect, TextPaint textPaint) {
        int size;
        int lowerBound = minSize;
        // maxSize itself is never tried; renderText passes 2500, so 2499 is the largest candidate.
        int upperBound = maxSize - 1;
        int bestSize = minSize;
        while (lowerBound <= upperBound) {
            // Addition binds tighter than >>>, so this is (lower + upper) >>> 1; the unsigned
            // shift keeps the midpoint right even if the sum overflows. With bounds 5 and 2499 the
            // first probe is 1252.
            size = lowerBound + upperBound >>> 1;
            // -1 means the text fits at this size, so the search moves up; 1 means it does not
            // fit, so the search moves down.
            switch (fitsInRect(size, content, boundingRect, textPaint)) {
                case -1: {
                    // When the final probe fits, lowerBound equals that size here, so bestSize
                    // ends up as the largest size that fit.
                    bestSize = lowerBound;
                    lowerBound = size + 1;
                    break;
                }
                case 1: {
                    upperBound = size - 1;
                    // When the final probe is too big, upperBound becomes one below it, which is
                    // the last size known to fit. If even minSize is too big, this leaves minSize
                    // - 1, for example 4 for a minimum of 5.
                    bestSize = upperBound;
                    break;
                }
                case 0: {
                    return size;
                }
            }
        }
        return bestSize;
    }

    /**
     * Loads only the first file, in listing order, whose name ends in ".png" or ".PNG", then
     * stops. After a successful upload that file is moved away, so the next call reaches the next
     * PNG. A folder whose listing is empty ends the activity, while a folder with files but no PNG
     * loads nothing.
     */
    private void loadFolder(String filePath) {
        File folder = new File(filePath);
        File[] fileList = folder.listFiles();
        if(fileList.length > 0) {
            for (File currentFile : fileList) {
                String currentFileName = currentFile.getName();
                if (currentFileName.endsWith(".png") || currentFileName.endsWith(".PNG")) {
                    loadSticker(Uri.fromFile(currentFile));
                    break;
                }
            }
        }
        else {
            Toast.makeText(this, "Folder is empty now.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Returns false without creating newFile when the source is missing, and true only when the
     * transferred byte count equals the source size, so a short single transfer is reported as a
     * failed copy.
     */
    private boolean copyFile(File sourceFile, File newFile) throws IOException {
        if (!sourceFile.exists()) {
            return false;
        }

        FileChannel source = new FileInputStream(sourceFile).getChannel();
        long fileSize = source.size();
        long bytesWritten = 0;

        FileChannel destination = new FileOutputStream(newFile).getChannel();
        if (destination != null) {
            bytesWritten = destination.transferFrom(source, 0, fileSize);
        }

        source.close();
        if (destination != null) {
            destination.close();
        }

        if(bytesWritten == fileSize) {
            return true;
        }

        return false;
    }

    /**
     * Draws a square sticker top to bottom: a 5% margin, a 60% logo square, a 20% company text
     * band and a 10% tag band, which leaves 5% at the bottom. For a 1080 by 1080 canvas the margin
     * is 54, the logo fills 216 to 864 across and 54 to 702 down, the company band fills 702 to
     * 918 and the tag band 918 to 1026, and both bands are 972 wide.
     */
    private Bitmap composeSticker(Bitmap source, String companyName, String taglineName, String companyFontFile, String tagFontFile, int companyTextColor, int tagTextColor, int backgroundColor, float canvasWidth, float canvasHeight){

        float companyLogoAreaHeight = 0.6f * canvasHeight;
        float companyTextAreaHeight = 0.2f * canvasHeight;
        float tagTextAreaHeight = 0.1f * canvasHeight;
        float canvasMargin = 0.05f * canvasHeight;

        float areaWidth = canvasWidth - (2 * canvasMargin);
        // The logo area is a square whose side is 60% of the height, centred horizontally. The
        // source is stretched into it whatever its own aspect ratio.
        float logoLeftMargin = (canvasWidth - companyLogoAreaHeight)/2.0f;

        float logoTop = canvasMargin;
        float logoBottom = logoTop + companyLogoAreaHeight;

        float companyTop = logoBottom;
        float companyBottom = companyTop + companyTextAreaHeight;

        float tagTop = companyBottom;
        float tagBottom = tagTop + tagTextAreaHeight;

        Rect logoSrcRect = new Rect(0, 0, source.getWidth(), source.getHeight());
        Rect logoDestRect = new Rect((int)logoLeftMargin, (int)logoTop, (int)(logoLeftMargin + companyLogoAreaHeight), (int)logoBottom);

        // Each text bitmap is rendered at exactly its destination size, so the following
        // drawBitmap calls copy it without scaling.
        RectF companyDestRectF = new RectF(0, 0, areaWidth, companyTextAreaHeight);
        Bitmap companyTextBitmap = renderText(companyName, companyFontFile, companyTextColor, companyDestRectF);
        Rect companySrcRect = new Rect(0, 0, companyTextBitmap.getWidth(), companyTextBitmap.getHeight());
        Rect companyDestRect = new Rect((int)canvasMargin, (int)companyTop, (int)(canvasMargin + areaWidth), (int)companyBottom);

        RectF tagDestRectF = new RectF(0, 0, areaWidth, tagTextAreaHeight);
        Bitmap tagTextBitmap = renderText(taglineName, tagFontFile, tagTextColor, tagDestRectF);
        Rect tagSrcRect = new Rect(0, 0, tagTextBitmap.getWidth(), tagTextBitmap.getHeight());
        Rect tagDestRect = new Rect((int)canvasMargin, (int)companyBottom, (int)(canvasMargin + areaWidth), (int)tagBottom);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap resultBitmap = Bitmap.createBitmap((int)canvasWidth, (int)canvasHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);
        // The background is filled first, so the logo and text, drawn afterwards into bands that
        // do not overlap, sit on top of it.
        canvas.drawColor(backgroundColor);

        canvas.drawBitmap(source, logoSrcRect, logoDestRect, paint);
        canvas.drawBitmap(companyTextBitmap, companySrcRect, companyDestRect, paint);
        canvas.drawBitmap(tagTextBitmap, tagSrcRect, tagDestRect, paint);

        return resultBitmap;
    }

    /**
     * Returns six ints: [0] primary color, [1] secondary color, and [2] to [5] the x, y, width and
     * height of the opaque area, scaled back to the input bitmap's size. loadSticker reads only
     * the first two entries.
     */
    private int[] extractColors(Context context, Bitmap bitmap) {
        Integer primaryColor = 0;
        Integer secondaryColor = 0;
        int[] returnArray = new int[6];

        HashMap<Integer, Integer> rgbValues = new HashMap<Integer, Integer>();

        Integer colorCount = 0;
        Integer maxCount = 0;
        Integer secondMaxCount = 0;
        int newCount;
        int x;
        int y;

        int maxX = 0;
        int maxY = 0;
        // 10000 is above any coordinate of the 300 by 300 grid, so the first opaque pixel always
        // replaces these values.
        int minX = 10000;
        int minY = 10000;

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        // Scaling to a fixed 300 by 300 grid, ignoring aspect ratio, caps the work at 90000 pixels
        // whatever the input size.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 300, 300, false);
        int scaledWidth = scaledBitmap.getWidth();
        int scaledHeight = scaledBitmap.getHeight();
        int[] pixels = new int[scaledWidth * scaledHeight];
        scaledBitmap.getPixels(pixels, 0, scaledWidth, 1, 1, scaledWidth - 1, scaledHeight - 1);

        for (int k = 0; k < pixels.length; k++) {
            // Turns the flat index back into grid coordinates, e.g. k = 601 gives y = 2, x = 1.
            y = k / scaledWidth;
            x = k - (y * scaledWidth);
            // Fully transparent pixels count neither toward the bounding box nor toward the
            // colors.
            if(Color.alpha(pixels[k]) == 0){
                continue;
            }

            if(x > maxX){
                maxX = x;
            }
            if(y > maxY){
                maxY = y;
            }
            if(y < minY){
                minY = y;
            }
            if(x < minX){
                minX = x;
            }

            float[] hsv = new float[3];
            Color.colorToHSV(pixels[k], hsv);
            float value= hsv[2];
            float saturation = hsv[1];

            // bright, unsaturated pixels are left out of the color count
            if((value < 0.8f) || (saturation > 0.25f)) {
                // Counts exact ARGB values, so two shades that differ by one unit are tallied as
                // separate colors.
                if (rgbValues.containsKey(pixels[k])) {
                    newCount = rgbValues.get(pixels[k]) + 1;
                    rgbValues.put(pixels[k], newCount);
                } else {
                    colorCount = 1;
                    rgbValues.put(pixels[k], colorCount);
                }
            }
        }
        System.gc();

        // secondaryColor ends up as the most frequent color, primaryColor as the runner-up
        Iterator it = rgbValues.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            System.out.println(pair.getKey() + " = " + pair.getValue());

            Integer currentColor = (Integer) pair.getKey();
            colorCount = (Integer) pair.getValue();

            // Keeps the top two counts in one pass. Say the counts arrive as A = 50, B = 30, C =
            // 80: A becomes secondary; B, which is below 50 but at least 0, becomes primary; C
            // beats 50, so A moves down to primary and C becomes secondary. A count equal to the
            // current runner-up replaces primary, so among ties the later entry in HashMap order
            // wins.
            if ((colorCount > maxCount)) {
                if (maxCount == 0) {
                    secondaryColor = primaryColor;
                    maxCount = secondMaxCount;
                }
                primaryColor = secondaryColor;
                secondMaxCount = maxCount;
                maxCount = colorCount;
                secondaryColor = currentColor;
            } else if ((colorCount >= secondMaxCount)) {
                secondMaxCount = colorCount;
                primaryColor = currentColor;
            }

            // Removing each entry as it is visited empties the map during the scan.
            it.remove();
        }

        float[] secondaryHsv = new float[3];
        Color.colorToHSV(secondaryColor, secondaryHsv);
        float[] primaryHsv = new float[3];
        Color.colorToHSV(primaryColor, primaryHsv);

        if(secondaryColor == Color.WHITE){
            if(primaryColor == Color.WHITE){
                primaryColor = Color.BLACK;
                secondaryColor = Color.GRAY;
            }
            else {
                float[] temHsv = new float[3];
                Color.colorToHSV(primaryColor, temHsv);
                temHsv[1] = temHsv[1] * 0.8f;
                temHsv[2] = temHsv[1] * 1.2f;
                if(temHsv[1] < 0.25)
                    secondaryHsv[1] = 0.5f;
                secondaryColor = Color.HSVToColor(temHsv);
            }
        }
        if(primaryColor == Color.WHITE){
            if(secondaryColor == Color.WHITE){
                primaryColor = Color.BLACK;
                secondaryColor = Color.GRAY;
            }
            else {
                float[] temHsv = new float[3];
                Color.colorToHSV(secondaryColor, temHsv);
                temHsv[1] = temHsv[1] * 0.8f;
                temHsv[2] = temHsv[1] * 1.2f;
                if(temHsv[1] < 0.25)
                    secondaryHsv[1] = 0.5f;
                primaryColor = Color.HSVToColor(temHsv);
            }
        }
        // Also reached when no pixel was counted, since both colors then stay 0. Primary is then
        // rebuilt from secondary's hue with its saturation scaled by 0.8, and HSVToColor makes the
        // result fully opaque.
        if(primaryColor == secondaryColor){
            float[] temHsv = new float[3];
            Color.colorToHSV(secondaryColor, temHsv);
            temHsv[1] = temHsv[1] * 0.8f;
            temHsv[2] = temHsv[1] * 1.2f;
            if(temHsv[1] < 0.25)
                secondaryHsv[1] = 0.5f;
            primaryColor = Color.HSVToColor(temHsv);
        }

        returnArray[0] = primaryColor;
        returnArray[1] = secondaryColor;

        // Integer scaling from the 300-pixel grid back to the input size; for a 600 by 400 bitmap,
        // grid minX 30 and minY 30 map to 60 and 40.
        int boundingRectX = (minX * imageWidth)/scaledWidth;
        int boundingRectY = (minY * imageHeight)/scaledHeight;
        int boundingRectWidth = (maxX * imageWidth)/scaledWidth - boundingRectX;
        int boundingRectHeight = (maxY * imageHeight)/scaledHeight - boundingRectY;
        returnArray[2] = boundingRectX;
        returnArray[3] = boundingRectY;
        returnArray[4] = boundingRectWidth;
        returnArray[5] = boundingRectHeight;

        rgbValues.clear();
        System.gc();
        return returnArray;
    }

    /**
     * Scans every pixel of the full-size bitmap, and any alpha above zero widens the box. The
     * result reads "width:height:left:top:right:bottom" with float formatting, e.g.
     * "512.0:512.0:10.0:20.0:500.0:490.0" for a 512 by 512 image whose opaque pixels span columns
     * 10 to 499 and rows 20 to 489.
     */
    public static String getBoundingRectString(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int boundingTopCoordinate = height;
        int boundingBottomCoordinate = 0;
        int boundingLeftCoordinate = width;
        int boundingRightCoordinate = 0;
        // Holds one int per pixel, so memory grows with the full image size; uploadSticker decodes
        // the file without density scaling before calling this.
        int[] pixelArray = new int[width * height];
        bitmap.getPixels(pixelArray, 0, width, 0, 0, width, height);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int arrayIndex = y * width + x;
                int pixel = pixelArray[arrayIndex];
                if (Color.alpha(pixel) > 0) {
                    if (x <= boundingLeftCoordinate) {
                        boundingLeftCoordinate = x;
                    }
                    if(x >= boundingRightCoordinate) {
                        boundingRightCoordinate = x;
                    }
                    if(y <= boundingTopCoordinate) {
                        boundingTopCoordinate = y;
                    }
                    if(y >= boundingBottomCoordinate) {
                        boundingBottomCoordinate = y;
                    }
                }
            }
        }

        RectF fullRect = new RectF(0, 0, width, height);
        // The pre-increments turn the last opaque column and row into exclusive right and bottom
        // edges. For a fully transparent bitmap, left and top stay at width and height while right
        // and bottom become 1.
        RectF textRect = new RectF(boundingLeftCoordinate, boundingTopCoordinate, ++boundingRightCoordinate, ++boundingBottomCoordinate);
        return "" + fullRect.width() + ":" + fullRect.height() + ":" + textRect.left + ":" + textRect.top + ":" + textRect.right + ":" +textRect.bottom;
    }

    /**
     * Fills both dropdowns from UploadManager callbacks. Categories are requested only after a
     * non-null industry list arrives, and a null list leaves the spinners as they were. This runs
     * every time the upload form opens, so the lists are fetched again each time.
     */
    private void loadIndustries(){
        final UploadManager uploadManager = new UploadManager();
        uploadManager.fetchIndustries(UploadStickerActivity.this, new UploadManager.OnIndustriesLoadedListener() {
            @Override
            public void onIndustriesLoaded(ArrayList<String> industryArray) {
                if(industryArray != null) {
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(UploadStickerActivity.this, R.layout.simple_spinner_item, industryArray);
                    dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    industrySpinner.setAdapter(dataAdapter);

                    // indexOf returns -1 when nothing was saved or the saved industry is no longer
                    // listed, and Math.max turns that into the first item.
                    int selectedIndustryIndex = industryArray.indexOf(preferences.getString("SelectedIndustry", null));
                    industrySpinner.setSelection(Math.max(selectedIndustryIndex, 0));
                    industrySpinner.invalidate();
                    uploadManager.fetchCategories(UploadStickerActivity.this, new UploadManager.OnCategoriesLoadedListener() {
                        @Override
                        public void onCategoriesLoaded(ArrayList<String> categoryArray) {
                            if(categoryArray != null) {
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(UploadStickerActivity.this, android.R.layout.simple_spinner_dropdown_item, categoryArray);
                                dataAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
                                categorySpinner.setAdapter(dataAdapter);

                                // Restores the category saved by the final upload button, as free
                                // text, since the category spinner also accepts typed values.
                                String selectedCategory = preferences.getString("SelectedCategory", null);
                                if(selectedCategory != null) {
                                    categorySpinner.setText(selectedCategory);
                                    categorySpinner.invalidate();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    private int measureTextSize(int minSize, int maxSize, String text, RectF rect, TextPaint textPaint) {
        return searchTextSize(minSize, maxSize, text, rect, textPaint);
    }

    /**
     * Produces a bitmap the size of rect with the text wrapped, centred horizontally and centred
     * vertically at the largest size searchTextSize finds. A font that cannot be loaded from
     * assets falls back to the default typeface rather than failing.
     */
    private Bitmap renderText(String text, String fontFileName, int colorInt, RectF rect) {
        Bitmap resultingImage = null;

        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        Typeface myFont = null;
        try {
            myFont = Typeface.createFromAsset(getAssets(), fontFileName);
        } catch (Exception ex) {
            ex.printStackTrace();
            myFont = Typeface.DEFAULT;
        }
        textPaint.setTypeface(myFont);

        // 500 * 5 gives an exclusive upper bound of 2500, so sizes 5 to 2499 are searched.
        int maxTextSize = measureTextSize(5, 500 * 5, text, rect, textPaint);
        // The size must be set again here because fitsInRect left the paint at whichever size it
        // tried last.
        textPaint.setTextSize(maxTextSize);
        textPaint.setColor(colorInt);

        StaticLayout staticLayout = new StaticLayout(text, textPaint, (int)rect.width(),
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0, true);

        resultingImage = Bitmap.createBitmap((int)rect.width(), (int)rect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultingImage);

        canvas.save();
        int textHeight = staticLayout.getHeight();
        // Centres the layout vertically: for a band 216 high and text 150 high the offset is 33.
        // Text taller than the band gets a negative offset and is clipped at both edges.
        float vertPos = (rect.height() - textHeight) / 2;
        // Both callers pass rects with left = 0, so in practice only the vertical shift applies.
        canvas.translate(rect.left, vertPos);
        staticLayout.draw(canvas);
        canvas.restore();
        return resultingImage;
    }

    /**
     * Hides the soft keyboard for the window holding the given view; it is called when the
     * category dropdown opens.
     */
    private void hideKeyboard(EditSpinner editSpinner){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm){
            imm.hideSoftInputFromWindow(editSpinner.getWindowToken(), 0);
        }
    }

    /**
     * Only the character before the break is checked: a line ending in a space or hyphen counts as
     * a clean word break, and the next character plays no part.
     */
    private boolean isWordBreak(char current, char next) {
        if (current == ' ' || current == '-')
            return true;
        return false;
    }

    // Returns -1 when the text fits into the rect at this size, 1 otherwise
    private int fitsInRect(int textSize, String text, RectF rect, TextPaint textPaint) {
        // Changes the size of the caller's paint as a side effect.
        textPaint.setTextSize(textSize);
        RectF textBounds = new RectF();

        // The layout wraps at the rect's width, so no line is wider than the rect, and whether the
        // text fits comes down to height and clean word breaks.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, (int)rect.width(),
                Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

        textBounds.bottom = staticLayout.getHeight();

        int maxWidth = -1;
        int lineCount = staticLayout.getLineCount();
        for (int line = 0; line < lineCount; line++) {
            int lineEnd = staticLayout.getLineEnd(line);
            // A line other than the last that does not end on a space or hyphen means a word was
            // split, so the size is rejected. For example "Company Name" breaking as "Comp" and
            // "any Name" fails, while breaking after "Company " passes.
            if (line >= lineCount - 1 || lineEnd <= 0 || isWordBreak(text.charAt(lineEnd - 1), text.charAt(lineEnd))) {
                if (maxWidth < staticLayout.getLineRight(line) - staticLayout.getLineLeft(line))
                    maxWidth = (int) staticLayout.getLineRight(line) - (int) staticLayout.getLineLeft(line);
            } else {
                return 1;
            }
        }

        textBounds.right = maxWidth;
        textBounds.offsetTo(0, 0);
        // Compares the widest line and the total layout height, anchored at the origin, against
        // the rect; a 972 by 216 band rejects a layout 300 high.
        if (rect.contains(textBounds)) {
            return -1;
        }
        return 1;
    }

    /**
     * Takes a picked or folder file through decoding, color extraction and composition, shows the
     * preview and starts a new StickerInfo. The background color is not reset here, so it carries
     * over from the previous sticker or from the onCreate default. Any exception is printed and
     * the remaining steps are skipped, which can leave the preview updated with stickerInfo still
     * holding the previous sticker.
     */
    private void loadSticker(Uri stickerUri){
        try {
            stickerOriginalPath = ImageUtils.getPath(UploadStickerActivity.this, stickerUri);
            Log.d(logTag,"stickerOriginalPath: "+ stickerOriginalPath);

            // The decode is bounded by half the screen width and half the canvas height, and the
            // next call then passes screenWidth for both sides.
            originalBitmap = ImageUtils.decodeScaledBitmap(UploadStickerActivity.this, stickerUri, (screenWidth/2.0f), (canvasHeight/2.0f));
            originalBitmap = ImageUtils.resizeBitmap(originalBitmap, screenWidth, screenWidth);

            int[] colorArray = extractColors(UploadStickerActivity.this, originalBitmap);
            primaryColor = colorArray[0];
            secondaryColor = colorArray[1];

            resultBitmap = composeSticker(originalBitmap, companyName, tagLine, primaryFontFile, secondaryFontFile, primaryColor, secondaryColor, backgroundColor,
                    screenWidth, screenWidth);

            stickerImageView.setImageBitmap(resultBitmap);
            galleryButton.setVisibility(View.GONE);

            findViewById(R.id.footer_view).setVisibility(View.VISIBLE);

            // Resource name is the file name with its extension removed, e.g.
            // "/sdcard/Stickers/logo_12.png" gives "logo_12".
            String stickerResourceName = stickerOriginalPath.substring(stickerOriginalPath.lastIndexOf("/") + 1);
            stickerResourceName = stickerResourceName.substring(0, stickerResourceName.lastIndexOf("."));
            stickerInfo = new StickerInfo();
            stickerInfo.setResId(stickerResourceName);
            stickerInfo.setPrimaryColor(String.valueOf(primaryColor));
            stickerInfo.setSecondaryColor(String.valueOf(secondaryColor));
            companyColorHolder.setBackgroundColor(primaryColor);
            tagColorHolder.setBackgroundColor(secondaryColor);
            // The background color is stored as six hex digits with the alpha byte cut off: opaque
            // white 0xFFFFFFFF becomes "ffffff". Primary and secondary colors are
            // stored as signed decimal ints instead, e.g. black as "-16777216".
            stickerInfo.setBackgroundColor(String.format("%06x", backgroundColor & 0xFFFFFF));

            uploadButton.setVisibility(View.VISIBLE);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void showResultDialog(final boolean success) {
        final Dialog dialog = new Dialog(UploadStickerActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.request_industry_dialog);
        dialog.setCancelable(false);

        if(success)
        {
            try {
                if(selectedFolderPath != null && !selectedFolderPath.equals("")) {
                    File sticker = new File(stickerOriginalPath);
                    File uploadedFolder = new File(selectedFolderPath);
                    String uploadedFolderName = uploadedFolder.getName();
                    File copy = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separator + "Uploaded"
                            + File.separator + uploadedFolderName);
                    if(!copy.exists())
                        copy.mkdirs();
                    copy = new File(copy.getPath() + File.separator + sticker.getName());
                    // The original is deleted only after the copy has succeeded, and the path is
                    // cleared only when that delete also succeeds; otherwise the file stays in the
                    // source folder.
                    if(sticker.exists() && copyFile(sticker, copy)){
                        if(sticker.delete()){
                            Toast.makeText(UploadStickerActivity.this, "Sticker Moved to Uploaded. ",
                                    Toast.LENGTH_SHORT).show();
                            stickerOriginalPath = null;
                        }
                    }
                }
            }
            catch (IOException ex){
                ex.printStackTrace();
            }

            ((TextView) dialog.findViewById(R.id.header_text)).setText("Uploaded");
            ((TextView) dialog.findViewById(R.id.msg_text)).setText("Sticker Successfully Uploaded.");
        }
        else
        {
            ((TextView) dialog.findViewById(R.id.header_text)).setText("Failed");
            ((TextView) dialog.findViewById(R.id.msg_text)).setText("Sticker Uploading Failed.");
        }

        ((TextView) dialog.findViewById(R.id.header_text)).setTypeface(FontUtils.getHeaderTypeface(this));
        ((TextView) dialog.findViewById(R.id.msg_text)).setTypeface(FontUtils.getTextTypeface(this));

        Button dialogButton = dialog.findViewById(R.id.btn_sendemail);
        if(success)
            dialogButton.setText("Next");
        else
            dialogButton.setText("OK");
        dialogButton.setTypeface(FontUtils.getTextTypeface(this));
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next first loads the following sticker in folder mode, or resets the screen to
                // the gallery button otherwise, and then calls onBackPressed to close the upload
                // form and show the preview again. loadFolder may already have finished the
                // activity if the folder is now empty.
                if(success) {
                    try {
                        if(selectedFolderPath != null && !selectedFolderPath.equals("")) {
                            loadFolder(selectedFolderPath);
                        } else {
                            stickerImageView.setImageBitmap(null);
                            galleryButton.setVisibility(View.VISIBLE);
                            findViewById(R.id.footer_view).setVisibility(View.GONE);
                            uploadButton.setVisibility(View.GONE);
                        }

                        onBackPressed();
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                dialog.dismiss();
            }
        });

        Button exitButton = dialog.findViewById(R.id.btn_notnow);
        // Exit is offered only after a success; after a failure the single OK button just closes
        // the dialog so the user can try again.
        if(!success)
            exitButton.setVisibility(View.GONE);
        exitButton.setText("Exit");
        exitButton.setTypeface(FontUtils.getTextTypeface(this));
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Reads until read returns -1 and returns everything read as one array; closing the stream is
     * left to the caller.
     */
    private static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream() ;
        byte[] buffer = new byte[1024] ;
        int len ;
        while ( (len = in.read(buffer)) >= 0) {
            bos.write(buffer, 0, len) ;
        }
        return bos.toByteArray() ;
    }

    /**
     * Sends the local file given by resPath, not the preview bitmap. The bounding rect is computed
     * from a decode with inScaled off, so it matches the file's own pixel size. The image is
     * uploaded first, and the JSON goes only after its callback supplies the server path, because
     * the JSON has to carry that path.
     */
    private void uploadSticker(final String resId, String resPath)
    {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            File imageFile = new File(resPath);
            Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

            stickerInfo.setBoundingRect(getBoundingRectString(bmp));

            BufferedInputStream bis = new BufferedInputStream(
                    new FileInputStream(imageFile));
            byte[] buffer = readStream(bis);
            bis.close();
            // The file bytes pass through JniUtils.encodeBytesJni before upload; the bounding rect
            // above was taken from the unencoded file.
            buffer = JniUtils.encodeBytesJni(buffer);

            // The extension keeps its dot, e.g. ".png".
            final String fileExtension = stickerOriginalPath.substring(stickerOriginalPath.lastIndexOf("."));
            final UploadManager uploadMgr = new UploadManager();
            uploadMgr.uploadImage(UploadStickerActivity.this, resId, fileExtension, buffer, new UploadManager.OnImageUploadedListener() {
                @Override
                public void onImageUploaded(String resPath) {
                    Log.d(logTag,"Image Uploaded to: "+ resPath);

                    stickerInfo.setResPath(resPath);
                    uploadMgr.uploadStickerInfo(UploadStickerActivity.this, stickerInfo.toJson(), new UploadManager.OnStickerInfoUploadedListener() {
                        @Override
                        public void onStickerInfoUploaded(boolean uploaded) {
                            showResultDialog(uploaded);
                        }
                    });
                }
            });
        }
        catch (Exception | Error ex){
            ex.printStackTrace();
            showResultDialog(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 907 is the request code used by the gallery button, so only results from that picker are
        // handled.
        if(resultCode == RESULT_OK && requestCode == 907)
        {
            try {
                loadSticker(data.getData());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(uploadFormLayout.getVisibility() == View.VISIBLE) {
            workingFooterContainer.setVisibility(View.VISIBLE);
            uploadFormLayout.setVisibility(View.GONE);

            backButton.setVisibility(View.GONE);
            uploadButton.setVisibility(View.VISIBLE);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window flags and the no-title request are set before setContentView, since a window
        // feature request made after content is set fails.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_uploadsticker);

        galleryButton = findViewById(R.id.gallery);
        doneButton = findViewById(R.id.done);
        doneButton.setVisibility(View.GONE);
        backButton = findViewById(R.id.back);
        uploadButton = findViewById(R.id.upload);
        uploadButton.setVisibility(View.GONE);
        doneEditTextButton = findViewById(R.id.done_edittext);
        enterColorButton = findViewById(R.id.entercolor);
        pickColorButton = findViewById(R.id.pickcolor);
        selectColorButton = findViewById(R.id.selectcolor);
        finalUploadButton = findViewById(R.id.finalupload);

        stickerImageView = findViewById(R.id.imageView);
        companyColorHolder = findViewById(R.id.company_color_holder);
        tagColorHolder = findViewById(R.id.tag_color_holder);
        bgColorHolder = findViewById(R.id.bg_color_holder);

        pcView = findViewById(R.id.pc_view);
        scView = findViewById(R.id.sc_view);
        bgcView = findViewById(R.id.bgc_view);
        stickerView = findViewById(R.id.sticker_view);

        companyColorPickerLayout = findViewById(R.id.company_color_picker_rel);
        tagColorPickerLayout = findViewById(R.id.tag_color_picker_rel);
        bgColorPickerLayout = findViewById(R.id.bg_color_picker_rel);
        colorOptionLayout = findViewById(R.id.coloroption_rl);
        workingFooterContainer = findViewById(R.id.workingandfooterviewcontainer);
        editTextLayout = findViewById(R.id.edittext_rl);

        buttonsLayout = findViewById(R.id.buttons_ll);
        uploadFormLayout = findViewById(R.id.uploadform_ll);

        colorEditText = findViewById(R.id.entercolor_edittext);

        primaryColorText = findViewById(R.id.pc_text);
        secondaryColorText = findViewById(R.id.sc_text);
        backgroundColorText = findViewById(R.id.bgc_text);

        industryText = findViewById(R.id.industry_text);
        categoryText = findViewById(R.id.category_text);
        stickerStatusText = findViewById(R.id.stickerstatus_text);

        industrySpinner = findViewById(R.id.industry_edit_spinner);
        categorySpinner = findViewById(R.id.category_edit_spinner);
        stickerStatusSpinner = findViewById(R.id.stickerstatus_edit_spinner);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // Subtracts the header and footer heights, given in pixels, from the full display height.
        canvasHeight = (int)(metrics.heightPixels - (getResources().getDimension(R.dimen.header_view_height) + getResources().getDimension(R.dimen.footer_view_height)));

        primaryColor = getResources().getColor(R.color.black);
        secondaryColor =  getResources().getColor(R.color.black);
        backgroundColor =  getResources().getColor(R.color.white);
        preferences = PreferenceManager.getDefaultSharedPreferences(UploadStickerActivity.this);

        Intent receivedIntent = getIntent();
        if(receivedIntent != null)
        {
            selectedFolderPath = receivedIntent.getStringExtra("SelectedFolderPath");
            // In folder mode the first sticker loads before the listeners below are attached; that
            // works because loading only sets bitmaps, colors and visibility.
            if(selectedFolderPath!= null && !selectedFolderPath.equals("")){
                loadFolder(selectedFolderPath);
            }
        }

        // A fixed choice between two values, with "Paid" selected as the default.
        stickerStatusOptions.add("Paid");
        stickerStatusOptions.add("Free");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(UploadStickerActivity.this, android.R.layout.simple_spinner_item, stickerStatusOptions);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        stickerStatusSpinner.setAdapter(dataAdapter);
        stickerStatusSpinner.setSelection(0);

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the folder path switches to single-image mode, so a successful upload
                // will not move files or load a next sticker.
                selectedFolderPath = null;

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(
                        Intent.createChooser(intent,
                                getResources().getString(R.string.select_picture)),
                        907);
            }
        });

        // Toggles the color options panel for the company text color. Opening it selects that
        // target and shows the button row in place of the text field, and closing it clears every
        // target. The tag and background handlers below do the same for their own colors.
        companyColorPickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(colorOptionLayout.getVisibility() == View.VISIBLE){
                    editingPrimaryColor = false;
                    editingSecondaryColor = false;
                    editingBackgroundColor = false;
                    colorOptionLayout.setVisibility(View.INVISIBLE);
                }
                else{
                    editingPrimaryColor = true;
                    editingSecondaryColor = false;
                    editingBackgroundColor = false;
                    colorOptionLayout.setVisibility(View.VISIBLE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                    editTextLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        tagColorPickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(colorOptionLayout.getVisibility() == View.VISIBLE){
                    editingSecondaryColor = false;
                    editingPrimaryColor = false;
                    editingBackgroundColor = false;
                    colorOptionLayout.setVisibility(View.INVISIBLE);
                }
                else{
                    editingSecondaryColor = true;
                    editingPrimaryColor = false;
                    editingBackgroundColor = false;
                    colorOptionLayout.setVisibility(View.VISIBLE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                    editTextLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        bgColorPickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(colorOptionLayout.getVisibility() == View.VISIBLE){
                    editingBackgroundColor = false;
                    editingPrimaryColor = false;
                    editingSecondaryColor = false;
                    colorOptionLayout.setVisibility(View.INVISIBLE);
                }
                else{
                    editingBackgroundColor = true;
                    editingPrimaryColor = false;
                    editingSecondaryColor = false;
                    colorOptionLayout.setVisibility(View.VISIBLE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                    editTextLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Shows the bare logo instead of the composed preview so that touches sample the logo's
        // own pixels. The three target toggles are disabled so the chosen target can't change
        // until the done button is pressed.
        pickColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerImageView.setImageBitmap(originalBitmap);
                stickerImageView.setOnTouchListener(touchListener);
                doneButton.setVisibility(View.VISIBLE);
                uploadButton.setVisibility(View.GONE);
                colorOptionLayout.setVisibility(View.INVISIBLE);
                companyColorPickerLayout.setEnabled(false);
                tagColorPickerLayout.setEnabled(false);
                bgColorPickerLayout.setEnabled(false);
            }
        });

        selectColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the current value of the selected color, or on black when no
                // target is selected.
                int initColor = getResources().getColor(R.color.black);
                if(editingPrimaryColor){
                    initColor = primaryColor;
                }
                else if(editingSecondaryColor){
                    initColor = secondaryColor;
                }
                else if(editingBackgroundColor){
                    initColor = backgroundColor;
                }

               final AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(UploadStickerActivity.this, initColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {}

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {

                        if(editingPrimaryColor) {
                            primaryColor = color;
                            companyColorHolder.setBackgroundColor(color);
                            stickerInfo.setPrimaryColor(String.valueOf(primaryColor));
                        }
                        else if(editingSecondaryColor) {
                            secondaryColor = color;
                            tagColorHolder.setBackgroundColor(color);
                            stickerInfo.setSecondaryColor(String.valueOf(secondaryColor));
                        }
                        else if(editingBackgroundColor) {
                            backgroundColor = color;
                            bgColorHolder.setBackgroundColor(color);
                            // The background is saved as six hex digits without alpha, while
                            // primary and secondary are saved as signed decimal strings.
                            stickerInfo.setBackgroundColor(String.format("%06x", backgroundColor & 0xFFFFFF));
                        }
                        editingPrimaryColor = false;
                        editingSecondaryColor = false;
                        editingBackgroundColor = false;

                        // Recomposes even when no target was selected, so OK always redraws the
                        // preview.
                        resultBitmap = composeSticker(originalBitmap, companyName, tagLine, primaryFontFile, secondaryFontFile, primaryColor, secondaryColor, backgroundColor,
                                screenWidth, screenWidth);
                        stickerImageView.setImageBitmap(resultBitmap);
                        colorOptionLayout.setVisibility(View.INVISIBLE);
                    }
                });
                colorPickerDialog.show();
            }
        });

        enterColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonsLayout.setVisibility(View.INVISIBLE);
                editTextLayout.setVisibility(View.VISIBLE);
            }
        });

        doneEditTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String enteredText = colorEditText.getText().toString();

                if(enteredText.equals("")) {
                    Toast.makeText(UploadStickerActivity.this, "Please Enter Color Code.", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and
                        // throws IllegalArgumentException otherwise, which the outer catch turns
                        // into the invalid-format toast. Entering "#FF0000" gives 0xFFFF0000,
                        // which is stored as "-65536".
                        int enterdColor = Color.parseColor(enteredText);
                        if(editingPrimaryColor) {
                            primaryColor = enterdColor;
                            companyColorHolder.setBackgroundColor(enterdColor);
                            stickerInfo.setPrimaryColor(String.valueOf(primaryColor));
                        }
                        else if(editingSecondaryColor) {
                            secondaryColor = enterdColor;
                            tagColorHolder.setBackgroundColor(enterdColor);
                            stickerInfo.setSecondaryColor(String.valueOf(secondaryColor));
                        }
                        else if(editingBackgroundColor) {
                            backgroundColor = enterdColor;
                            bgColorHolder.setBackgroundColor(enterdColor);
                            stickerInfo.setBackgroundColor(String.format("%06x", backgroundColor & 0xFFFFFF));
                        }
                        editingPrimaryColor = false;
                        editingSecondaryColor = false;
                        editingBackgroundColor = false;

                        resultBitmap = composeSticker(originalBitmap, companyName, tagLine, primaryFontFile, secondaryFontFile, primaryColor, secondaryColor, backgroundColor,
                                screenWidth, screenWidth);
                        stickerImageView.setImageBitmap(resultBitmap);
                        colorOptionLayout.setVisibility(View.INVISIBLE);
                        try{
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(colorEditText.getWindowToken(), 0);
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                        Toast.makeText(UploadStickerActivity.this, "Entered Color is not in valid format.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Leaves pick mode: redraws the preview with the sampled colors, detaches the touch
        // listener and enables the target toggles again.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editingPrimaryColor = false;
                editingSecondaryColor = false;
                editingBackgroundColor = false;
                resultBitmap = composeSticker(originalBitmap, companyName, tagLine, primaryFontFile, secondaryFontFile, primaryColor, secondaryColor, backgroundColor,
                        screenWidth, screenWidth);
                stickerImageView.setImageBitmap(resultBitmap);
                stickerImageView.setOnTouchListener(null);
                doneButton.setVisibility(View.GONE);
                uploadButton.setVisibility(View.VISIBLE);
                companyColorPickerLayout.setEnabled(true);
                tagColorPickerLayout.setEnabled(true);
                bgColorPickerLayout.setEnabled(true);
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                primaryColorText.setText("Primary Color: "+stickerInfo.getPrimaryColor()+" ");
                secondaryColorText.setText("Secondary Color: "+stickerInfo.getSecondaryColor()+" ");
                backgroundColorText.setText("Background Color: "+stickerInfo.getBackgroundColor()+" ");

                // Reads the colors back from their stored strings: the decimal ints parse
                // directly, and the six hex digits need a "#" prefix, so "ffffff" becomes opaque
                // white.
                pcView.setBackgroundColor(Integer.parseInt(stickerInfo.getPrimaryColor()));
                scView.setBackgroundColor(Integer.parseInt(stickerInfo.getSecondaryColor()));
                bgcView.setBackgroundColor(Color.parseColor("#"+stickerInfo.getBackgroundColor()));
                stickerView.setImageBitmap(originalBitmap);

                workingFooterContainer.setVisibility(View.GONE);
                uploadFormLayout.setVisibility(View.VISIBLE);

                backButton.setVisibility(View.VISIBLE);
                uploadButton.setVisibility(View.GONE);

                // Lists are fetched only once the form is visible, and again every time it is
                // opened.
                loadIndustries();
            }
        });

        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        finalUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getSelectedItem returns null if the industry list has not arrived yet.
                String selectedIndustry = (String)industrySpinner.getSelectedItem();
                String selectedCategory = categorySpinner.getText().toString();
                String selectedStickerStatus = (String)stickerStatusSpinner.getSelectedItem();
                stickerInfo.setIndustry(selectedIndustry);
                stickerInfo.setCategory(selectedCategory);
                stickerInfo.setStickerStatus(selectedStickerStatus);

                // The saved industry and category become the defaults the next time loadIndustries
                // runs; commit writes them synchronously before the upload starts.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("SelectedIndustry", selectedIndustry);
                editor.putString("SelectedCategory", selectedCategory);
                editor.commit();

                Log.d(logTag,"Selected Industry: "+ selectedIndustry+" Selected Category: "+selectedCategory+" Sticker Status: "+selectedStickerStatus);

                uploadSticker(stickerInfo.getResId(), stickerOriginalPath);
            }
        });

        // Down and move events both sample the logo pixel under the finger and apply it to the
        // selected target at once. Coordinates outside the bitmap make getPixel throw, which is
        // caught, so the colors keep their last value. Returning true consumes the down event,
        // which Android requires before it delivers the move events that follow.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // finger touches the view
                    {
                        touchX = event.getX();
                        touchY = event.getY();
                        try {
                            pickedColor = originalBitmap.getPixel((int) (touchX), (int) (touchY));
                            // Color.TRANSPARENT is 0, so only a pixel equal to 0 becomes black; a
                            // transparent pixel with other color bits, such as 0x00FFFFFF, is kept
                            // as it is.
                            if(pickedColor == Color.TRANSPARENT)
                                pickedColor = Color.BLACK;

                            if(editingPrimaryColor) {
                                primaryColor = pickedColor;
                                companyColorHolder.setBackgroundColor(primaryColor);
                                stickerInfo.setPrimaryColor(String.valueOf(primaryColor));
                            }
                            else if(editingSecondaryColor) {
                                secondaryColor = pickedColor;
                                tagColorHolder.setBackgroundColor(secondaryColor);
                                stickerInfo.setSecondaryColor(String.valueOf(secondaryColor));
                            }
                            else if(editingBackgroundColor) {
                                backgroundColor = pickedColor;
                                bgColorHolder.setBackgroundColor(backgroundColor);
                                stickerInfo.setBackgroundColor(String.format("%06x", backgroundColor & 0xFFFFFF));
                            }
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                            pickedColor = 0;
                        }
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        touchX = event.getX();
                        touchY = event.getY();

                        try {
                            pickedColor = originalBitmap.getPixel((int) (touchX), (int) (touchY));
                            if(pickedColor == Color.TRANSPARENT)
                                pickedColor = Color.BLACK;

                            if(editingPrimaryColor) {
                                primaryColor = pickedColor;
                                companyColorHolder.setBackgroundColor(primaryColor);
                                stickerInfo.setPrimaryColor(String.valueOf(primaryColor));
                            }
                            else if(editingSecondaryColor) {
                                secondaryColor = pickedColor;
                                tagColorHolder.setBackgroundColor(secondaryColor);
                                stickerInfo.setSecondaryColor(String.valueOf(secondaryColor));
                            }
                            else if(editingBackgroundColor) {
                                backgroundColor = pickedColor;
                                bgColorHolder.setBackgroundColor(backgroundColor);
                                stickerInfo.setBackgroundColor(String.format("%06x", backgroundColor & 0xFFFFFF));
                            }
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                            pickedColor = 0;
                        }
                    }
                    break;
                    default:
                    {
                    }
                }
                return true;
            }
        };

        // Hides the keyboard when the category dropdown opens, so the list is not covered.
        categorySpinner.setOnShowListener(new EditSpinner.OnShowListener() {
            @Override
            public void onShow() {
                hideKeyboard(categorySpinner);
            }
        });
    }
}
