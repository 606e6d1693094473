// Stand-in for the outside brush-panel library: the listener that receives the chosen brush.
package com.km.drawonphotolib.brushstyles;

/** Receives the brush chosen in the panel (a DrawingBrush). */
public interface BrushStyleListener {
    void onBrushStyleSelected(Object brush);
}
