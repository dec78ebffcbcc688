package app.dorratra.data;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.dorvinia.dorratra.create.DatabaseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is responsible for downloading text content from a URL on a background thread.
 * It provides a static method fetchText that takes in a String URL parameter and returns the response text as a String.
 * The response text is obtained by making an HTTP GET request to the provided URL and reading the response body from the input stream of the HTTP connection.
 * If successful, the response text is returned as a String. If an error occurs during the download process, the method logs the error message and returns null.
 * */
    public class StickerDownloader {

        /**
         * This class is responsible for downloading stickers from a URL on a background thread.
         * It uses the Volley library to make network requests and stores the downloaded stickers in a local database.
         * The URL from which to download the stickers is set as a constant.
         * Constructor:
         * - Initializes the requestQueue to null and creates a new fixed thread pool executor with 2 threads.
         *
         * Method:
         * - fetchText: Makes an HTTP GET request to the specified URL and returns the response text as a String.
         *              If an error occurs during the download process, it logs the error message and returns null.
         *
         * Nested Interface:
         * - StickerCallback: Callback interface to notify completion of the sticker download process.
         */
        private final String stickersUrl = serverUrl() + "GetStickersForMultipleIndustry.php";

        /**
         * The web service's base address: the system property dorratra.server when it is set (the
         * replacement server in stubs/), otherwise the service's own address.
         */
        public static String serverUrl() {
            return System.getProperty("dorratra.server", "https://backend.example/webservices/DorraTra/");
        }

        /**
         * Created on the first fetchStickers call that needs the network, then reused. It keeps
         * the context from that call.
         */
        private RequestQueue requestQueue = null;
        private final ExecutorService executor;

        /**
         * Two worker threads parse responses away from Volley's delivery thread. The threads live
         * until shutdown is called.
         */
        public StickerDownloader() {
            // Create a fixed thread pool executor with 2 threads
            this.executor = Executors.newFixedThreadPool(2);
        }


        /**
         * A blocking call, so it must not run on the main thread. For 200 and 201 it returns the
         * body; for any other status or an I/O error it returns null.
         */
        public static String fetchText(String url) {
            String responseText = null;
            HttpURLConnection connection = null;
            try {
                URL requestUrl = new URL(url);
                // Wraps the connection with Firebase Performance instrumentation. The wrapper
                // returns the same HttpURLConnection type.
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(requestUrl.openConnection()); //set request type to GET
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-length", "0");

                connection.setUseCaches(false);
                connection.setAllowUserInteraction(false);
                // Each phase may take up to 10000 ms, so one call can block about 20 seconds
                // before an IOException.
                connection.setConnectTimeout(10000); // 10 seconds connect timeout
                connection.setReadTimeout(10000);  // 10 seconds read timeout

                connection.connect();

                int status = connection.getResponseCode();

                switch (status) {
                    // Only these two codes read the body. Every other case logs and falls through
                    // to return null.
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_CREATED:
                    {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            // readLine drops line endings. Adding "\n" means the returned text
                            // always ends with a newline.
                            sb.append(line).append("\n");
                        }
                        bufferedReader.close();
                        responseText = sb.toString();
                    }
                    return responseText;
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        Log.e("NetworkHelper","400 Server Error :( ");
                        break;
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        Log.e("NetworkHelper","404 error :< ");
                        break;
                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        Log.e("NetworkHelper","request has not been applied because it lacks valid authentication credentials ");
                        break;
                    case HttpURLConnection.HTTP_BAD_GATEWAY:
                        Log.e("NetworkHelper","502 Error :( ");
                        break;
                    default:
                        Log.e("NetworkHelper","Other Network error is occurred");
                        break;

                }
            }
            catch (MalformedURLException error)
            {
                new ErrorLogger().log(error,"Exception");
                Log.i("NetworkHelper", " Exception :" + error.getMessage());

            } catch (IOException error)
            {
                new ErrorLogger().log(error,"Exception");
                Log.i("NetworkHelper", " Exception: " + error.getMessage());
            }
            finally {
                    // A failure to disconnect is only logged and does not change the return value.
                    try {
                        if (connection != null) {
                            connection.disconnect();
                        }

                    } catch (Exception e) {
                        new ErrorLogger().log(e,"Exception");
                        Log.i("NetworkHelper", " Exception While Disconnecting : " + e.getMessage());
                    }
                }
            return null;
            }

            public interface StickerCallback {
                void onComplete(boolean success);
            }

            /**
             * Requests only the industries that are not already in the database. The callback runs
             * on the caller's thread, Volley's delivery thread or an executor thread, depending on
             * the path.
             */
            public void fetchStickers(Context context, List industries, StickerCallback callback) {
                DatabaseHandler db = DatabaseHandler.getInstance(context);

                List missing = new ArrayList<>();
                Iterator i = industries.iterator();
                while (i.hasNext()) {
                    String name = (String) i.next();
                    // A name that appears twice in the input is added twice.
                    if (!db.hasMatchingIndustry(name)) {
                        missing.add(name);
                    }
                }

                int n = missing.size();
                if (n == 0) {
                    callback.onComplete(true);
                } else {

                    // Builds a quoted list. For example, ["Food", "Arts & Crafts"] becomes
                    // ("Food","Arts & Crafts",) before trimming.
                    String keys = "(";
                    Iterator j = missing.iterator();
                    while (j.hasNext()) {
                        keys = keys.concat("\"" + (String) j.next() + "\",");
                    }
                    // Removes the trailing comma. n > 0 here, so at least one name is present.
                    keys = keys.substring(0, keys.length() - 1).concat(")");

                    // Percent-encoded as a whole. Continuing the example, the list becomes
                    // (%22Food%22%2C%22Arts%20%26%20Crafts%22).
                    keys = Uri.encode(keys);

                    if (requestQueue == null) {
                        requestQueue = Volley.newRequestQueue(context);
                    }

                    Response.Listener responseListener = new Response.Listener() {

                        private void parseStickers(String response, DatabaseHandler db, StickerCallback callback) {
                            try {

                                JSONObject jObject = new JSONObject(response);
                                // optJSONArray returns null when "data" is missing or is not an
                                // array, and this reports false.
                                JSONArray jsonArr = jObject.optJSONArray("data");
                                if (jsonArr != null) {

                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        //get the sticker object
                                        JSONObject obj = jsonArr.getJSONObject(i);
                                        //set the fields in the sticker item object
                                        StickerItem item = new StickerItem();
                                        // optInt gives 0 and optString gives "" for missing
                                        // fields, so rows are inserted even with gaps.
                                        item.setId(obj.optInt("Id"));
                                        item.setResId(obj.optString("ResID"));
                                        item.setCategory(obj.optString("Category"));
                                        item.setType(obj.optString("Type"));
                                        item.setSeq(obj.optInt("Seq"));
                                        item.setUseAsBoundary(obj.optString("UseAsBoundary"));
                                        item.setInitialsDesign(obj.optString("InitialsDesign"));
                                        item.setUseAsBadge(obj.optString("UseAsBadge"));
                                        item.setPrimaryColor(obj.optString("PrimaryColor"));
                                        item.setSecondaryColor(obj.optString("SecondaryColor"));
                                        item.setBackgroundColor(obj.optString("BackgroundColor"));
                                        item.setBoundingRect(obj.optString("BoundingRect"));
                                        item.setResPath(obj.optString("ResPath"));
                                        item.setStickerStatus(obj.optString("StickerStatus"));

                                        //save the sticker item object in the database
                                        db.insertSticker(item);

                                        //create a sticker-industry object
                                        IndustrySticker sticker = new IndustrySticker();
                                        sticker.setId(obj.optInt("Id"));
                                        sticker.setResId(obj.optString("ResID"));
                                        sticker.setIndustry(obj.optString("Industry"));

                                        //save the sticker-industry object in the database
                                        db.insertIndustrySticker(sticker);
                                    }

                                    // Reports true only after every row is inserted. An exception
                                    // partway leaves the earlier rows stored and reports false.
                                    callback.onComplete(true);
                                } else {

                                    callback.onComplete(false);
                                }
                            } catch (Exception ex) {
                                new ErrorLogger().log(ex,"Exception");
                                ex.printStackTrace();
                                callback.onComplete(false);
                            }
                        }

                        @Override
                        public void onResponse(Object response)
                        {
                            handleResponse((String) response);
                        }
                        public void handleResponse(String response) {

                            Log.e("Sticker Response", response);

                            // Parsing and database writes move off Volley's delivery thread, so
                            // the callback runs on an executor thread.
                            executor.execute(() -> parseStickers(response, db, callback));
                        }
                    };

                    Response.ErrorListener errorListener = error -> {
                        Log.e("Sticker Response", "Error While getting Sticker Response: " + error.toString());
                        // Network and HTTP errors report false on Volley's delivery thread.
                        callback.onComplete(false);
                    };

                    // keys is appended as built, already percent-encoded.
                    StringRequest request = new StringRequest(Request.Method.GET, stickersUrl + "?Industries=" + keys + "&Mode=1", responseListener,errorListener);
                    requestQueue.add(request);

                }
            }
            public  void shutdown() {
                // Running tasks finish, but no new parse can be queued after this. A later
                // response makes execute throw RejectedExecutionException.
                executor.shutdown();
            }
}
