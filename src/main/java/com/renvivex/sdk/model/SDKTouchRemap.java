/*
 * Carries touch remapping settings: the input path the remap applies to, given by Type, plus
 * integer x and y shift and zoom values, with a toString for logging.
 */
package com.renvivex.sdk.model;

public class SDKTouchRemap {
    public enum Type {OFF, USB, UART, USB_AND_UART}

    public Type type;
    public int xShift;
    public int yShift;
    public int xZoom;
    public int yZoom;

    public SDKTouchRemap(Type type, int xShift, int yShift, int xZoom, int yZoom) {
        this.type = type;
        this.xShift = xShift;
        this.yShift = yShift;
        this.xZoom = xZoom;
        this.yZoom = yZoom;
    }

    @Override
    public String toString() {
        // Calls type.name(), so type must be non-null whenever this runs or it throws.
        return "SDKTouchRemap{" +
                "type='" + type.name() + '\'' +
                ", xShift=" + xShift +
                ", yShift='" + yShift + '\'' +
                ", xZoom='" + xZoom + '\'' +
                ", yZoom='" + yZoom + '\'' +
                '}';
    }
}
