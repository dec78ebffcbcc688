/*
 * Shows a template image that is drawn on an AsyncTask, so a grid cell can show a design without
 * blocking the main thread. Each init cancels any earlier task, clears the image and starts a new
 * task, and the view keeps only the latest one. The results arrive on the main thread:
 * onPostExecute sets the bitmap and calls the load listener, and onCancelled calls the cancel
 * listener, if one was given.
 */
package com.dorvinia.dorratra.create;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.dorratra.data.StickerQuery;

/**
 * Shows one design: ViewTemplateCanvas draws it off the main thread, then the bitmap is shown and
 * the load listener told.
 */
public class DynamicTemplateView extends AppCompatImageView {

    public interface OnLoadListener {
        void onLoad();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private DrawTask task;

    public DynamicTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, int width, int height, StickerQuery template, OnLoadListener listener) {
        // The cancel does not interrupt, so the old task may finish drawing, but it then gets
        // onCancelled instead of onPostExecute and its bitmap is never shown.
        if (task != null) {
            task.cancel(false);
        }
        setImageDrawable(null);
        task = new DrawTask(context, width, height, listener);
        task.execute(template);
    }

    /**
     * True only while the current task is pending or running and has not been cancelled.
     */
    public boolean isRunning() {
        return task != null && task.getStatus() != AsyncTask.Status.FINISHED && !task.isCancelled();
    }

    /**
     * Stops the drawing; the listener is told once the drawing thread has let go.
     */
    public void cancelLoading(OnCancelListener listener) {
        // Uses task with no null check, so it must come after at least one init.
        task.cancelListener = listener;
        task.cancel(false);
    }

    private class DrawTask extends AsyncTask<StickerQuery, Void, Bitmap> {
        private final Context context;
        private final int width;
        private final int height;
        private final OnLoadListener loadListener;
        OnCancelListener cancelListener;

        DrawTask(Context context, int width, int height, OnLoadListener loadListener) {
            this.context = context;
            this.width = width;
            this.height = height;
            this.loadListener = loadListener;
        }

        @Override
        protected Bitmap doInBackground(StickerQuery... templates) {
            // Only the first template passed to execute is drawn, and the task hands itself to
            // ViewTemplateCanvas.
            return new ViewTemplateCanvas(context, width, height, this).getTemplateBitmap(templates[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            setImageBitmap(bitmap);
            if (loadListener != null) {
                loadListener.onLoad();
            }
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            // The cancel listener is called only when cancelLoading set one; a cancel from init
            // finds it null and reports nothing.
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }
    }
}
