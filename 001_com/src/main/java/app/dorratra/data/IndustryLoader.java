package app.dorratra.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import callbacks.NetworkTask;
import callbacks.StatusListener;

import com.dorvinia.dorratra.create.DatabaseHandler;
import com.dorvinia.dorratra.utility.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import logging.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for loading industry data from a server and storing it in the local database.
 * <p>
 * This class implements the NetworkTask interface and runs on a background thread.
 * </p>
 */
public class IndustryLoader implements NetworkTask {

    /**
     * The key used to store and retrieve the status of the loading process in a bundle.
     */
    private final String statusKey = "Status";

    /**
     * The key used to store and retrieve shared preferences.
     */
    private final String prefKey = "PREF_KEY";

    /**
     * The URL of the server endpoint that returns a list of industries.
     */
    private final String industryNamesUrl = StickerDownloader.serverUrl() + "GetIndustryNames.php";

    /**
     * The URL of the staging version of the industry names endpoint.
     */
    private final String stagingUrl = StickerDownloader.serverUrl() + "GetIndustryNames_Staging.php?Mode=1";

    /**
     * The URL of the configuration endpoint for industries.
     */
    private final String configUrl = StickerDownloader.serverUrl() + "IndustryConfig.php";

    /**
     * A list of IndustryInfo objects representing the industries loaded from the server.
     */
    private final ArrayList industries = new ArrayList();

    /**
     * The status of the loading process.
     */
    private LoadStatus status = LoadStatus.IDLE;

    /**
     * A weak reference to the context.
     */
    private WeakReference contextRef;

    /**
     * A weak reference to the status listener.
     */
    private WeakReference listenerRef;

    /**
     * The handler used to post status updates to the thread that created this loader.
     */
    private final Handler handler;

    /**
     * The background thread used to perform network operations.
     */
    private final NetworkThread thread;

    /**
     * Synchronizes the list of industries retrieved from the server with the local database.
     *
     * @param context The application context.
     * @param list    The list of IndustryInfo objects retrieved from the server.
     * @return True if the synchronization was successful, false otherwise.
     */
    private boolean syncIndustries(Context context, ArrayList list) {
        // Server items are matched to local rows by name. A changed modified date deletes the row
        // and its stickers and reinserts the item. An unchanged date keeps the row and updates its
        // sequence. Returns false on any exception, and deletions done before that point stay.
        boolean isSucceeded;
        try {
            DatabaseHandler db = DatabaseHandler.getInstance(context);
            ArrayList records = db.getIndustryRecords();
            ArrayList idList = new ArrayList();

            Iterator i = list.iterator();
            while (i.hasNext()) {
                IndustryInfo item = (IndustryInfo) i.next();
                boolean isInsert = true;
                Iterator j = records.iterator();

                while (j.hasNext()) {
                    IndustryInfo record = (IndustryInfo) j.next();

                    // Server names come from optString, so a missing name is an empty string
                    // rather than null.
                    if (item.getName().equals(record.getName())) {
                        // isInsert stays true here, so the item is inserted again below and gets a
                        // new row id.
                        if (!item.getModifiedDate().equals(record.getModifiedDate())) {
                            db.deleteIndustry(record.getId());
                            db.deleteStickersByIndustry(record.getName());
                        } else {
                            // Recording the kept id spares this row from the deletions after the
                            // loop.
                            idList.add(record.getId());
                            isInsert = false;
                            // A failed sequence update is only logged. Sync continues and can
                            // still return true.
                            try {
                                if (item.getSequence() != record.getSequence()) {
                                    db.updateIndustrySequence(record.getName(), item.getSequence());
                                }
                            } catch (Exception ex) {
                                new ErrorLogger().log(ex, "Exception");
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                if (isInsert) {
                    long id = db.insertIndustry(item);
                    // insertIndustry returns a long. It is narrowed to int to match the ids in
                    // idList.
                    idList.add((int) id);
                    // Clears any stickers stored under this name so the industry starts with none.
                    db.deleteStickersByIndustry(item.getName());
                    Log.i("Industry Master", "Inserted Item " + id);
                }
            }
            // Runs after the loop, so idList holds every kept or inserted id. Rows with any other
            // id are removed.
            db.deleteStickersNotIn(idList);
            db.deleteIndustriesNotIn(idList);
            isSucceeded = true;
        } catch (Exception ex) {
            new ErrorLogger().log(ex, "Exception");
            ex.printStackTrace();
            isSucceeded = false;
        }
        return isSucceeded;
    }

    /**
     * The instance of IndustryLoader, used for the singleton pattern.
     */
    private static IndustryLoader instance;

    /**
     * Returns the instance of IndustryLoader.
     * <p>
     * This method uses the singleton pattern to ensure that only one instance of IndustryLoader is created.
     * </p>
     *
     * @param context The application context.
     * @return The instance of IndustryLoader.
     */
    public static IndustryLoader getInstance(Context context) {
        // Not synchronized. The first caller's context is kept, and contexts passed on later calls
        // are ignored.
        if (instance == null) {
            instance = new IndustryLoader(context);
        }
        return instance;
    }

    /**
     * This constructor creates a new instance of IndustryLoader with a WeakReference to the context.
     * <p>
     * It also initializes the Handler and starts the NetworkThread.
     * </p>
     *
     * @param context The application context.
     */
    private IndustryLoader(Context context) {
        {
            contextRef = new WeakReference(context);
            // Bound to the calling thread's Looper, so this must be built on a thread that has
            // one. handleMessage then runs on that thread, not on the network thread.
            handler = new Handler(Looper.myLooper()) {
                /**
                 * Handles a status message posted by {@link #postStatus(LoadStatus)}.
                 * <p>
                 * This method updates the status of the loading process and notifies the StatusListener.
                 * </p>
                 *
                 * @param msg The message sent to the Handler.
                 */
                @Override
                public void handleMessage(Message msg) {
                    Bundle data = msg.getData();
                    // status is written only here, so getStatus shows the last delivered message,
                    // not the last one posted.
                    status = (LoadStatus) data.get(statusKey);
                    if (listenerRef != null && listenerRef.get() != null) {
                        ((StatusListener) listenerRef.get()).onStatusChanged(status);
                    }
                }
            };
            // The thread starts in the constructor, so execute runs once per instance.
            thread = new NetworkThread("NetworkThread", this);
            thread.start();
        }
    }

    /**
     * Retrieves the modified date from shared preferences.
     *
     * @return The modified date.
     */
    private String getSavedModifiedDate() {
        // When the context is gone this returns null, and any non-empty server date then counts as
        // new.
        if (contextRef != null && contextRef.get() != null) {
            return PreferenceUtils.getString(((Context) contextRef.get()), prefKey);
        }
        return null;
    }

    /**
     * Saves the modified date to shared preferences.
     *
     * @param modifiedDate The modified date.
     */
    private void saveModifiedDate(String modifiedDate) {
        if (contextRef != null && contextRef.get() != null) {
            PreferenceUtils.putString(((Context) contextRef.get()), prefKey, modifiedDate);
        }
    }

    /**
     * Posts the specified status to the Handler.
     * <p>
     * This method creates a new Message with the specified status and sends it to the Handler.
     * </p>
     *
     * @param newStatus The status to post.
     */
    private void postStatus(LoadStatus newStatus) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            Bundle b = new Bundle();
            // LoadStatus is an enum and therefore Serializable, so it can travel in a Bundle.
            b.putSerializable(statusKey, newStatus);
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void execute() {
        // Statuses are posted in the order STARTED, then RUNNING once or twice, then exactly one
        // of COMPLETED or CANCELED.
        postStatus(LoadStatus.STARTED);
        String modifiedDate = null;
            String existingDate = getSavedModifiedDate();
            String response = StickerDownloader.fetchText(configUrl);
            if (response != null) {
                postStatus(LoadStatus.RUNNING);
                try {
                    JSONObject jObj = new JSONObject(response);
                    modifiedDate = jObj.getString("ModifiedDate");
                    // An empty or unchanged server date skips the download and goes straight to
                    // COMPLETED.
                    if (!modifiedDate.equals("") && !modifiedDate.equals(existingDate)) {
                        String namesResponse = StickerDownloader.fetchText(industryNamesUrl + "?Mode=1");
                        if (namesResponse != null) {
                            postStatus(LoadStatus.RUNNING);
                            JSONObject json = new JSONObject(namesResponse);
                            // Any value other than "success" ends with CANCELED and leaves the
                            // database untouched.
                            if (json.getString("response").equals("success")) {
                                JSONArray array = json.getJSONArray("data");
                                if (array.length() > 0) {
                                    int i = 0;
                                    while (i < array.length()) {
                                        JSONObject jsonObj = array.getJSONObject(i);
                                        IndustryInfo item = new IndustryInfo();
                                        // getInt throws on a missing Id, NoOfStickers or Sequence
                                        // and cancels the whole load. optString fields become ""
                                        // when missing.
                                        item.setId(jsonObj.getInt("Id"));
                                        item.setName(jsonObj.optString("IndustryName"));
                                        item.setNoOfStickers(jsonObj.getInt("NoOfStickers"));
                                        item.setSequence(jsonObj.getInt("Sequence"));
                                        item.setModifiedDate(jsonObj.optString("ModifiedDate"));
                                        item.setCreatedDate(jsonObj.optString("CreatedDate"));
                                        item.setThumbPath(jsonObj.optString("IndustryThumbPath"));
                                        item.setTags(jsonObj.optString("Tags"));
                                        industries.add(item);
                                        i++;
                                    }
                                }

                                // With no context, nothing is synced and the date is not saved,
                                // yet COMPLETED is still posted.
                                if (contextRef != null &&
                                        contextRef.get() != null) {
                                    if (syncIndustries((Context) contextRef.get(), industries)) {
                                        // The date is saved only after a successful sync, so a
                                        // failed sync retries on the next run.
                                        saveModifiedDate(modifiedDate);
                                    }
                                }
                                postStatus(LoadStatus.COMPLETED);
                                return;
                            }
                            Log.e(getClass().getName(), "Response is error and Error Code is with No Data Exists");
                            postStatus(LoadStatus.CANCELED);
                            return;
                        }
                        postStatus(LoadStatus.CANCELED);
                        return;
                    }
                    postStatus(LoadStatus.COMPLETED);
                } catch (JSONException ex) {
                    new ErrorLogger().log(ex, "Exception");
                    ex.printStackTrace();
                    postStatus(LoadStatus.CANCELED);
                }
            } else {
                postStatus(LoadStatus.CANCELED);
            }
    }

    /**
     * Returns IDLE until the first status message is delivered.
     */
    public LoadStatus getStatus() {
        return status;
    }

    /**
     * Held weakly, so the caller must keep its own strong reference or updates stop arriving.
     */
    public void setListener(StatusListener listener) {
        listenerRef = new WeakReference(listener);
    }
}
