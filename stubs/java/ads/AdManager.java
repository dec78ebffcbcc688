// Stand-in for the maker's ads module banner handle (not served): no banner is ever loaded, so the
// container stays empty; remove/release/destroy clear it.
package ads;

import android.view.View;
import android.view.ViewGroup;

public class AdManager {
    private ViewGroup container;
    private boolean paused;

    public AdManager(ViewGroup container) {
        this.container = container;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void remove() {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
            container = null;
        }
    }

    public void release() {
        remove();
    }

    public void destroy() {
        remove();
    }
}
