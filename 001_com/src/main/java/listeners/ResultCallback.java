package listeners;

/**
 * The poster editor's side of PickColorImageActivity: the picked color (0 when closed without a
 * pick), where it goes ("way") and the layer it is for (visiPosition).
 */
public interface ResultCallback {
    void onColorPicked(int color, String way, int visiPosition);
}
