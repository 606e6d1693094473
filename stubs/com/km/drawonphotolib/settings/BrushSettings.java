// Stand-in for the outside brush-panel library: the settings its panel opens with.
package com.km.drawonphotolib.settings;

/** Brush settings a panel opens with; defaults are alpha 255, progress 10, the rest 0. */
public class BrushSettings {
    private int brushType;
    private int alpha = 255;
    private int progress = 10;
    private int brushStyle;
    private int brushFlag;

    public int getBrushType() {
        return brushType;
    }

    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getBrushStyle() {
        return brushStyle;
    }

    public void setBrushStyle(int brushStyle) {
        this.brushStyle = brushStyle;
    }

    public int getBrushFlag() {
        return brushFlag;
    }

    public void setBrushFlag(int brushFlag) {
        this.brushFlag = brushFlag;
    }
}
