package listener;

/**
 * The poster editor's side of CropActivity: a sticker crop is done and waits in
 * CropActivity.croppedResult.
 */
public interface PosterListener {
    void onCropDone();
}
