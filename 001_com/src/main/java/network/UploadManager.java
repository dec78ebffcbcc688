/*
 * Sends requests to the sticker service through one Volley queue: two GET calls return name lists,
 * and two POST calls upload an image and then a JSON record. Each public method adds one request
 * and returns at once. Its listener is called later, from a Volley callback, once per request. The
 * two list calls share fetchList and its parsing, and the two uploads share PostRequest, which
 * sends a raw body with a given content type.
 */
package network;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.dorratra.data.StickerDownloader;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Talks to the web service for the sticker upload tool: lists its industries and sticker
 * categories, uploads a sticker image and then the sticker's record. Each listener is called on the
 * main thread; a failed request hands on null (lists, image path) or false (record).
 */
public class UploadManager {

    /**
     * Shared by every instance. It is created on first use from the application context, so it
     * does not hold on to an activity.
     */
    private static RequestQueue requestQueue;

    public interface OnIndustriesLoadedListener {
        void onIndustriesLoaded(ArrayList<String> industryArray);
    }

    public interface OnCategoriesLoadedListener {
        void onCategoriesLoaded(ArrayList<String> categoryArray);
    }

    public interface OnImageUploadedListener {
        void onImageUploaded(String resPath);
    }

    public interface OnStickerInfoUploadedListener {
        void onStickerInfoUploaded(boolean stored);
    }

    private static RequestQueue getQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /** The industry names, in the service's order. */
    public void fetchIndustries(Context context, final OnIndustriesLoadedListener listener) {
        // The industry listener is adapted to the category listener type so that both lists go
        // through the same fetchList parsing.
        fetchList(context, StickerDownloader.serverUrl() + "GetIndustryNames.php?Mode=1", new OnCategoriesLoadedListener() {
            @Override
            public void onCategoriesLoaded(ArrayList<String> list) {
                listener.onIndustriesLoaded(list);
            }
        });
    }

    /** The sticker categories the service knows. */
    public void fetchCategories(Context context, OnCategoriesLoadedListener listener) {
        fetchList(context, StickerDownloader.serverUrl() + "GetStickerCategories.php", listener);
    }

    /**
     * Hands on the list only when "response" equals "success". Any other value, or a body that is
     * not JSON, gives null.
     */
    private void fetchList(Context context, String url, final OnCategoriesLoadedListener listener) {
        getQueue(context).add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<String> list = null;
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("response").equals("success")) {
                        // The list exists before the loop, so an exception while reading "data"
                        // hands on an empty or partly filled list, not null.
                        list = new ArrayList<>();
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            Object item = data.get(i);
                            // Entries may be objects, whose "IndustryName" is read (with "" when
                            // absent), or plain values, which are taken through toString.
                            list.add(item instanceof JSONObject ? ((JSONObject) item).optString("IndustryName") : item.toString());
                        }
                    }
                } catch (Exception ex) {
                    Log.e("UploadManager", "List not read: " + ex);
                }
                // Reached on every parsed response, so the listener is called once whether parsing
                // worked or not.
                listener.onCategoriesLoaded(list);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                Log.e("UploadManager", "List not loaded: " + error);
                listener.onCategoriesLoaded(null);
            }
        }));
    }

    /** Sends the image bytes as they are given; the listener gets the image's path on the service. */
    public void uploadImage(Context context, String resId, String fileExtension, final byte[] bytes, final OnImageUploadedListener listener) {
        // Both values are URL-encoded, so spaces or '&' in the id or extension cannot split the
        // query.
        String url = StickerDownloader.serverUrl() + "UploadStickerImage.php?ResID=" + Uri.encode(resId)
                + "&Extension=" + Uri.encode(fileExtension);
        getQueue(context).add(new PostRequest(url, bytes, "application/octet-stream", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String resPath = null;
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("response").equals("success")) {
                        // A "success" answer without "ResPath" throws here, and the listener then
                        // gets null.
                        resPath = json.getString("ResPath");
                    }
                } catch (Exception ex) {
                    Log.e("UploadManager", "Image upload answer not read: " + ex);
                }
                listener.onImageUploaded(resPath);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                Log.e("UploadManager", "Image not uploaded: " + error);
                listener.onImageUploaded(null);
            }
        }));
    }

    /** Sends the sticker record (JSON); the listener learns whether the service stored it. */
    public void uploadStickerInfo(Context context, String stickerInfoJson, final OnStickerInfoUploadedListener listener) {
        // The record string is sent as UTF-8 bytes, matching the charset stated in the content
        // type.
        getQueue(context).add(new PostRequest(StickerDownloader.serverUrl() + "UploadStickerInfo.php",
                stickerInfoJson.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                boolean stored = false;
                try {
                    // Only an answer whose "response" is exactly "success" counts as stored. A
                    // missing key or a non-JSON body gives false.
                    stored = new JSONObject(response).getString("response").equals("success");
                } catch (Exception ex) {
                    Log.e("UploadManager", "Sticker answer not read: " + ex);
                }
                listener.onStickerInfoUploaded(stored);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                Log.e("UploadManager", "Sticker not uploaded: " + error);
                listener.onStickerInfoUploaded(false);
            }
        }));
    }

    /**
     * A StringRequest with its body and content type replaced, so POST sends these bytes, and the
     * answer is still delivered as a String.
     */
    private static class PostRequest extends StringRequest {
        private final byte[] body;
        private final String contentType;

        PostRequest(String url, byte[] body, String contentType, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Request.Method.POST, url, listener, errorListener);
            this.body = body;
            this.contentType = contentType;
        }

        @Override
        public byte[] getBody() {
            // Returns the caller's array itself, so changing that array before the request is sent
            // changes what goes out.
            return body;
        }

        @Override
        public String getBodyContentType() {
            return contentType;
        }
    }
}
