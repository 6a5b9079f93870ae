/*
 * Holds a touch event's action type, point count and list of points, each set by its own setter;
 * nothing checks that the count matches the list size.
 */
package com.renvivex.sdk.touch;

import android.graphics.Point;

import java.util.List;

public class TouchData {
    private List<Point> mTouchCoordinateX;
    private int mTouchActionType;
    private int mTouchPointCount;

    public void setTouchActionType(int touchActionType) {
        this.mTouchActionType = touchActionType;
    }

    public void setTouchCoordinateX(List<Point> touchCoordinateX) {
        this.mTouchCoordinateX = touchCoordinateX;
    }

    public void setTouchPointCount(int touchPointCount) {
        this.mTouchPointCount = touchPointCount;
    }
}
