/*
 * Renders a template preview into a bitmap the size of the view, in layers. It paints a background
 * (stretched image, tiled texture, flat color or image file) and an optional overlay, cuts both to
 * a shape drawable, then draws the template's stickers and texts from DatabaseHandler in ascending
 * order. Stored positions and sizes are divided by numberOfViewsPerRow, so the result is a reduced
 * copy of the full-size layout. The AsyncTask given to the constructor is polled between stages,
 * and getTemplateBitmap returns null once it is cancelled. Text goes through its own chain:
 * getTextBitmap fits the font size by binary search, then drawText applies camera rotation, a mesh
 * curve, a background and a final 2D rotation.
 */
package com.dorvinia.dorratra.create;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import androidx.core.graphics.ColorUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.widget.Toast;

import app.dorratra.data.StickerQuery;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.utility.ImageUtils;
import util.DisplayUtils;
import com.msl.demo.view.ColorFilterGenerator;
import component.ComponentInfo;
import text.TextInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the output size, the context used to resolve drawables and assets, and the job whose
 * cancellation ends rendering early.
 */
public class ViewTemplateCanvas {
    /**
     * Polled before each stage and before each sticker or text, so a cancelled render stops at the
     * next check.
     */
    AsyncTask job;
    /**
     * Resource id of the last texture tile resolved for a "Texture" background.
     */
    private int curTileId = 0;
    float viewWidth, viewHeight, ratioIs;
    private Context context;
    /**
     * Divisor for stored positions, sizes and margins: a sticker saved at X 400 with width 300 is
     * drawn at X 200 with width 150.
     */
    int numberOfViewsPerRow = 2;   //for increasing speed by low quality

    /**
     * width and height become the output bitmap size after truncation to int, so both must be at
     * least 1 for Bitmap.createBitmap to succeed.
     */
    public ViewTemplateCanvas(Context context, float width, float height, AsyncTask job) {
        this.context = context;
        this.job = job;
        this.viewWidth = width;
        this.viewHeight = height;
        this.ratioIs = width / height;
    }


    /**
     * StickerQuery fields carry the template data. Description picks the background kind, and
     * title, query or token name its source. Page is the background alpha, language and count give
     * the overlay drawable and alpha, license names the mask drawable, and orderIndex is the
     * template id for database lookups.
     */
    public Bitmap getTemplateBitmap(StickerQuery design) {
        // Checked first, so a job cancelled while queued does no decoding at all.
        if (job.isCancelled()) {
            return null;
        }
        // The tile scale comes from the author field; a value that is not an integer keeps the
        // default 90, which drawTiledBackground turns into 50-pixel tiles.
        int tiledScaleValue = 90;
        try {
            tiledScaleValue = Integer.parseInt(design.getAuthor());
        } catch (NumberFormatException e) {

        }

        // The canvas starts fully transparent, and every later layer is drawn onto this one
        // bitmap.
        Bitmap template = Bitmap.createBitmap((int) viewWidth, (int) viewHeight, Bitmap.Config.ARGB_8888);
        Canvas finalCanvas = new Canvas(template);


        if (job.isCancelled()) {
            return null;
        }
        // "no" selects the title-prefix rule in the else branch; among other values only the four
        // named kinds paint anything, so any other description leaves the background transparent.
        if (!design.getDescription().equals("no")) {
            if (design.getDescription().equals("Background")) {
                int resID = context.getResources().getIdentifier(design.getTitle(), "drawable", context.getPackageName());

                Bitmap bitmap = ImageUtils.decodeSampledBitmapFromResource(context.getResources(), resID,
                        (int) viewWidth, (int) viewHeight);
                // Decoding is only sampled toward the view size; the resize makes the image cover
                // the whole canvas before it is drawn at the origin.
                bitmap = ImageUtils.resizeBitmap(bitmap, (int) viewWidth, (int) viewHeight);

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Paint alpha runs from 0 to 255, so page is read on that scale, and 255 draws the
                // background opaque.
                paint.setAlpha(design.getPage());
                finalCanvas.drawBitmap(bitmap, 0f, 0f, paint);
            } else if (design.getDescription().equals("Texture")) {
                curTileId = context.getResources().getIdentifier(design.getTitle(), "drawable", context.getPackageName());
                drawTiledBackground(curTileId, finalCanvas, tiledScaleValue, design.getPage());
            } else if (design.getDescription().equals("Color")) {
                String colorString = design.getQuery();
                int colorInt = Color.WHITE;
                try {
                    // The query holds hex digits without the leading '#', so "FF0000" paints red;
                    // a string that fails number parsing falls back to white.
                    colorInt = Color.parseColor("#" + colorString);
                } catch (NumberFormatException e) {

                }
                finalCanvas.drawColor(colorInt);
            } else if (design.getDescription().equals("Temp_Path")) {
                File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                File pictureFileDir = new File(sdDir, ".DorraTra Stickers/category1");

                // The sticker folder under DCIM is created if absent, and the image file at the
                // token path is loaded only when that folder exists.
                if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
                    Log.d("", "Can't create directory to save image.");
                    Toast.makeText(context, context.getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show();
                } else {
                    File file1 = null;
                    File dir1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    file1 = new File(dir1, ".DorraTra Stickers/category1");
                    if (file1.exists()) {

                        file1 = new File(design.getToken());
                        if (file1.exists()) {
                            try {

                                Bitmap bitmap = BitmapFactory.decodeFile(file1.getAbsolutePath());
                                bitmap = ImageUtils.resizeBitmap(bitmap, (int) viewWidth, (int) viewHeight);

                                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                paint.setAlpha(design.getPage());
                                finalCanvas.drawBitmap(bitmap, 0f, 0f, paint);

                            } catch (Exception e) {
                                // Decoding failures and out-of-memory errors are logged, and the
                                // canvas keeps what was drawn so far, here a transparent
                                // background.
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }


            }
        } else {
            if (!design.getTitle().equals("")) {

                String firstLetter = String.valueOf(design.getTitle().charAt(0));
                // Title names starting with 'b' are drawn as full-size backgrounds; any other name
                // is repeated across the canvas as a texture tile.
                if (firstLetter.equals("b")) {
                    int resID = context.getResources().getIdentifier(design.getTitle(), "drawable", context.getPackageName());

                    Bitmap bitmap = ImageUtils.decodeSampledBitmapFromResource(context.getResources(), resID,
                            (int) viewWidth, (int) viewHeight);
                    bitmap = ImageUtils.resizeBitmap(bitmap, (int) viewWidth, (int) viewHeight);

                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setAlpha(design.getPage());
                    finalCanvas.drawBitmap(bitmap, 0f, 0f, paint);
                } else {
                    int TileId = context.getResources().getIdentifier(design.getTitle(), "drawable", context.getPackageName());
                    drawTiledBackground(TileId, finalCanvas, tiledScaleValue, design.getPage());
                }

            } else {
                // An empty title gives a plain white background.
                finalCanvas.drawColor(Color.WHITE);
            }
        }

        if (job.isCancelled()) {
            return null;
        }
        if (!design.getLanguage().equals("")) {
            //overlay
            int resID = context.getResources().getIdentifier(design.getLanguage(), "drawable", context.getPackageName());


            Bitmap overlayBitmap = ImageUtils.decodeSampledBitmapFromResource(context.getResources(), resID,
                    (int) viewWidth, (int) viewHeight);


            overlayBitmap = ImageUtils.resizeBitmap(overlayBitmap, (int) viewWidth, (int) viewHeight);


            Paint transparentpaintoverlay = new Paint();
            // The overlay alpha comes from count on the 0 to 255 scale, so the overlay can blend
            // partly into the background.
            transparentpaintoverlay.setAlpha(design.getCount());
            finalCanvas.drawBitmap(overlayBitmap, 0, 0, transparentpaintoverlay);
        }
        if (job.isCancelled()) {
            return null;
        }
        // Unlike the overlay, the shape mask has no empty-name check; its drawable name always
        // comes from license.
        int resID = context.getResources().getIdentifier(design.getLicense(), "drawable", context.getPackageName());

        Bitmap shapeBitmap = ImageUtils.decodeSampledBitmapFromResource(context.getResources(), resID,
                (int) viewWidth, (int) viewHeight);
        shapeBitmap = ImageUtils.resizeBitmap(shapeBitmap, (int) viewWidth, (int) viewHeight);


        Paint paint = new Paint();
        // DST_IN keeps the existing pixels only where the shape bitmap has alpha, scaled by that
        // alpha. Background and overlay are cut to the shape, and areas where the mask is
        // transparent end up fully transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));


        finalCanvas.drawBitmap(shapeBitmap, 0f, 0f, paint);

        // The mask bitmap is recycled as soon as it is drawn, since nothing else refers to it.
        shapeBitmap.recycle();


        if (job.isCancelled()) {
            return null;
        }
        // Stickers and text are drawn after the mask, so the shape does not clip them.
        addStickerAndTextToCanvas(finalCanvas, design.getOrderIndex());

        return template;

    }


    /**
     * Merges the template's stickers and texts into one map keyed by their order value, then draws
     * them with keys sorted ascending, so lower orders end up underneath. With equal orders only
     * the item put last survives; texts are put after stickers, so a text replaces a sticker of
     * the same order. The returned flag is false both after cancellation and after finishing.
     */
    private boolean addStickerAndTextToCanvas(Canvas finalCanvas, int templateId) {

        DatabaseHandler dh = DatabaseHandler.getInstance(context);
        ArrayList<ComponentInfo> stickerInfoList = dh.getComponentInfos(templateId, "STICKER");
        ArrayList<TextInfo> TextInfoList = dh.getTextInfos(templateId);

        boolean result = false;
        HashMap<Integer, Object> itemsByOrder = new HashMap<>();
        for (ComponentInfo s : stickerInfoList)
            itemsByOrder.put(s.getOrder(), s);
        for (TextInfo s : TextInfoList)
            itemsByOrder.put(s.getOrder(), s);

        if (itemsByOrder.size() != 0) {
            // The keys are Integer order values, so the raw list sorts numerically.
            List orders = new ArrayList(itemsByOrder.keySet());
            Collections.sort(orders);
            int len = orders.size();

            for (int j = 0; j < len; j++) {
                Object o = itemsByOrder.get(orders.get(j));
                if (o instanceof ComponentInfo) {
                    // Sticker geometry is scaled in place on the ComponentInfo objects from the
                    // database handler, with integer division for sizes (width 301 becomes 150).
                    // drawSticker then reads these reduced values.
                    float newX = ((ComponentInfo) o).getPosX() / numberOfViewsPerRow;
                    float newY = ((ComponentInfo) o).getPosY() / numberOfViewsPerRow;
                    int newWidth = ((ComponentInfo) o).getWidth() / numberOfViewsPerRow;
                    int newHeight = ((ComponentInfo) o).getHeight() / numberOfViewsPerRow;
                    ((ComponentInfo) o).setPosX(newX);
                    ((ComponentInfo) o).setPosY(newY);
                    ((ComponentInfo) o).setWidth(newWidth);
                    ((ComponentInfo) o).setHeight(newHeight);

                    // A non-empty margin string in field two is halved the same way by getMargin.
                    if (!((ComponentInfo) o).getFieldTwo().equals("")) {
                        ((ComponentInfo) o).setFieldTwo(getMargin(((ComponentInfo) o).getFieldTwo()));
                    }
                    if (job.isCancelled()) {
                        return false;
                    }
                    drawSticker(finalCanvas, ((ComponentInfo) o).getResId(), ((ComponentInfo) o).getStkrPath(), (ComponentInfo) o);

                } else {
                    // Text positions are left as stored here; drawText divides them itself when it
                    // places the finished text bitmap.
                    if (!((TextInfo) o).getFieldTwo().equals("")) {
                        ((TextInfo) o).setFieldTwo(getMargin(((TextInfo) o).getFieldTwo()));

                    }
                    if (job.isCancelled()) {
                        return false;
                    }
                    drawText(finalCanvas, (TextInfo) o);
                }
            }
        }
        return result;
    }


    /**
     * Fits the sticker image into its view box and draws it with camera rotation, 2D rotation,
     * optional mirror, opacity and a color filter. The box is first made square, then inset by a
     * margin, then scaled by stcScale/10 around its center. The image is the drawable named
     * drawableName when stickerPath is empty, otherwise the file at stickerPath; if no bitmap
     * results, nothing is drawn.
     */
    private void drawSticker(Canvas finalCanvas, String drawableName, String stickerPath, ComponentInfo o) {


        float XofImageView = o.getPosX();
        float YofImageView = o.getPosY();
        float totalImageViewWidth = o.getWidth();
        float totalImageViewHeight = o.getHeight();

        /********give 1:1 ratio ************/
        if (o.getWidth() != o.getHeight()) {

            /*
             * if width is greater than height, shift X and set width equal to height;
             * otherwise shift Y and set height equal to width
             */
            if (totalImageViewWidth > totalImageViewHeight) {
                // Squaring centers the box along its longer side: a box 200 wide and 100 tall at X
                // 0 becomes 100 by 100 at X 50.
                float WidthEqualizeDif = (totalImageViewWidth - totalImageViewHeight) / 2;
                XofImageView = XofImageView + WidthEqualizeDif;
                totalImageViewWidth = totalImageViewHeight;
            } else {
                float HeightEqualizeDif = (totalImageViewHeight - totalImageViewWidth) / 2;
                YofImageView = YofImageView + HeightEqualizeDif;
                totalImageViewHeight = totalImageViewWidth;
            }
        }


        int margin = 25;
        // The 25 dp margin is reduced by the same divisor as the geometry; if dpToPx returns 50,
        // the inset is 25 px on each side.
        float buttonMargin = DisplayUtils.dpToPx(this.context, margin) / numberOfViewsPerRow;
        float XafterShiftingMargin = XofImageView + buttonMargin;
        float YafterShiftingMargin = YofImageView + buttonMargin;
        float WidthAfterDeductingMargin = totalImageViewWidth - (2 * buttonMargin);
        float HeightAfterDeductingMargin = totalImageViewHeight - (2 * buttonMargin);
        // stcScale is counted in tenths: 10 keeps the inset box and 5 halves it. With a 50 px
        // inset box and scale 5 the sticker is 25 px wide, shifted by (50 - 25) / 2 = 12.5 to stay
        // centered.
        float WidthAfterMarginAndScaling = (o.getStcScale() * WidthAfterDeductingMargin) / 10;
        float HeightAfterMarginAndScaling = (o.getStcScale() * HeightAfterDeductingMargin) / 10;
        float drawableWidth = WidthAfterMarginAndScaling;
        float drawableHeight = HeightAfterMarginAndScaling;
        float drawableXPosition = XafterShiftingMargin + ((WidthAfterDeductingMargin - WidthAfterMarginAndScaling) / 2);
        float drawableYPosition = YafterShiftingMargin + ((HeightAfterDeductingMargin - HeightAfterMarginAndScaling) / 2);

        Bitmap stickerBitmap = null;
        if (stickerPath.equals("")) {
            int resID = this.context.getResources().getIdentifier(drawableName, "drawable", this.context.getPackageName());
            stickerBitmap = ImageUtils.decodeSampledBitmapFromResource(this.context.getResources(), resID,
                    (int) drawableWidth, (int) drawableHeight);
            stickerBitmap = ImageUtils.resizeBitmap(stickerBitmap, (int) drawableWidth, (int) drawableHeight);
        } else {

            File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File pictureFileDir = new File(sdDir, ".DorraTra Stickers/category1");

            if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
                Log.d("", "Can't create directory to save image.");
                Toast.makeText(this.context, this.context.getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show();
            } else {
                File dir1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                File file1 = new File(dir1, ".DorraTra Stickers/category1");
                if (file1.exists()) {

                    file1 = new File(stickerPath);
                    if (file1.exists()) {
                        try {

                            stickerBitmap = BitmapFactory.decodeFile(file1.getAbsolutePath());
                            stickerBitmap = ImageUtils.resizeBitmap(stickerBitmap, (int) drawableWidth, (int) drawableHeight);

                            // When the resized file image is narrower or shorter than the target
                            // box, the leftover space is split evenly to keep it centered. For a
                            // 100 by 100 box and a 100 by 60 bitmap, the Y position moves down by
                            // 20.
                            if (drawableWidth > stickerBitmap.getWidth() && drawableHeight == stickerBitmap.getHeight()) {
                                float WidthEqualizeDif = (drawableWidth - stickerBitmap.getWidth()) / 2;
                                drawableXPosition = drawableXPosition + WidthEqualizeDif;
                            } else if (drawableWidth == stickerBitmap.getWidth() && drawableHeight > stickerBitmap.getHeight()) {
                                float HeightEqualizeDif = (drawableHeight - stickerBitmap.getHeight()) / 2;
                                drawableYPosition = drawableYPosition + HeightEqualizeDif;
                            } else if (drawableWidth != stickerBitmap.getWidth() && drawableHeight != stickerBitmap.getHeight()) {
                                float WidthEqualizeDif = (drawableWidth - stickerBitmap.getWidth()) / 2;
                                drawableXPosition = drawableXPosition + WidthEqualizeDif;
                                float HeightEqualizeDif = (drawableHeight - stickerBitmap.getHeight()) / 2;
                                drawableYPosition = drawableYPosition + HeightEqualizeDif;
                            }

                        } catch (Exception e) {
                            // Loading errors, out of memory included, are logged rather than
                            // thrown, so one bad file does not stop the rest of the template.
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

        }


        if (stickerBitmap != null) {

            /****************************rotation X,Y,Z ******************************/
            Camera camera = new Camera();
            // cx and cy are half the target box, not half the bitmap, and serve as the pivot for
            // the mirror, the camera and the final placement.
            int cx = (int) drawableWidth / 2;
            int cy = (int) drawableHeight / 2;

            camera.save();
            float xRotation = o.getXRotateProg();
            float yRotation = o.getYRotateProg();
            float zRotation = o.getZRotateProg();

            // Progress values are offset so that 45 on the X and Y controls means no tilt. Z
            // rotation is 180 plus progress, so a Z progress of 180 makes a full turn, the same as
            // none.
            camera.rotateX(45 - xRotation);         // X rotation
            camera.rotateY(45 - yRotation);         // Y Rotation
            camera.rotateZ(180 + zRotation);         // Z rotation

            Matrix mtx = new Matrix();
            camera.getMatrix(mtx); // returns the x.y rotation
            // Moving the center to the origin before the camera matrix makes the 3D rotation and
            // the later postRotate turn around the sticker's middle instead of its top-left
            // corner.
            mtx.preTranslate(-cx, -cy);
            float zRotationImageView = o.getRotation();
            mtx.postRotate(zRotationImageView);        // rotation from 2D  rotate widget
            camera.restore();
            /*****************************************************************/


            Paint transparentpaintStkr = new Paint();
            // Opacity is a percentage mapped onto 0 to 255: 50 becomes round(127.5) = 128.
            transparentpaintStkr.setAlpha(Math.round((o.getStcOpacity() / 100f) * 255f));
            ColorFilter filter;
            // For "white" stickers each channel is multiplied by the chosen color, which tints the
            // image; a color of 0 is treated as white and leaves it unchanged.
            if (o.getColorType().equals("white")) {

                if (o.getStcColor() == 0) {
                    filter = new LightingColorFilter(Color.WHITE, 0x00000000); // white
                } else {
                    filter = new LightingColorFilter(o.getStcColor(), 0x00000000);
                }
            } else {
                // Otherwise hue 0 zeroes the channels and adds white, so every visible pixel turns
                // white, and 100 turns them black. Values 1 to 5 use no filter, and any other
                // value goes to ColorFilterGenerator.adjustHue. LightingColorFilter leaves alpha
                // untouched, so the sticker keeps its outline.
                if (o.getStcHue() == 0)
                    filter = new LightingColorFilter(0x00000000, Color.WHITE);
                else if (o.getStcHue() == 100)
                    filter = new LightingColorFilter(0x00000000, Color.BLACK); //black
                else if (o.getStcHue() >= 1 && o.getStcHue() <= 5)
                    filter = null;
                else
                    filter = ColorFilterGenerator.adjustHue(o.getStcHue());
            }


            transparentpaintStkr.setColorFilter(filter);


            if (o.getYRotation() != 0) {
                // preScale composes before the steps already in the matrix, so the mirror is
                // applied first, in bitmap space around the box center; centering, camera and
                // rotation follow.
                mtx.preScale(-1, 1, cx, cy);
            }
            // Shifting back by cx and cy plus the drawable position puts the sticker's center at
            // the center of its inset box.
            mtx.postTranslate(cx + drawableXPosition, cy + drawableYPosition);
            finalCanvas.drawBitmap(stickerBitmap, mtx, transparentpaintStkr);


            // The decoded bitmap is not kept, so it is recycled once drawn.
            stickerBitmap.recycle();
        }


    }


    /**
     * Renders the text at its full stored size, one bitmap per stage: the inset text layout,
     * camera rotation inside a box-sized bitmap, a mesh curve, and a reduced copy with a
     * background. That last bitmap is drawn rotated onto the thumbnail at the stored position
     * divided by numberOfViewsPerRow. Each intermediate bitmap is recycled once the next stage has
     * drawn it.
     */
    private void drawText(Canvas finalCanvas, TextInfo o) {
        float XofImageView = o.getPosX();
        float YofImageView = o.getPosY();
        float totalImageViewWidth = o.getWidth();
        float totalImageViewHeight = o.getHeight();


        // Text insets are 15 dp horizontally and 10 dp vertically and are not divided, because the
        // whole text bitmap is scaled down later.
        int marginX = 15;
        int marginY = 10;
        float dpToPixelMarginX = DisplayUtils.dpToPx(this.context, marginX);
        float dpToPixelMarginY = DisplayUtils.dpToPx(this.context, marginY);
        float XafterShiftingMargin = XofImageView + dpToPixelMarginX;
        float YafterShiftingMargin = YofImageView + dpToPixelMarginY;
        float WidthAfterDeductingMargin = totalImageViewWidth - (2 * dpToPixelMarginX);
        float HeightAfterDeductingMargin = totalImageViewHeight - (2 * dpToPixelMarginY);
        float drawableWidth = WidthAfterDeductingMargin;
        float drawableHeight = HeightAfterDeductingMargin;
        float drawableXPosition = XafterShiftingMargin;
        float drawableYPosition = YafterShiftingMargin;


        Rect rect1 = new Rect(0, 0, (int) (drawableWidth), (int) (drawableHeight));

        Bitmap bitmapText = getTextBitmap(o, rect1, drawableXPosition, drawableYPosition);


        Bitmap bitmapForRotation = Bitmap.createBitmap((int) totalImageViewWidth, (int) totalImageViewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasForRotations = new Canvas(bitmapForRotation);

        Camera camera = new Camera();
        int cx = bitmapText.getWidth() / 2;
        int cy = bitmapText.getHeight() / 2;

        camera.save();
        float xRotation = o.getXRotateProg();
        float yRotation = o.getYRotateProg();
        float zRotation = o.getZRotateProg();

        camera.rotateX(45 - xRotation);         // X rotation
        camera.rotateY(45 - yRotation);         // Y Rotation
        camera.rotateZ(180 + zRotation);         // Z rotation

        Matrix mtx = new Matrix();
        camera.getMatrix(mtx);
        mtx.preTranslate(-cx, -cy);

        camera.restore();

        // The text bitmap is smaller than the box by the insets, so shifting it by half the
        // difference centers it in the rotation bitmap.
        float shiftX = (canvasForRotations.getWidth() - bitmapText.getWidth()) / 2f;
        float shiftY = (canvasForRotations.getHeight() - bitmapText.getHeight()) / 2f;


        mtx.postTranslate(cx + shiftX, cy + shiftY);
        canvasForRotations.drawBitmap(bitmapText, mtx, null);
        bitmapText.recycle();



        Bitmap bitmapForCurves = Bitmap.createBitmap(bitmapForRotation.getWidth(), bitmapForRotation.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasForCurves = new Canvas(bitmapForCurves);

        int curveRadius = 0;
        // A curve progress of 250 is the default and means flat; any other value is used directly
        // as the bend radius for curvedPath.
        if (o.getCurveProg() == 250)
            // default arc value
            curveRadius = 0;
        else
            curveRadius = o.getCurveProg();


        // The mesh has 8 by 8 cells, hence 9 by 9 vertices stored as 162 floats, which matches the
        // counts passed to drawBitmapMesh.
        float[] meshVertices = getCurvingArray(bitmapForRotation.getWidth(), bitmapForRotation.getHeight(), curveRadius);

        canvasForCurves.translate(0, 0);
        canvasForCurves.drawBitmapMesh(bitmapForRotation, 8, 8, meshVertices, 0, null, 0, null);

        bitmapForRotation.recycle();


        // Only here is the text reduced: a 400 by 200 box becomes a 200 by 100 bitmap.
        bitmapForCurves = ImageUtils.resizeBitmap(bitmapForCurves, (int) (totalImageViewWidth) / numberOfViewsPerRow, (int) (totalImageViewHeight) / numberOfViewsPerRow);

        Bitmap finalTextBitmap = Bitmap.createBitmap((int) totalImageViewWidth / numberOfViewsPerRow, (int) totalImageViewHeight / numberOfViewsPerRow, Bitmap.Config.ARGB_8888);
        Canvas finalTextCanvas = new Canvas(finalTextBitmap);
        Paint paint = new Paint();
        //bitmap on all sides =background Color
        if (o.getBgColor() != 0) {
            // A background color of 0 is treated as none and painted transparent.
            paint.setColor(o.getBgColor());
        } else {
            paint.setColor(Color.TRANSPARENT);
        }

        finalTextCanvas.translate(0, 0);
        // setAlpha after setColor replaces the color's own alpha, so bgAlpha alone sets the
        // background opacity, from 0 to 255.
        paint.setAlpha(o.getBgAlpha());

        // A bgDrawable of "0" means no texture. Otherwise the named drawable is tiled at half its
        // size over the reduced box and drawn with the same paint alpha.
        if (!o.getBgDrawable().equals("0")) {

            Bitmap textBgBitmap = getTiledBitmap(this.context, this.context.getResources().getIdentifier(o.getBgDrawable(), "drawable", this.context.getPackageName()), o.getWidth() / numberOfViewsPerRow,
                    o.getHeight() / numberOfViewsPerRow, 0.5f);
            finalTextCanvas.drawBitmap(textBgBitmap, 0, 0, paint);
        } else {
            finalTextCanvas.drawPaint(paint);
        }

        // The curved text is composited over its background before rotation, so both turn
        // together.
        finalTextCanvas.drawBitmap(bitmapForCurves, 0, 0, null);


        Matrix rotateMatrix = new Matrix();
        int centerX = bitmapForCurves.getWidth() / 2;
        int centerY = bitmapForCurves.getHeight() / 2;
        // The bitmap turns about its own center, and the final translation places its unrotated
        // top-left corner at the reduced stored position.
        rotateMatrix.preTranslate(-centerX, -centerY);
        float zRotationImageView = o.getRotation();
        rotateMatrix.postRotate(zRotationImageView);
        rotateMatrix.postTranslate(XofImageView / numberOfViewsPerRow + centerX, YofImageView / numberOfViewsPerRow + centerY);
        finalCanvas.drawBitmap(finalTextBitmap, rotateMatrix, null);

        bitmapForCurves.recycle();
        finalTextBitmap.recycle();

    }


    /**
     * Builds the vertex grid for drawBitmapMesh from nine horizontal rows, top to bottom.
     * curvedPath turns each row into a curve, which is sampled at nine points evenly spaced along
     * its length. With progress 0 every row stays straight and the vertices form a regular grid.
     */
    private float[] getCurvingArray(int width, int height, int progress) {


        int w = width, h = height;
        int x = 0, y = 0;
        int i = w / 8;//bitmap width divided by 8
        // Row spacing uses integer division, but the last row sits at h itself. For h 100 the rows
        // are at 0, 12, 24 up to 84 and then 100, so the bottom edge is still covered.
        int hd = h / 8;

        /**
         *
         *   (x1,y1)        (x9,y9)
         *
         *
         *
         *   (x28,y28)      (x36,y36)
         *
         *   (x73,y73)      (x81,y81)
         */

        int x1 = x,
                y1 = y;
        int x9 = x + w,
                y9 = y;

        /* each following row moves down by one step of hd */
        int x10 = x,
                y10 = y + hd;
        int x18 = x + w,
                y18 = y + hd;

        int x19 = x,
                y19 = y + (hd * 2);
        int x27 = x + w,
                y27 = y + (hd * 2);

        int x28 = x,
                y28 = y + (hd * 3);
        int x36 = x + w,
                y36 = y + (hd * 3);

        int x37 = x,
                y37 = y + (hd * 4);
        int x45 = x + w,
                y45 = y + (hd * 4);

        int x46 = x,
                y46 = y + (hd * 5);
        int x54 = x + w,
                y54 = y + (hd * 5);

        int x55 = x,
                y55 = y + (hd * 6);
        int x63 = x + w,
                y63 = y + (hd * 6);

        int x64 = x,
                y64 = y + (hd * 7);
        int x72 = x + w,
                y72 = y + (hd * 7);

        int x73 = x,
                y73 = y + h;
        int x81 = x + w,
                y81 = y + h;


        Path path1 = curvedPath(x1, y1, x9, y9, progress);

        Path path2 = curvedPath(x10, y10, x18, y18, progress);

        Path path3 = curvedPath(x19, y19, x27, y27, progress);

        Path path4 = curvedPath(x28, y28, x36, y36, progress);

        Path path5 = curvedPath(x37, y37, x45, y45, progress);

        Path path6 = curvedPath(x46, y46, x54, y54, progress);

        Path path7 = curvedPath(x55, y55, x63, y63, progress);

        Path path8 = curvedPath(x64, y64, x72, y72, progress);

        Path path9 = curvedPath(x73, y73, x81, y81, progress);


        Path[] arrayPath = {path1, path2, path3, path4, path5, path6, path7, path8, path9};


        List<Float> vertexList = new ArrayList<>();


        for (int a = 0; a < arrayPath.length; a++) {
            PathMeasure pm = new PathMeasure(arrayPath[a], false);
            float[] centerPoint = {0, 0};
            // Steps of 0.125 are exact in binary floating point, so the loop yields exactly nine
            // samples, from 0 to 1 inclusive.
            for (float i1 = 0; i1 <= 1; i1 += 0.125f) {          // point ratio 0 to 1
                // getPosTan overwrites the same array each time, so its values are copied into the
                // list before the next sample.
                pm.getPosTan(pm.getLength() * i1, centerPoint, null);
                vertexList.add(centerPoint[0]);
                vertexList.add(centerPoint[1]);

            }
        }


        float[] meshVertices = new float[vertexList.size()];
        for (int k = 0; k < meshVertices.length; k++) {
            meshVertices[k] = vertexList.get(k).floatValue();
        }

        return meshVertices;

    }

    /**
     * Returns a cubic curve from (x1,y1) to (x2,y2) whose second control point lies radius away
     * from the midpoint, perpendicular to the segment. For a horizontal row the angle is -90
     * degrees, so the control point is (midX, midY - radius). A row from 0 to 200 at y 0 with
     * radius 50 gets its control at (100, -50) and bows upward; a negative radius bows it
     * downward.
     */
    public Path curvedPath(int x1, int y1, int x2, int y2, int radius) {


        Path path = new Path();


        int midX = x1 + ((x2 - x1) / 2);
        int midY = y1 + ((y2 - y1) / 2);
        float xDiff = midX - x1;
        float yDiff = midY - y1;
        double angle = (Math.atan2(yDiff, xDiff) * (180 / Math.PI)) - 90;
        double angleRadians = Math.toRadians(angle);
        float pointX = (float) (midX + radius * Math.cos(angleRadians));
        float pointY = (float) (midY + radius * Math.sin(angleRadians));
        path.moveTo(x1, y1);
        path.cubicTo(x1, y1, pointX, pointY, x2, y2);

        return path;


    }


    /**
     * Lays the text out in a bitmap the size of rect1. It picks the typeface and finds the largest
     * font size from 5 to 399 whose wrapped layout fits the rectangle. It then applies color,
     * alpha and shadow and draws the layout centered vertically.
     */
    private Bitmap getTextBitmap(TextInfo textInfo, Rect rect1, float drawableXPosition, float drawableYPosition) {

        String textOnCanvas = textInfo.getText();
        Typeface myTypeface;
        TextPaint textTextPaint = new TextPaint();
        try {

            // "default" or an empty name means the system default; any other name is an asset
            // path, and if loading fails the paint keeps its default typeface.
            if (textInfo.getFontName().equals("default") || textInfo.getFontName().equals("")) {
                myTypeface = Typeface.DEFAULT;
            } else {
                // create the typeface
                myTypeface = Typeface.createFromAsset(this.context.getAssets(), textInfo.getFontName());
            }
            textTextPaint.setTypeface(myTypeface);


        } catch (Exception e) {
            e.printStackTrace();
        }
        textTextPaint.setTextSize(1);
        textTextPaint.setTextScaleX(1.0f);

        int startSize = 5,
                endSize = 400;

        // rect1 starts at 0,0, so its width and height serve as the right and bottom edges.
        RectF rectF = new RectF(rect1.left, rect1.top, rect1.width(), rect1.height());
        int newTextSize = getOptimumTextSize(startSize, endSize, textOnCanvas, rectF, textTextPaint);

        textTextPaint.setTextSize(newTextSize);
        textTextPaint.setColor(textInfo.getTextColor());
        // Text alpha is a percentage: 100 gives 255 and 40 gives 102.
        int textAlpha = Math.round((textInfo.getTextAlpha() / 100f) * 255f);
        textTextPaint.setAlpha(textAlpha);

        // shadow uses the same alpha as the text
        int color = ColorUtils.setAlphaComponent(textInfo.getShadowColor(), textAlpha);
        // The shadow has no offset, so shadowProg acts as a glow radius around the glyphs.
        textTextPaint.setShadowLayer(textInfo.getShadowProg(), 0, 0, color);


        StaticLayout sl;
        // A null or unrecognized gravity centers the lines; "L" aligns them to the start and "R"
        // to the opposite edge.
        if (textInfo.getTextGravity() == null)
            sl = new StaticLayout(textOnCanvas, textTextPaint, rect1.width(), Layout.Alignment.ALIGN_CENTER, 1, 0, true);

        else if (textInfo.getTextGravity().equals("L"))
            sl = new StaticLayout(textOnCanvas, textTextPaint, rect1.width(), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

        else if (textInfo.getTextGravity().equals("R"))
            sl = new StaticLayout(textOnCanvas, textTextPaint, rect1.width(), Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        else
            sl = new StaticLayout(textOnCanvas, textTextPaint, rect1.width(), Layout.Alignment.ALIGN_CENTER, 1, 0, true);

        Bitmap textBitmap = Bitmap.createBitmap(rect1.width(), rect1.height(), Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);
        textCanvas.save();


        getTextHeight(textOnCanvas, textTextPaint);
        int noOfLines = sl.getLineCount();
        int textHeight = sl.getHeight();

        // Integer division centers the text block vertically. If the layout is taller than the
        // rectangle, the offset turns negative and the overflow is cut at top and bottom.
        float textYCoordinate = ((rect1.height() - textHeight) / 2);
        float textXCoordinate = rect1.left;

        textCanvas.translate(textXCoordinate, textYCoordinate);
        sl.draw(textCanvas);
        textCanvas.restore();

        return textBitmap;


    }


    /**
     * Sizes are whole numbers and end is exclusive, so with 5 and 400 the largest candidate is
     * 399.
     */
    private int getOptimumTextSize(int start, int end, String text, RectF rectF, TextPaint myTestPaint) {

        return binarySearch(start, end, text, rectF, myTestPaint);
    }

    // Binary search for maximum text size within this height
    private int binarySearch(int start, int end, String text, RectF rectF, TextPaint myTestPaint) {
        // onTestSize returns only -1 or 1, so the early return for 0 is not reached and the loop
        // always ends by returning lastBest. On a fit, lastBest takes the lower bound before it
        // rises; on a miss, it takes the new upper bound mid - 1.
        int lastBest = start;
        int lo = start;
        int hi = end - 1;
        int mid = 0;
        while (lo <= hi) {
            mid = (lo + hi) >>> 1;
            int midValCmp = onTestSize(mid, text, rectF, myTestPaint);
            if (midValCmp < 0) {
                lastBest = lo;
                lo = mid + 1;
            } else if (midValCmp > 0) {
                lastBest = hi = mid - 1;
            } else {
                return mid;
            }
        }
        // make sure to return last best
        // this is what should always be returned
        return lastBest;

    }

    /**
     * Returns -1 if the text fits in rectF at the suggested size, 1 if it is too big
     * or a word had to be broken
     */
    public int onTestSize(int suggestedSize, String text, RectF rectF, TextPaint myTestPaint) {

        myTestPaint.setTextSize(suggestedSize);

        RectF rectF1 = new RectF();
        int _spacingMult = 1;
        int _spacingAdd = 0;
        float _widthLimit = rectF.width();
        // The wrap width equals the rectangle's width, so a size usually fails on total height or
        // because a word had to be split.
        StaticLayout layout = new StaticLayout(text, myTestPaint, (int) _widthLimit, Layout.Alignment.ALIGN_NORMAL, _spacingMult, _spacingAdd, true);
        rectF1.bottom = layout.getHeight();

        int maxWidth = -1;
        int lineCount = layout.getLineCount();

        // A line must end at a space or hyphen, otherwise a word was broken
        for (int i = 0; i < lineCount; i++) {
            int end = layout.getLineEnd(i);
            // The last line is exempt, and only the last character of each line is checked. A line
            // ending in a space or a hyphen passes, while a line cut mid-word fails and forces a
            // smaller size.
            if (i < lineCount - 1 && (end) > 0 &&
                    !isValidWordWrap(text.charAt(end - 1), text.charAt(end))) {
                return 1;
            } else {
                if (maxWidth < layout.getLineRight(i) - layout.getLineLeft(i))
                    maxWidth = (int) layout.getLineRight(i) - (int) layout.getLineLeft(i);
            }
        }

        // The measured box starts at 0,0 with the widest line and the full layout height, so
        // contains compares it directly with the target. For a 300 by 100 target, three lines of
        // 47 px total 141 and fail.
        rectF1.right = maxWidth;
        rectF1.offsetTo(0, 0);

        if (rectF.contains(rectF1))
            // May be too small, don't worry we will find the best match
            return -1;
        else
            // Too Big

            return 1;
    }

    /**
     * A break is acceptable only when the line ends with a space or a hyphen.
     */
    public boolean isValidWordWrap(char before, char after) {

        return before == ' ' || before == '-';

    }


    /**
     * Measures the tight bounding box of the text laid out as a single line with this paint.
     */
    private float getTextHeight(String text, Paint paint) {

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();


    }

    /**
     * Fills the whole canvas with a square tile repeated in both directions. The tile side is
     * (tileScale + 10) / 2, so the default 90 gives 50 px and 30 gives 20 px. overlayBlur is used
     * as the paint alpha from 0 to 255, and the method always returns true.
     */
    private boolean drawTiledBackground(int resId, Canvas canvas, int tileScale, int overlayBlur) {

        Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        Paint paint = new Paint();
        int tileHeightAndWidth = (tileScale + 10) / 2;
        Bitmap bitmap = ImageUtils.decodeSampledBitmapFromResource(this.context.getResources(), resId, tileHeightAndWidth, tileHeightAndWidth);
        Bitmap tile = Bitmap.createScaledBitmap(bitmap, tileHeightAndWidth, tileHeightAndWidth, true);


        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        paint.setAlpha(overlayBlur);
        canvas.drawRect(rect, paint);
        // The tile can be recycled after drawRect because this shader is not used again.
        tile.recycle();

        return true;

    }


    /**
     * Divides a "left,top" integer pair by numberOfViewsPerRow, truncating toward zero: "31,-7"
     * becomes "15,-3". Input without a comma, or with non-integer parts, throws from the array
     * indexing or from parseInt.
     */
    public String getMargin(String margin) {
        String[] arr = margin.split(",");

        int LeftMargin = Integer.parseInt(arr[0]);
        int TopMargin = Integer.parseInt(arr[1]);

        int newLeft = (int) ((float) LeftMargin / (float) numberOfViewsPerRow);
        int newTop = (int) ((float) TopMargin / (float) numberOfViewsPerRow);

        return String.valueOf(newLeft) + "," + String.valueOf(newTop);
    }


    /**
     * Returns a width by height bitmap covered with the drawable repeated in both directions, each
     * tile scaled by ratioOfView without filtering. A 64 by 64 tile with 0.5 repeats as 32 by 32,
     * and a ratio of zero or less falls back to 1.
     */
    private Bitmap getTiledBitmap(Context context, int drawable, int width, int height, float ratioOfView) {
        if (ratioOfView <= 0)
            ratioOfView = 1.0f;

        Rect rect = new Rect(0, 0, width, height);
        Paint paint = new Paint();
        BitmapFactory.Options options = new BitmapFactory.Options();

        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), drawable, options);

        tile = Bitmap.createScaledBitmap(tile, (int) (tile.getWidth() * ratioOfView), (int) (tile.getHeight() * ratioOfView), false);

        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        Bitmap tiledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tiledBitmap);

        canvas.drawRect(rect, paint);

        return tiledBitmap;
    }


}
