package listeners;

/**
 * A back press handed to the page that shows.
 */
public interface BackPressListener {
    void onBackPressed();
}
