/*
 * Describes how touch input is remapped for picture-in-picture: a mode from the nested Type enum
 * plus x and y shift and zoom integers, all public fields set through the single constructor.
 */
package com.renvivex.sdk.model;

/**
 * PIP PC手势重映射
 */
public class SDKPIPTouchRemap {

    public Type type;
    public int xShift;
    public int yShift;
    public int xZoom;
    public int yZoom;

    public SDKPIPTouchRemap(Type type, int xShift, int yShift, int xZoom, int yZoom) {
        this.type = type;
        this.xShift = xShift;
        this.yShift = yShift;
        this.xZoom = xZoom;
        this.yZoom = yZoom;
    }

    @Override
    public String toString() {
        // Calls type.name(), so type must be non-null before this object is printed.
        return "SDKPIPTouchRemap{" +
                "type='" + type.name() + '\'' +
                ", xShift=" + xShift +
                ", yShift='" + yShift + '\'' +
                ", xZoom='" + xZoom + '\'' +
                ", yZoom='" + yZoom + '\'' +
                '}';
    }

    /**
     * PIP PC手势重映射类型
     */
    public enum Type {

        /**
         * 关闭
         */
        OFF,

        /**
         * 只在PC和外插电脑之间生效
         */
        PC_AND_OUT,

        /**
         * 只在Android上生效
         */
        ANDROID,

        /**
         * 所有场景
         */
        ALL
    }
}
