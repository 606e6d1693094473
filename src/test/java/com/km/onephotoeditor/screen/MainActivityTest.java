/*
 * Launches the home screen and checks each of five editor buttons. A click must open the gallery
 * picker for a result, and only an OK result carrying a path may start the editor with that path.
 * A cancelled pick must start nothing. The Collages and My creations buttons start their screens
 * directly, and back then finishes the home screen. Buttons are found by their visible text, so
 * renaming a label breaks the lookup.
 */
package com.km.onephotoeditor.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.onephotoeditor.AppTestBase;
import com.km.onephotoeditor.R;
import com.km.onephotoeditor.constants.IntentExtras;
import com.km.onephotoeditor.createcollage.StickerActivity1;
import com.km.onephotoeditor.createcollage.templates.CollageTemplates;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Job 1: the home screen hands the picked photo to each editor and opens the other screens. */
public class MainActivityTest extends AppTestBase {

    /**
     * Depth-first search by exact text: the view itself, then each child in order. The first match
     * wins, and null means no such button, which makes the following performClick throw.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeButtonsOpenThePickerThenTheirEditorOrScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(home);
        View root = home.getWindow().getDecorView();
        Object[][] editors = { { "Adjust", EditorActivity.class }, { "Filter", FilterActivity.class },
                { "Stickers", StickerActivity.class }, { "Text", TextOverPhotos.class },
                { "Draw", DrawOverPhotos.class } };
        for (Object[] editor : editors) {
            button(root, (String) editor[0]).performClick();
            ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
            // Drains the same start from the plain started-activity queue, so the next
            // getNextStartedActivity sees only starts made after the result.
            shadow.getNextStartedActivity();
            assertEquals(GalleryTabActivity.class.getName(), picker.intent.getComponent().getClassName());
            assertEquals(home.getString(R.string.select_image),
                    picker.intent.getStringExtra(GalleryExtras.EXTRA_TITLE));
            // The default of true makes this fail when the extra is missing, not only when it is
            // true.
            assertFalse(picker.intent.getBooleanExtra(GalleryExtras.EXTRA_SHOW_STICKERS, true));

            shadow.receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
            assertNull(shadow.getNextStartedActivity());

            button(root, (String) editor[0]).performClick();
            picker = shadow.getNextStartedActivityForResult();
            shadow.getNextStartedActivity();
            // The picked path comes back in an extra named "path". Each editor gets its own path,
            // so a mix-up between editors shows.
            shadow.receiveResult(picker.intent, Activity.RESULT_OK,
                    new Intent().putExtra("path", "/photos/" + editor[0] + ".jpg"));
            Intent opened = shadow.getNextStartedActivity();
            assertEquals(((Class<?>) editor[1]).getName(), opened.getComponent().getClassName());
            // The default of false means the editor must get the gallery flag explicitly.
            assertTrue(opened.getBooleanExtra(IntentExtras.IS_FROM_GALLERY, false));
            assertEquals("/photos/" + editor[0] + ".jpg", opened.getStringExtra(IntentExtras.IMAGE_PATH));
        }

        button(root, "Collages").performClick();
        Intent collage = shadow.getNextStartedActivity();
        assertEquals(StickerActivity1.class.getName(), collage.getComponent().getClassName());
        // Collages skips the picker and must pass the first two-photo template id as "frame"; 0 is
        // the default when it is missing.
        assertEquals((int) CollageTemplates.twoCollageIds[0], collage.getIntExtra("frame", 0));

        button(root, "My creations").performClick();
        assertEquals(YourCreationActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
