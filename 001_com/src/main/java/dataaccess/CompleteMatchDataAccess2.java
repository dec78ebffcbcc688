package dataaccess;

import app.dorratra.data.StickerInfo;

/**
 * The industry lists of the search page: all industries, the search results and the selection.
 */
public interface CompleteMatchDataAccess2 {
    int getIndustryCount();

    int getSearchResultCount();

    StickerInfo getIndustry(int position);

    StickerInfo getSearchResult(int position);

    int getSelectedCount();

    StickerInfo getSelectedIndustry(int position);
}
