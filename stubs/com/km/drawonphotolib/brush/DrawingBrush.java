// Stand-in for the outside brush-panel library: the brush it hands to its style listener.
package com.km.drawonphotolib.brush;

/** A chosen brush: colour, alpha (0-255), stroke width in px (progress) and its kind. */
public class DrawingBrush {
    private final int color;
    private final int alpha;
    private final float progress;
    private final int brushType;
    private final int brushStyle;
    private final int brushFlag;

    public DrawingBrush(int color, int alpha, float progress, int brushType, int brushStyle,
            int brushFlag) {
        this.color = color;
        this.alpha = alpha;
        this.progress = progress;
        this.brushType = brushType;
        this.brushStyle = brushStyle;
        this.brushFlag = brushFlag;
    }

    public int getColor() {
        return color;
    }

    public int getAlpha() {
        return alpha;
    }

    public float getProgress() {
        return progress;
    }

    public int getBrushType() {
        return brushType;
    }

    public int getBrushStyle() {
        return brushStyle;
    }

    public int getBrushFlag() {
        return brushFlag;
    }
}
