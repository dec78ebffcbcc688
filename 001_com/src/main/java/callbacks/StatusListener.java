package callbacks;

import app.dorratra.data.LoadStatus;

/**
 * Told on the loader's thread each time the industry loader's status changes.
 */
public interface StatusListener {
    void onStatusChanged(LoadStatus status);
}
