package callbacks;

/**
 * Taps on a font family row: the row itself, or its pro icon.
 */
public interface FontListProvider {
    void updateSelection(String url, int position);

    void showPreviewDialog(String fontName, int position);
}
