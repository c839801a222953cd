package com.teltalix.mexpense.category;

/**
 * A category icon name with the colour (red, green, blue, 0-255) that goes with it.
 */
public class category_icon_data_list {
    private final String name;
    private final int red;
    private final int green;
    private final int blue;

    public category_icon_data_list(String name, int red, int green, int blue) {
        this.name = name;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }
}
