/*
 * Drives a StickerView laid out at 400 x 300 with a 200 x 100 photo. Tests add 40 x 20
 * BitmapStickers through addImage and loadImages, then feed the view taps, two-finger pinches and
 * drags. The tap listener records the last item and counts its calls. This lets tests check both
 * which item a tap hits and that a pinch reports no tap. Gesture state is read back through each
 * sticker's getGesture.
 */
package com.km.onephotoeditor.pinchtozoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.km.onephotoeditor.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the sticker editors rest on: which item a tap hits, where items are placed, pinch. */
public class StickerViewRulesTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    private StickerView view;
    /**
     * Cleared by tapAt before each tap, so a tap that hits nothing leaves it null.
     */
    private Object tapped;
    private int taps;

    @Before
    public void setUpView() {
        view = new StickerView(context);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // Gives the view its size before the photo is set and any item is placed.
        view.layout(0, 0, 400, 300);
        view.setBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.setOnTapListener(new StickerView.OnStickerTapListener() {
            @Override
            public void onStickerTap(Object item, StickerGesture.StickerGestureInfo info) {
                tapped = item;
                taps++;
            }
        });
    }

    /** A 40 x 20 item added on top and placed by loadImages. */
    private Sticker add(RectF rect) {
        Sticker sticker = new BitmapSticker(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888),
                context.getResources());
        view.addImage(sticker);
        // With null, loadImages centres the item on the photo at scale 1; with a rect, it fits the
        // item inside that rect.
        view.loadImages(context, rect);
        return sticker;
    }

    private Object tapAt(float x, float y) {
        tapped = null;
        tap(view, x, y);
        return tapped;
    }

    private static MotionEvent twoFingers(long t, int action, float[] xy) {
        // Pointer ids are 0 and 1 with the finger tool type; xy holds x0, y0, x1, y1 in that
        // order.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The arguments after the coordinates are meta state, button state, x and y precision,
        // device id, edge flags, source and flags, each left at zero or one.
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void tapHitsTheTopmostItemWithinItsTurnedAndScaledBounds() {
        Sticker below = add(null);
        // 80 x 40 on screen, turned upright: it covers x 180..220 and y 110..190.
        below.setPosition(200, 150, 2, 90);
        // y 185 lies inside 110..190.
        assertSame(below, tapAt(200, 185));
        // x 235 lies past 220 and y 195 lies past 190, so both taps miss.
        assertNull(tapAt(235, 150));
        assertNull(tapAt(200, 195));
        // All three taps reach the listener, the two misses with a null item.
        assertEquals(3, taps);

        Sticker top = add(null);
        // The newer item, centred at scale 1, sits above the turned one and wins at (205, 150); it
        // does not reach y 180, so that tap falls through to the item below.
        assertSame(top, tapAt(205, 150));
        assertSame(below, tapAt(200, 180));
    }

    @Test
    public void loadImagesFitsTheItemInTheRectOrPutsItInTheMiddleOfThePhoto() {
        // The rect is 200 x 50, centred at (150, 65); the 40 x 20 item fits at the smaller ratio,
        // min(200/40, 50/20) = 2.5, making it 100 x 50.
        Sticker.StickerGesture g = add(new RectF(50, 40, 250, 90)).getGesture();
        assertEquals(150, g.centerX, 0.01);
        assertEquals(65, g.centerY, 0.01);
        assertEquals(2.5, g.scale, 0.01);
        assertEquals(0, g.angle, 0.01);

        g = add(null).getGesture();
        RectF photo = view.getPhotoRect();
        assertEquals(photo.centerX(), g.centerX, 0.01);
        assertEquals(photo.centerY(), g.centerY, 0.01);
        assertEquals(1, g.scale, 0.01);
    }

    @Test
    public void pinchScalesAndTurnsButAFixedItemStaysOnADrag() {
        Sticker sticker = add(null);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 190, 150, 0));
        // Encodes pointer index 1 in the action, so the pointer down and pointer up events refer
        // to the second finger.
        int pointer2 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | pointer2,
                new float[] { 190, 150, 210, 150 }));
        // The fingers go from 20 apart horizontally to 40 apart vertically about the same midpoint
        // (200, 150): scale doubles, the angle turns 90 degrees and the centre stays.
        view.dispatchTouchEvent(twoFingers(t + 20, MotionEvent.ACTION_MOVE, new float[] { 200, 130, 200, 170 }));
        view.dispatchTouchEvent(twoFingers(t + 40, MotionEvent.ACTION_POINTER_UP | pointer2,
                new float[] { 200, 130, 200, 170 }));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 130, 0));
        Sticker.StickerGesture g = sticker.getGesture();
        assertEquals(2, g.scale, 0.01);
        assertEquals(90, g.angle, 0.01);
        assertEquals(200, g.centerX, 0.01);
        assertEquals(150, g.centerY, 0.01);
        // The pinch is not reported as a tap.
        assertEquals(0, taps);

        sticker.setMovable(false);
        // A non-movable item keeps its centre under a drag that starts on it.
        drag(view, 200, 150, 300, 250);
        g = sticker.getGesture();
        assertEquals(200, g.centerX, 0.01);
        assertEquals(150, g.centerY, 0.01);
    }
}
