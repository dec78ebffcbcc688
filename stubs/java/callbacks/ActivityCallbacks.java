// Stand-in for the maker's ads module callbacks (not served): what a rewarded ad tells its screen.
package callbacks;

public interface ActivityCallbacks {
    void onAdLoaded();

    void onRewardEarned();

    void onFinish();
}
