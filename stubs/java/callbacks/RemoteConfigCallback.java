// Stand-in for the maker's ads module (not served): told whether its config fetch succeeded.
package callbacks;

public interface RemoteConfigCallback {
    void onFetchComplete(boolean hasFetchSuccess);
}
