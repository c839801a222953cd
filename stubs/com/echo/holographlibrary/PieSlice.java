// Stand-in for HoloGraphLibrary's PieSlice (com.echo.holographlibrary).
package com.echo.holographlibrary;

/**
 * One slice of a PieGraph: a value and the colour it is drawn in.
 */
public class PieSlice {

    private int color = 0xFF33B5E5;
    private float value;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
