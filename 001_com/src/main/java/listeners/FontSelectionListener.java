package listeners;

import app.dorratra.data.Item;

/**
 * The font families a ThumbnailAdapter lists, and which one is selected.
 */
public interface FontSelectionListener {
    int getSize();

    int getSelectedIndex();

    Item getItem(int index);
}
