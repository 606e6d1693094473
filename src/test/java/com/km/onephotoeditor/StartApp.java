/*
 * Launches MainActivity the way a launcher does and prints its decor view tree, one line per view,
 * indented by depth. Each line gives the class name, the id's resource name or number, a
 * TextView's text and a hidden mark. The decor view is then drawn into a bitmap of its laid-out
 * size and written as target/home-screen.png. The class does not extend AppTestBase, so none of
 * that class's storage or AsyncTask set-up applies here.
 */
package com.km.onephotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.km.onephotoeditor.screen.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * Starts the app in its host: MainActivity launched as the launcher activity, its view tree
 * printed and its screen saved as target/home-screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // ACTION_MAIN with CATEGORY_LAUNCHER and an explicit class name is the same intent the
        // launcher sends.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.km.onephotoeditor", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // setup() has already run layout, so the decor view's width and height are real and the
        // capture matches what is on screen.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/home-screen.png");
    }

    private static void print(View view, String indent) {
        String id = "";
        // Views without an id print no id part.
        if (view.getId() != View.NO_ID) {
            try {
                // Ids that are not resource entries, such as generated ids, make
                // getResourceEntryName throw Resources.NotFoundException, so the raw number is
                // printed instead.
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException notAResource) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof android.widget.TextView
                ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first and in order, with two more spaces of indent for each level.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
