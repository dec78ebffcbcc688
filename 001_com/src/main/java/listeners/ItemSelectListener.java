package listeners;

import android.graphics.drawable.GradientDrawable;
import android.net.Uri;

// what the picker pages hand their choice to: SelectImageActivity implements it
public interface ItemSelectListener {
    void onImageConfigured(String backgroundName, String profile, String color, GradientDrawable.Orientation orientation, int[] colorArr, String typeGradient, int progRadious, String bold, String highLightColor, boolean updateStickerAndWatermark);

    void onCropRequested(Uri uri);
}
