package providers;

import app.dorratra.data.StickerQuery;

/**
 * The designs a TemplateAdapter shows.
 */
public interface TemplateSource {
    int getCount();

    StickerQuery getItem(int position);
}
