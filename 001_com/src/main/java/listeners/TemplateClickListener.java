package listeners;

import app.dorratra.data.StickerQuery;

/**
 * Taps on a design cell: the cell, or its favourite button.
 */
public interface TemplateClickListener {
    void onTemplateClick(StickerQuery template, int position);

    void onFavoriteToggle(StickerQuery template, int position);
}
