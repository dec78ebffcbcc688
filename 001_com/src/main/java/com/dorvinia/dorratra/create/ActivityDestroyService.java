/*
 * Deletes an old media file when the app's task is removed, but only if its replacement file
 * already exists. onStartCommand stores both paths from the starting intent, and onTaskRemoved
 * later checks the new path, deletes the old one, and stops the service. Binding is not supported
 * because onBind returns null.
 */
package com.dorvinia.dorratra.create;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dorvinia.dorratra.R;

import java.io.File;
import java.io.IOException;

public class ActivityDestroyService extends Service {
    private String oldPath = "";
    private String newPath = "";

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        Log.i("testing", "onBind called");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("testing", "onCreate called");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("testing", "onDestroy called");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.i("testing", "onRebind called");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("testing", "onStartCommand called");
        if (intent != null) {
            // Extra keys are case-sensitive, so senders must use "newPath" here and the
            // all-lowercase "oldpath" for the old file.
            this.newPath = intent.getStringExtra("newPath");
            this.oldPath = intent.getStringExtra("oldpath");
        } else {
            // A null intent carries no paths, so there is nothing to delete later and the service
            // stops itself.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        Log.i("testing", "onTaskRemoved called");
        super.onTaskRemoved(intent);
        // The new file was written, so the old one is no longer needed
        if (new File(this.newPath).exists()) {
            deleteMediaFile(this.oldPath);
        }
        stopSelf();
    }

    /**
     * Tries up to three deletions in turn: a plain delete, then a delete through the canonical
     * path, then Context.deleteFile by bare name, which only reaches the app's private files. It
     * returns the result of the last attempt made.
     */
    private boolean deleteMediaFile(String oldImagePath) {
        boolean deleted = false;
        try {
            File fdelete = new File(oldImagePath);
            deleted = fdelete.delete();
            if (fdelete.exists()) {
                try {
                    deleted = fdelete.getCanonicalFile().delete();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (fdelete.exists()) {
                    deleted = getApplicationContext().deleteFile(fdelete.getName());
                }
            }
            // Asks the media scanner to rescan the path so that gallery indexes drop the deleted
            // file.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(fdelete)));
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
        return deleted;
    }
}
