/*
 * Describes one input source: its SDKSourceItem constant, an original name and a display name, and
 * flags for visibility, signal presence and hiding when there is no signal. Equality and hash
 * depend only on sourceItem, so two models for the same item match even with different names or
 * flags.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;

/**
 * 描述当前的信号通道
 *
 */
public class SDKSourceModel {

    public ISDKSourceHelper.SDKSourceItem sourceItem;
    public String originName;
    public String name;
    public boolean visible = true;
    public boolean hasSignal = false;
    public boolean hideWhenNoSignal = false;

    public SDKSourceModel() {
    }

    @Override
    public boolean equals(Object o) {

        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SDKSourceModel that = (SDKSourceModel) o;

        // Enum constants compare by identity, and two models whose sourceItem is null are equal.
        return sourceItem == that.sourceItem;
    }

    @Override
    public int hashCode() {
        return sourceItem != null ? sourceItem.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "SourceModel{" +
                "name='" + name + '\'' +
                ", sourceItem=" + (sourceItem != null ? sourceItem.name() : null) +
                ", originName='" + originName + '\'' +
                ", visible='" + visible + '\'' +
                ", hasSignal='" + hasSignal + '\'' +
                ", hideWhenNoSignal='" + hideWhenNoSignal + '\'' +
                '}';
    }

    public SDKSourceModel(ISDKSourceHelper.SDKSourceItem sourceItem) {
        this.sourceItem = sourceItem;
        // sourceItem must be non-null here, since name() is called on it; both names start as the
        // constant's name.
        this.originName = sourceItem.name();
        this.name = sourceItem.name();
    }

    public SDKSourceModel(ISDKSourceHelper.SDKSourceItem sourceItem, String originName) {
        this.sourceItem = sourceItem;
        this.originName = originName;
        // The display name starts equal to originName.
        this.name = originName;
    }

    public SDKSourceModel(ISDKSourceHelper.SDKSourceItem sourceItem, String originName, String name) {
        this.sourceItem = sourceItem;
        this.originName = originName;
        this.name = name;
    }

    /**
     * Besides visible, hideWhenNoSignal is set only by the five-argument form; hasSignal is set by
     * no constructor and starts false.
     */
    public SDKSourceModel(ISDKSourceHelper.SDKSourceItem sourceItem, String originName, String name, boolean visible) {
        this(sourceItem, originName, name);
        this.sourceItem = sourceItem;
        this.originName = originName;
        this.name = name;
        this.visible = visible;
    }

    public SDKSourceModel(ISDKSourceHelper.SDKSourceItem sourceItem, String originName, String name, boolean visible, boolean hideWhenNoSignal) {
        this(sourceItem, originName, name, visible);
        this.hideWhenNoSignal = hideWhenNoSignal;
    }
}
