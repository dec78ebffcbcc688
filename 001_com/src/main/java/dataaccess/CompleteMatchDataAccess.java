package dataaccess;

import app.dorratra.data.StickerInfo;

/**
 * The industry the best-match card shows, or null.
 */
public interface CompleteMatchDataAccess {
    StickerInfo getFirstMatch();
}
