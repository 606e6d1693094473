/*
 * Draws one bitmap at the top-left corner through a color filter that ColorFilterFactory rebuilds
 * on every onDraw from the current brightness, contrast and saturation. setBitmap fits the bitmap
 * to the view's size, so it must be called after layout; onSizeChanged asks the registered
 * ActionListener for it once the size is non-zero. getResultBitmap captures the filtered view for
 * saving, and the fitted bitmap is recycled when the view leaves the window.
 */
package com.km.onephotoeditor.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.km.onephotoeditor.effects.ColorFilterFactory;
import com.km.onephotoeditor.d.ActionListener;
import com.km.onephotoeditor.e.BitmapUtils;

public class EditorView extends View {

    private Bitmap bitmap;
    /**
     * Set by the setters and 0 until then; each is cast to int for ColorFilterFactory.
     */
    private float brightness, contrast, saturation;
    private Paint paint;
    private ColorMatrix colorMatrix;
    private ColorMatrixColorFilter colorFilter;
    private ActionListener listener;

    public EditorView(Context context) {
        super(context);
        initPaint(context);
    }

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public EditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    @SuppressLint("NewApi")
    public EditorView(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint(context);
    }

    /**
     * The identity-matrix filter set here is replaced at the first onDraw that has a bitmap.
     */
    private void initPaint(Context context) {
        colorMatrix = new ColorMatrix();
        colorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint = new Paint();
        paint.setColorFilter(colorFilter);
    }

    public Bitmap getResultBitmap() {
        // The view must be laid out, since createBitmap rejects a zero width or height. draw runs
        // onDraw, so the color filter is baked into the result.
        Bitmap bitmapResult = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapResult);
        draw(canvas);
        return bitmapResult;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // A new filter is built every frame, so a setter change appears on the next redraw
            // with no cached filter to update.
            paint.setColorFilter(ColorFilterFactory.create((int) brightness, (int) contrast,
                    (int) saturation));
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Once the view has a size, the listener can hand over the bitmap to fit into it
        if (w > 0 && h > 0 && listener != null) {
            listener.onTriggered();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setBitmap(Bitmap bitmap) {
        // getWidth and getHeight return 0 before layout, which is why the bitmap is handed over
        // from onSizeChanged.
        this.bitmap = BitmapUtils.fitToSize(bitmap, this.getWidth(), this.getHeight());
        invalidate();

    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        invalidate();
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
        invalidate();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
        invalidate();
    }

}
