package history;

/**
 * What a history screen is told after an item is deleted.
 */
public interface HistoryCallbacks {
    void refreshHistory();

    void showToast(String msg);
}
