/*
 * Displays one bitmap over a fixed background drawable, scaled to fit the view with its aspect
 * ratio kept and centred along the spare axis. setBitmap stores the bitmap and triggers a redraw.
 * onDraw recomputes the public bounds rectangle on each pass, so other code can read where the
 * image lies. Detaching the view recycles and drops the bitmap.
 */
package com.km.onephotoeditor.createcollage.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.km.onephotoeditor.R;

public class EffectsView extends View {
    private Bitmap bitmap;
    public RectF bounds = new RectF();

    public EffectsView(Context context) {
        this(context, null);
        setBackgroundResource(R.drawable.main_bg_1);
    }

    public EffectsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setBackgroundResource(R.drawable.main_bg_1);
    }

    public EffectsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundResource(R.drawable.main_bg_1);
    }

    public int setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
        return 0;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, getBitmap returns null and onDraw paints only the background until setBitmap
        // is called again.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // Fits to width first. A 400x200 bitmap (proportion 2) in a 300x500 view gives drawH
            // 150 and top 175, spanning 0 to 300 horizontally.
            float proportion = (float) bitmap.getWidth() / bitmap.getHeight();
            float drawH = getWidth() / proportion;
            float drawW = getWidth();
            bounds.top = (getHeight() - drawH) / 2.0f;
            bounds.bottom = bounds.top + drawH;
            // Too tall for the view, so fit to height instead. The same bitmap in a 300x100 view
            // gives drawH 100, drawW 200, left 50 and top 0.
            if (drawH > getHeight()) {
                drawH = getHeight();
                drawW = getHeight() * proportion;
                bounds.left = (getWidth() - drawW) / 2.0f;
                bounds.right = bounds.left + drawW;
                bounds.top = 0.0f;
                bounds.bottom = drawH;
            } else {
                bounds.left = 0.0f;
                bounds.right = drawW;
            }
            Rect dst = new Rect((int) bounds.left, (int) bounds.top, (int) (drawW + bounds.left), (int) (drawH + bounds.top));
            canvas.drawBitmap(bitmap, null, dst, null);
        }
    }
}
