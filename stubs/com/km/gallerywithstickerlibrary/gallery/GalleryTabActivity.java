// Stand-in for the outside gallery picker library: a small picker over the device's picture folders.
package com.km.gallerywithstickerlibrary.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the images in the public Pictures and DCIM folders (and their direct sub-folders), newest
 * first; a pick returns the file's absolute path in the "path" extra with RESULT_OK.
 */
public class GalleryTabActivity extends Activity {

    private final List<File> images = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(GalleryExtras.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), true);
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), true);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        if (images.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("No images found");
            setContentView(empty);
            return;
        }
        List<String> names = new ArrayList<String>();
        for (File image : images) {
            names.add(image.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("path", images.get(position).getAbsolutePath()));
                finish();
            }
        });
        setContentView(list);
    }

    /** Adds the image files of folder, and those of its sub-folders when withSubFolders is set. */
    private void addImages(File folder, boolean withSubFolders) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (withSubFolders) {
                    addImages(file, false);
                }
            } else {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    images.add(file);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
