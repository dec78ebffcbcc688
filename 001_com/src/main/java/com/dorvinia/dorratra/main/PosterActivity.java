/*
 * Runs the poster editor: a FrameLayout sized to the chosen aspect ratio holds a background image
 * view over which sit layer views, each a StickerLayout or TextStickerView carrying its
 * ComponentInfo or TextInfo. The background is kept as the five strings a template row stores, so
 * opening a design reads them from its StickerQuery and saving writes them back. Layout waits
 * until the poster area has been measured, then applies the background and, for a stored template,
 * adds its layers scaled to the new width. The static instance is set in onCreate and cleared in
 * onDestroy, and onCropDone and onColorPicked take the results of screens that were started with
 * plain startActivity. MenuFragment lists the layer stack in reverse, and its drag order is
 * written back to the stack.
 */
package com.dorvinia.dorratra.main;

import logging.ErrorLogger;

import listener.PosterListener;

import listeners.ResultCallback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.create.ActivityDestroyService;
import com.dorvinia.dorratra.create.DatabaseHandler;
import com.woxthebox.draglistview.DragListView;

import app.dorratra.data.StickerQuery;
import component.ComponentInfo;
import sticker.StickerLayout;
import text.TextInfo;
import textsticker.TextStickerView;
import ui.adapter.PosterDragAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The poster editor. Opened with "ratio", "profile" and "hex" for a new poster, or with
 * "templateId" for a saved or generated design. The background comes from SelectImageActivity,
 * stickers from a gallery image cropped in CropActivity's "sticker" mode, texts from a dialog;
 * stickers and texts are layers, listed in the layer menu where they can be reordered and locked.
 * Save writes the poster as a PNG into Pictures/Logo Maker and the design as a "USER" template,
 * then opens ShareImageActivity.
 */
public class PosterActivity extends AppCompatActivity implements PosterListener, ResultCallback {

    /**
     * Request code for SelectImageActivity; onActivityResult ignores every other code.
     */
    public static final int selectImageRequestCode = 4110;
    /**
     * Points at the live editor from onCreate until onDestroy; it is null otherwise.
     */
    public static PosterActivity instance;
    /**
     * The render of the poster passed to PickColorImageActivity through this static field, not an
     * intent extra; each pickColor replaces it.
     */
    public static Bitmap pickColorBitmap;

    public MenuFragment menuFragment;

    private FrameLayout poster, layersView;
    private ImageView backgroundView;
    private View selectedLayer;
    private ActivityResultLauncher<String> stickerImageLauncher;

    private int templateId;
    private StickerQuery template;
    /**
     * Width and height as two numbers joined by ':'; layoutPoster parses both parts, so a value
     * without ':' or with non-numbers throws.
     */
    private String ratio = "1:1";
    // The background as the TEMPLATES row keeps it: PROFILE_TYPE, FRAME_NAME, TEMP_COLOR, TEMP_PATH, SEEK_VALUE
    private String profileType = "no", frameName = "", tempColor = "", tempPath = "", seekValue = "";
    /**
     * A cached decode of tempPath, so applying a "Temp_Path" background again doesn't read the
     * file again; setPhotoBackground replaces it.
     */
    private Bitmap photoBitmap;
    // The PNG of this design's last save; a new save replaces it
    private String savedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster);
        instance = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extras are read first, and the values of a stored template below override them.
            ratio = extras.getString("ratio", ratio);
            profileType = extras.getString("profile", profileType);
            String hex = extras.getString("hex", "no");
            // "no" means no color was passed, which leaves tempColor empty.
            if (!hex.equals("no")) tempColor = hex;
            templateId = extras.getInt("templateId", 0);
        }
        // 0 is the default when no templateId extra is given, so 0 means a new poster with no
        // stored layers.
        if (templateId != 0) {
            template = DatabaseHandler.getInstance(this).getTemplate(templateId);
            // The stored ratio is used only if it contains ':'; otherwise the extra or the default
            // "1:1" stays.
            if (template.getSubtitle() != null && template.getSubtitle().contains(":")) ratio = template.getSubtitle();
            // Null columns fall back to the same defaults that a new poster has.
            profileType = valueOf(template.getDescription(), "no");
            frameName = valueOf(template.getTitle(), "");
            tempColor = valueOf(template.getQuery(), "");
            tempPath = valueOf(template.getToken(), "");
            seekValue = valueOf(template.getAuthor(), "");
            // Only a USER design whose PNG still exists gets a savedPath, which is passed to
            // ActivityDestroyService on the next save; samples and missing files get none.
            if ("USER".equals(template.getVersion()) && template.getKeyword() != null
                    && new File(template.getKeyword()).exists()) {
                savedPath = template.getKeyword();
            }
        }

        poster = findViewById(R.id.poster);
        backgroundView = findViewById(R.id.poster_background);
        layersView = findViewById(R.id.poster_layers);
        // Tapping the empty poster clears the selection, while each layer's own click listener
        // selects that layer.
        poster.setOnClickListener(v -> selectLayer(null));

        // The launcher is registered in onCreate, before the activity starts; the chosen image
        // goes to CropActivity, whose result comes back through onCropDone, not through this
        // callback.
        stickerImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (uri != null) {
                Intent intent = new Intent(this, CropActivity.class);
                intent.setData(uri);
                intent.putExtra("value", "sticker");
                startActivity(intent);
            }
        });

        findViewById(R.id.poster_back).setOnClickListener(v -> finish());
        findViewById(R.id.poster_save).setOnClickListener(v -> savePoster());
        findViewById(R.id.poster_add_background).setOnClickListener(v -> {
            Intent intent = new Intent(this, SelectImageActivity.class);
            // Passes the current color only for a "Color" background, and "no" otherwise.
            intent.putExtra("hex", profileType.equals("Color") ? tempColor : "no");
            startActivityForResult(intent, selectImageRequestCode);
        });
        findViewById(R.id.poster_add_sticker).setOnClickListener(v -> stickerImageLauncher.launch("image/*"));
        findViewById(R.id.poster_add_text).setOnClickListener(v -> showTextDialog());
        findViewById(R.id.poster_pick_color).setOnClickListener(v -> pickColor());
        View layerContainer = findViewById(R.id.layer_container);
        findViewById(R.id.poster_show_layers).setOnClickListener(v -> {
            layerContainer.setVisibility(layerContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            // Relists the layers on each toggle, so the menu matches the stack even if layers
            // changed while it was hidden.
            menuFragment.updateLayers(true);
        });

        // After a recreation the fragment manager already holds the restored MenuFragment, so it
        // is reused instead of a second one being added.
        menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.layer_container);
        if (menuFragment == null) {
            menuFragment = new MenuFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layer_container, menuFragment).commit();
        }

        // Posted so it runs after the first layout pass, when poster_area has its measured size;
        // run any earlier, the size would read 0.
        findViewById(R.id.poster_area).post(this::layoutPoster);
    }

    private static String valueOf(String value, String fallback) {
        return value == null ? fallback : value;
    }

    /** Sizes the poster to its ratio inside the free area, then shows the background and the template's layers. */
    private void layoutPoster() {
        View area = findViewById(R.id.poster_area);
        String[] parts = ratio.split(":");
        float ratioWidth = Float.parseFloat(parts[0]), ratioHeight = Float.parseFloat(parts[1]);
        int width = area.getWidth() - area.getPaddingLeft() - area.getPaddingRight();
        int areaHeight = area.getHeight() - area.getPaddingTop() - area.getPaddingBottom();
        // Fits the width first and, if that is too tall, fits the height: for "4:5" in a 1000 by
        // 1000 area, height round(1000*5/4) is 1250, which is over 1000, so height becomes 1000
        // and width becomes round(1000*4/5), or 800.
        int height = Math.round(width * ratioHeight / ratioWidth);
        if (height > areaHeight) {
            height = areaHeight;
            width = Math.round(height * ratioWidth / ratioHeight);
        }
        ViewGroup.LayoutParams params = poster.getLayoutParams();
        params.width = width;
        params.height = height;
        poster.setLayoutParams(params);

        // Layers need the final width to find their scale, so they are loaded only after the
        // poster's size is set.
        applyBackground();
        if (template != null) loadLayers(width);
    }

    /** Adds the template's stickers and texts in their ORDER_, scaled from the size they were designed at. */
    private void loadLayers(int width) {
        float scale = 1f;
        try {
            // previewUrl holds the width the design was saved at, as savePoster writes it; saved
            // at 800 and shown at 600, the scale is 0.75. A null or non-numeric value throws, and
            // the scale stays 1.
            scale = width / Float.parseFloat(template.getPreviewUrl());
        } catch (RuntimeException e) {
            // no designer size stored: the rows are taken at this size
        }
        DatabaseHandler db = DatabaseHandler.getInstance(this);
        // Stickers and texts come from separate tables, so they are merged and sorted by their
        // order field into one stack, with the lowest order added first and so drawn lowest.
        List<Object> rows = new ArrayList<>(db.getComponentInfos(templateId, "STICKER"));
        rows.addAll(db.getTextInfos(templateId));
        Collections.sort(rows, Comparator.comparingInt(o -> o instanceof ComponentInfo
                ? ((ComponentInfo) o).getOrder() : ((TextInfo) o).getOrder()));
        for (Object row : rows) {
            if (row instanceof ComponentInfo) {
                ComponentInfo info = (ComponentInfo) row;
                // Position and size are scaled on the row objects themselves, and sizes are
                // rounded to whole pixels.
                info.setPosX(info.getPosX() * scale);
                info.setPosY(info.getPosY() * scale);
                info.setWidth(Math.round(info.getWidth() * scale));
                info.setHeight(Math.round(info.getHeight() * scale));
                // A sticker with a file path is decoded from that file; otherwise its resId names
                // a drawable, which drawableBitmap renders.
                Bitmap bitmap = info.getStkrPath() != null && !info.getStkrPath().equals("")
                        ? BitmapFactory.decodeFile(info.getStkrPath()) : drawableBitmap(info.getResId());
                addLayer(new StickerLayout(this, info, bitmap));
            } else {
                TextInfo info = (TextInfo) row;
                info.setPosX(info.getPosX() * scale);
                info.setPosY(info.getPosY() * scale);
                info.setWidth(Math.round(info.getWidth() * scale));
                info.setHeight(Math.round(info.getHeight() * scale));
                addLayer(new TextStickerView(this, info));
            }
        }
    }

    private Bitmap drawableBitmap(String name) {
        int id = getResources().getIdentifier(name, "drawable", getPackageName());
        // getIdentifier returns 0 for an unknown name, and the sticker is then built with a null
        // bitmap.
        if (id == 0) return null;
        Drawable drawable = ContextCompat.getDrawable(this, id);
        // Drawables with no intrinsic size report -1, so each side is kept to at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** FRAME_NAME is a drawable's name, as ViewTemplateCanvas reads it. */
    private Bitmap frameBitmap() {
        int id = getResources().getIdentifier(frameName, "drawable", getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(getResources(), id);
    }

    private void applyBackground() {
        // Only these two types use the frame drawable; when that drawable is missing, no later
        // branch matches and the background becomes white.
        Bitmap frame = profileType.equals("Background") || profileType.equals("Texture") ? frameBitmap() : null;
        if (profileType.equals("Background") && frame != null) {
            backgroundView.setImageBitmap(frame);
        } else if (profileType.equals("Texture") && frame != null) {
            BitmapDrawable tile = new BitmapDrawable(getResources(), frame);
            tile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            backgroundView.setImageDrawable(tile);
        } else if (profileType.equals("Color")) {
            // tempColor is kept as hex digits without '#', eight digits with alpha first when set
            // by onColorPicked; Color.parseColor throws on anything it can't read, an empty value
            // included.
            backgroundView.setImageDrawable(new ColorDrawable(Color.parseColor("#" + tempColor)));
        } else if (profileType.equals("Temp_Path")) {
            if (photoBitmap == null) photoBitmap = BitmapFactory.decodeFile(tempPath);
            backgroundView.setImageBitmap(photoBitmap);
        } else {
            backgroundView.setImageDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from SelectImageActivity is handled, and a cancel keeps the
        // current background.
        if (requestCode != selectImageRequestCode || resultCode != RESULT_OK || data == null) return;
        String profile = valueOf(data.getStringExtra("profile"), "");
        // A profile of "no" means the image is in CropActivity.croppedResult, not in the intent.
        if (profile.equals("no")) {
            // a photo, cropped by CropActivity in "image" mode
            setPhotoBackground(CropActivity.croppedResult);
        } else if (profile.equals("Background") || profile.equals("Texture")) {
            profileType = profile;
            // the pages give an image's address; its art is also the drawable of its file name
            String address = JniUtils.decryptResourceJNI(this, data.getStringExtra("backgroundName"));
            // Takes the text after the last '/' and drops its last extension: an address ending in
            // "/wood_1.png" gives frameName "wood_1".
            frameName = address.substring(address.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "");
        } else if (profile.equals("Color")) {
            profileType = profile;
            tempColor = data.getStringExtra("color");
        } else if (profile.equals("Gradient") && data.getIntArrayExtra("colorArr") != null) {
            setPhotoBackground(gradientBitmap(data));
        }
        // Runs for every handled result; if setPhotoBackground could not write its file, the
        // previous background stays.
        applyBackground();
    }

    /** A photo or gradient background is kept as an image file (PROFILE_TYPE "Temp_Path"). */
    private void setPhotoBackground(Bitmap bitmap) {
        // The type and path change only after the PNG has been written, so a failed write leaves
        // the earlier background in place.
        if (bitmap == null) return;
        String path = writePng(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Background"),
                "background_" + System.currentTimeMillis(), bitmap);
        if (path == null) return;
        photoBitmap = bitmap;
        profileType = "Temp_Path";
        tempPath = path;
    }

    private Bitmap gradientBitmap(Intent data) {
        GradientDrawable.Orientation orientation = (GradientDrawable.Orientation) data.getSerializableExtra("orintation");
        GradientDrawable gradient = new GradientDrawable(orientation != null ? orientation
                : GradientDrawable.Orientation.TOP_BOTTOM, data.getIntArrayExtra("colorArr"));
        String type = valueOf(data.getStringExtra("typeGradient"), "");
        if (type.equals("Radial")) {
            // the radius is a percentage of the size
            gradient.setGradientRadius(Math.max(1, poster.getWidth() * data.getIntExtra("prog_radious", 0) / 100f));
            gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        } else if (type.equals("Sweep")) {
            gradient.setGradientType(GradientDrawable.SWEEP_GRADIENT);
        }
        // Drawn at the poster's current size, so the gradient file matches the poster pixel for
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(poster.getWidth(), poster.getHeight(), Bitmap.Config.ARGB_8888);
        gradient.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        gradient.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A sticker image cropped in CropActivity's "sticker" mode becomes a sticker layer. */
    @Override
    public void onCropDone() {
        Bitmap bitmap = CropActivity.croppedResult;
        if (bitmap == null) return;
        // The sticker keeps the path of its image file, so loadLayers can decode it again when the
        // design is reopened; a failed write stores "".
        String path = writePng(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Stickers"),
                "sticker_" + System.currentTimeMillis(), bitmap);
        ComponentInfo info = new ComponentInfo();
        // A new sticker is a centered square half the poster's width: on a 600 by 800 poster it is
        // 300 wide, at (150, 250).
        int size = poster.getWidth() / 2;
        info.setPosX((poster.getWidth() - size) / 2f);
        info.setPosY((poster.getHeight() - size) / 2f);
        info.setWidth(size);
        info.setHeight(size);
        info.setRotation(0);
        info.setYRotation(0);
        info.setResId("");
        info.setStkrPath(valueOf(path, ""));
        info.setType("STICKER");
        info.setStcColor(0);
        info.setStcOpacity(100);
        info.setXRotateProg(45);
        info.setYRotateProg(45);
        info.setZRotateProg(180);
        info.setStcScale(10);
        info.setColorType("colored");
        info.setStcHue(1);
        info.setFieldOne(0);
        info.setFieldTwo("");
        info.setFieldThree("");
        info.setFieldFour("");
        addLayer(new StickerLayout(this, info, bitmap));
    }

    private void showTextDialog() {
        EditText input = new EditText(this);
        input.setHint(R.string.poster_text_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.poster_text)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Blank or whitespace-only input adds nothing; any other input is kept
                    // untrimmed.
                    if (input.getText().toString().trim().length() > 0) addText(input.getText().toString());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void addText(String text) {
        TextInfo info = new TextInfo();
        info.setText(text);
        info.setFontName("default");
        info.setTextColor(Color.BLACK);
        info.setTextAlpha(100);
        info.setShadowColor(0);
        info.setShadowProg(0);
        info.setBgDrawable("0");
        info.setBgColor(0);
        info.setBgAlpha(0);
        // A new text box covers 80% of the width and 20% of the height, starting 10% across and
        // 40% down: on a 600 by 800 poster it is 480 by 160, at (60, 320).
        info.setPosX(poster.getWidth() * 0.1f);
        info.setPosY(poster.getHeight() * 0.4f);
        info.setWidth(Math.round(poster.getWidth() * 0.8f));
        info.setHeight(Math.round(poster.getHeight() * 0.2f));
        info.setRotation(0);
        info.setType("TEXT");
        info.setXRotateProg(45);
        info.setYRotateProg(45);
        info.setZRotateProg(180);
        info.setCurveProg(250);
        info.setFieldOne(0);
        info.setFieldTwo("");
        info.setFieldThree("");
        info.setFieldFour("");
        info.setTextGravity("C");
        addLayer(new TextStickerView(this, info));
    }

    private void addLayer(View layer) {
        // Each layer gets a fresh id, which MenuFragment pairs with the layer in its list.
        layer.setId(View.generateViewId());
        layer.setOnClickListener(this::selectLayer);
        layersView.addView(layer);
        // A new layer goes on top and is selected, and the layer list is rebuilt to include it.
        selectLayer(layer);
        menuFragment.updateLayers(true);
    }

    private void selectLayer(View layer) {
        // At most one layer is marked selected at any time.
        if (selectedLayer != null) selectedLayer.setSelected(false);
        selectedLayer = layer;
        if (layer != null) layer.setSelected(true);
    }

    /** Stacks the layers as the layer list shows them, the top of the list on top. */
    private void orderLayers(List<Pair<Long, View>> list) {
        layersView.removeAllViews();
        // The list runs from the top down, so it is added from its end: item 0 is added last and
        // drawn on top.
        for (int i = list.size() - 1; i >= 0; i--) {
            layersView.addView(list.get(i).second);
        }
    }

    /** The eyedropper samples the poster; its pick goes to the selected text, sticker or the background. */
    private void pickColor() {
        View layer = selectedLayer;
        // The selection is cleared before rendering, so the snapshot is taken with no layer
        // selected.
        selectLayer(null);
        pickColorBitmap = renderPoster();
        Intent intent = new Intent(this, PickColorImageActivity.class);
        if (layer instanceof TextStickerView) {
            intent.putExtra("way", "text");
            intent.putExtra("color", ((TextStickerView) layer).getTextInfo().getTextColor());
        } else if (layer instanceof StickerLayout) {
            intent.putExtra("way", "sticker");
            intent.putExtra("color", ((StickerLayout) layer).getComponentInfo().getStcColor());
        } else {
            intent.putExtra("way", "background");
            intent.putExtra("color", Color.WHITE);
        }
        // The layer's index in the stack identifies it when the pick returns through
        // onColorPicked; with no layer, 0 is sent and only the "background" branch runs then.
        intent.putExtra("visiPosition", layer == null ? 0 : layersView.indexOfChild(layer));
        startActivity(intent);
    }

    @Override
    public void onColorPicked(int color, String way, int visiPosition) {
        // 0 is a close without a pick
        if (color == 0) return;
        // getChildAt returns null for an index no longer in the stack, and the instanceof checks
        // then skip the text and sticker branches.
        View layer = layersView.getChildAt(visiPosition);
        if ("text".equals(way) && layer instanceof TextStickerView) {
            ((TextStickerView) layer).setTextColor(color);
        } else if ("sticker".equals(way) && layer instanceof StickerLayout) {
            ((StickerLayout) layer).setColor(color);
        } else if ("background".equals(way)) {
            profileType = "Color";
            // For example, opaque red 0xFFFF0000 becomes "ffff0000", eight digits with alpha
            // first, which applyBackground reads back with '#' added in front.
            tempColor = String.format("%08x", color);
            applyBackground();
        }
        // Refreshes the rows without listing the layers again.
        menuFragment.updateLayers(false);
    }

    private Bitmap renderPoster() {
        Bitmap bitmap = Bitmap.createBitmap(poster.getWidth(), poster.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the poster view, with its background and every layer, into a new bitmap of its
        // current size.
        poster.draw(new Canvas(bitmap));
        return bitmap;
    }

    private String writePng(File dir, String name, Bitmap bitmap) {
        File file = new File(dir, name + ".png");
        try {
            // Returns null when the folder can't be made or the write throws, and every caller
            // treats null as a failure.
            if (!dir.exists() && !dir.mkdirs()) return null;
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            new ErrorLogger().log(e, "Exception");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the PNG and the design (template row of TYPE "USER" with its component and text rows
     * in stacking order) in place of the saved design's own rows, hands a replaced PNG to
     * ActivityDestroyService and opens ShareImageActivity.
     */
    private void savePoster() {
        selectLayer(null);
        String newPath = writePng(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Logo Maker"),
                "Logo_" + System.currentTimeMillis(), renderPoster());
        // If the PNG can't be written, nothing is stored in the database.
        if (newPath == null) {
            Toast.makeText(this, R.string.poster_save_error, Toast.LENGTH_SHORT).show();
            return;
        }

        DatabaseHandler db = DatabaseHandler.getInstance(this);
        StickerQuery entry = new StickerQuery();
        entry.setKeyword(newPath);
        entry.setTitle(frameName);
        entry.setSubtitle(ratio);
        entry.setDescription(profileType);
        entry.setAuthor(seekValue);
        entry.setVersion("USER");
        entry.setToken(tempPath);
        entry.setQuery(tempColor);
        // overlay and shape mask: the loaded design's, else none and the full frame, background at alpha 255
        entry.setLanguage(template != null ? template.getLanguage() : "");
        entry.setCount(template != null ? template.getCount() : 0);
        entry.setPage(template != null ? template.getPage() : 255);
        entry.setLicense(template != null ? template.getLicense() : "shape_square");
        entry.setDate("");
        // The current poster size is stored, so loadLayers can scale the layers when the design is
        // opened at another width.
        entry.setPreviewUrl(String.valueOf(poster.getWidth()));
        entry.setIconUrl(String.valueOf(poster.getHeight()));
        entry.setDownloadUrl("");
        entry.setFileName("");
        entry.setFileSize("");
        entry.setExtra("FREE");
        // A new row is always inserted, and its id, cast from the long insert result, becomes the
        // owner of every layer row written below.
        int id = (int) db.insertTemplate(entry);
        // A saved design is replaced: its old rows go; a sample stays and the save is a new design
        if (template != null && "USER".equals(template.getVersion())) db.deleteTemplate(templateId);
        // Layers are written in stack order, so each one's order is its child index and loadLayers
        // rebuilds the same stacking.
        for (int i = 0; i < layersView.getChildCount(); i++) {
            View layer = layersView.getChildAt(i);
            if (layer instanceof StickerLayout) {
                ComponentInfo info = ((StickerLayout) layer).getComponentInfo();
                info.setTemplateId(id);
                info.setOrder(i);
                db.insertComponent(info);
            } else if (layer instanceof TextStickerView) {
                TextInfo info = ((TextStickerView) layer).getTextInfo();
                info.setTemplateId(id);
                info.setOrder(i);
                db.insertTextInfo(info);
            }
        }

        // Runs only when an earlier PNG of this design is known, and the service is given both the
        // new and the old path.
        if (savedPath != null) {
            Intent service = new Intent(this, ActivityDestroyService.class);
            service.putExtra("newPath", newPath);
            service.putExtra("oldpath", savedPath);
            startService(service);
        }
        // The editor now tracks the new USER row, so a second save replaces this one in turn.
        savedPath = newPath;
        templateId = id;
        template = entry;

        Intent share = new Intent(this, ShareImageActivity.class);
        share.setData(Uri.fromFile(new File(newPath)));
        share.putExtra("way", "logo");
        startActivity(share);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears instance only if no newer editor has replaced it.
        if (instance == this) instance = null;
    }

    /** The layer menu: the poster's layers, top first, in a DragListView that reorders them. */
    public static class MenuFragment extends Fragment {
        /**
         * Pairs of view id and layer view, listed from the top down; the list is cleared and
         * refilled in place and never replaced.
         */
        private final ArrayList<Pair<Long, View>> layers = new ArrayList<>();
        private PosterDragAdapter adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_poster_layers, container, false);
            DragListView list = view.findViewById(R.id.layer_list);
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new PosterDragAdapter(getActivity(), layers, R.layout.item_poster_layer, R.id.layer_handle, false);
            list.setAdapter(adapter, false);
            list.setCanDragHorizontally(false);
            list.setDragListListener(new DragListView.DragListListenerAdapter() {
                @Override
                public void onItemDragEnded(int fromPosition, int toPosition) {
                    // A drag that ends where it started leaves the stack alone; any other drag
                    // rebuilds the whole stack from layers.
                    if (fromPosition != toPosition) ((PosterActivity) getActivity()).orderLayers(layers);
                }
            });
            updateLayers(true);
            return view;
        }

        /** Refreshes the rows; with reload, first lists the poster's layers anew. */
        public void updateLayers(boolean reload) {
            // Before onCreateView there is no adapter, so calls from the activity are ignored
            // until onCreateView does its own reload.
            if (adapter == null) return;
            if (reload) {
                layers.clear();
                FrameLayout layersView = ((PosterActivity) getActivity()).layersView;
                // Walks the stack from its last child, so the top layer becomes row 0.
                for (int i = layersView.getChildCount() - 1; i >= 0; i--) {
                    View layer = layersView.getChildAt(i);
                    layers.add(new Pair<>((long) layer.getId(), layer));
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
