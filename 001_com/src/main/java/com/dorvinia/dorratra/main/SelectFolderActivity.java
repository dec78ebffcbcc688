/*
 * Lists top-level folders on external storage that hold at least one PNG, and opens
 * UploadStickerActivity for the chosen folder. onResume rebuilds folderNames every time the screen
 * appears and labels each folder with a count. The click listener set in onCreate strips that
 * label to rebuild the folder path it passes as "SelectedFolderPath". The single-image button
 * passes an empty path instead.
 */
package com.dorvinia.dorratra.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvinia.dorratra.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectFolderActivity extends Activity {

    /**
     * Backs the list adapter. It is refilled in onResume and read by click position, so its order
     * must match what is shown.
     */
    private List<String> folderNames = new ArrayList<>();
    ListView listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must follow requestWindowFeature, because window features cannot be requested once
        // content is set.
        setContentView(R.layout.activity_selectfolder);

        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String folderName;
                folderName = folderNames.get(position);
                // Strip the " (count)" suffix added in onResume
                if (folderName.contains("(")) {
                    // Example: "Stickers (12)" has "(" at index 9, so substring(0, 8) gives
                    // "Stickers" and drops the space too.
                    folderName = folderName.substring(0, folderName.lastIndexOf("(") - 1);
                }
                // The path is rebuilt from the storage root, the same root that onResume scans.
                File dir = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + folderName);

                Toast.makeText(getApplicationContext(), "Selected Folder: " + folderName, Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(SelectFolderActivity.this, UploadStickerActivity.class);
                intent.putExtra("SelectedFolderPath", dir.getPath());
                startActivity(intent);
            }
        });

        findViewById(R.id.single_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectFolderActivity.this, UploadStickerActivity.class);
                intent.putExtra("SelectedFolderPath", "");
                startActivity(intent);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).listFiles();
        // listFiles returns null when the directory cannot be listed, and an empty array makes the
        // loop run zero times.
        if (files == null) {
            files = new File[0];
        }
        folderNames.clear();
        // List every top-level folder that contains at least one PNG
        for (File file : files) {
            if (file.isDirectory()) {
                File[] folderFiles = file.listFiles();
                // Unreadable subfolders are skipped rather than listed.
                if (folderFiles == null) {
                    continue;
                }
                for (File folderFile : folderFiles) {
                    String name = folderFile.getName();
                    if (name.endsWith(".png") || name.endsWith(".PNG")) {
                        // The count covers every entry in the folder, not only PNGs: three PNGs
                        // and two text files give "(5)". The break adds each folder once.
                        folderNames.add(file.getName() + " (" + file.list().length + ")");
                        break;
                    }
                }
            }
        }
        Collections.sort(folderNames);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.simple_spinner_item, folderNames);
        // A fresh adapter is set on each resume so the list reflects the rebuilt names.
        listView.setAdapter(adapter);
    }
}
