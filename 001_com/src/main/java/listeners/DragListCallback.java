package listeners;

import app.dorratra.data.SearchMode;

/**
 * Taps on industry rows: a suggestion row toggles its industry, a selected chip is removed.
 */
public interface DragListCallback {
    void toggleSelection(int position, SearchMode mode);

    void removeSelectedAt(int position);
}
