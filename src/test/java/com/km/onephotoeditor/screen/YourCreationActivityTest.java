/*
 * Checks the creations screen with no saved images first. It then saves one image from
 * EditorActivity and one from FilterActivity and checks that the grid lists both, newest first.
 * saveFrom returns the newest file saved so far, judged by modification time. The test makes the
 * first file ten seconds older so the order is fixed. A tap on the first grid cell must start the
 * display screen with that item's path, and that screen must show a bitmap.
 */
package com.km.onephotoeditor.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.onephotoeditor.AppTestBase;
import com.km.onephotoeditor.R;
import com.km.onephotoeditor.adapter.CreationGridAdapter;
import com.km.onephotoeditor.model.CreationItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Job 9: the images the editors save are listed, newest first, and a tap shows one. */
public class YourCreationActivityTest extends AppTestBase {

    private static File saveFrom(Class<? extends android.app.Activity> editor) throws Exception {
        android.app.Activity activity = startEditor(editor, writePhoto("photo.jpg"));
        View done = activity.findViewById(R.id.imageView_done);
        // An editor with no imageView_done is cast to FilterActivity and saved through
        // onClickDone; any other editor without that id would throw here.
        if (done != null) {
            done.performClick();
        } else {
            ((FilterActivity) activity).onClickDone(null);
        }
        idle();
        File newest = null;
        for (File file : savedImages()) {
            // Strict greater-than keeps the file met first when times are equal; with no saved
            // file the result is null.
            if (newest == null || file.lastModified() > newest.lastModified()) {
                newest = file;
            }
        }
        return newest;
    }

    @Test
    public void savedImagesAreListedNewestFirstAndATapShowsOne() throws Exception {
        ActivityController<YourCreationActivity> controller = Robolectric.buildActivity(YourCreationActivity.class).setup();
        YourCreationActivity empty = controller.get();
        idle();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.textWarn).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.gridView).getVisibility());

        File first = saveFrom(EditorActivity.class);
        // Ten seconds older, so the two saves never share a time and the newest-first order is
        // fixed.
        first.setLastModified(first.lastModified() - 10000);
        File second = saveFrom(FilterActivity.class);
        assertEquals(2, savedImages().length);

        // The same activity is paused and resumed, not rebuilt, so the files saved after setup
        // must be picked up on resume.
        controller.pause().resume();
        idle();
        YourCreationActivity screen = controller.get();
        assertEquals(View.GONE, screen.findViewById(R.id.textWarn).getVisibility());
        GridView grid = screen.findViewById(R.id.gridView);
        assertEquals("the grid stays hidden after an empty scan", View.VISIBLE, grid.getVisibility());
        CreationGridAdapter adapter = (CreationGridAdapter) grid.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(second.getAbsolutePath(), adapter.getItem(0).getImagePath());
        assertEquals(first.getAbsolutePath(), adapter.getItem(1).getImagePath());
        CreationItem newest = adapter.getItem(0);
        View cell = adapter.getView(0, null, grid);
        String name = second.getName();
        // The title is the file name from index 6 up to the last dot: for abcdefPhoto.jpg it is
        // Photo.
        assertEquals(name.substring(6, name.lastIndexOf(".")),
                ((TextView) cell.findViewById(R.id.textView_title)).getText().toString());
        assertTrue(((ImageView) cell.findViewById(R.id.imageView_creation)).getDrawable() != null);

        // Position 0 is the newest item, so the display screen must get that item's path as
        // "imgPath".
        grid.performItemClick(cell, 0, 0);
        Intent shown = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageDisplayScreen.class.getName(), shown.getComponent().getClassName());
        assertEquals(newest.getImagePath(), shown.getStringExtra("imgPath"));
        ImageDisplayScreen display = Robolectric.buildActivity(ImageDisplayScreen.class, shown).setup().get();
        ImageView image = findImage(display.findViewById(android.R.id.content));
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
    }

    private static ImageView findImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
