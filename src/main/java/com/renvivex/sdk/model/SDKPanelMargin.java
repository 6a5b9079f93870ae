/*
 * Four panel margins, where -1 on every side marks an unset value.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

public class SDKPanelMargin implements SDKParsable {

    public int top;
    public int left;
    public int bottom;
    public int right;

    private SDKPanelMargin() {
        top = -1;
        left = -1;
        bottom = -1;
        right = -1;
    }

    public SDKPanelMargin(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * Builds the unset marker through the private constructor, which fills all four sides with -1.
     */
    public static SDKPanelMargin nullValue() {
        return new SDKPanelMargin();
    }

    public boolean isNull() {
        // True only when all four sides are -1; a margin such as (-1, -1, -1, 0) counts as set.
        return top == -1 && left == -1 && bottom == -1 && right == -1;
    }

    @Override
    public String toString() {
        return "[PanelMargin] top: " + top
                + " left: " + left
                + " bottom: " + bottom
                + " right: " + right;
    }
}
