/*
 * Pairs a project name with an index number; the no-argument constructor is private, so outside
 * code must supply both values or use the setters on an existing instance.
 */
package com.renvivex.sdk.model;

/**
 * 项目目录的屏幕相关信息
 */
public class SDKProjectInfo {

    /**
     * 名称
     */
    private String mProjectName;

    /**
     * 序号
     */
    private int mIndex;

    private SDKProjectInfo() {

    }



    public SDKProjectInfo(String projectName, int index) {
        mProjectName = projectName;
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getProjectName() {
        return mProjectName;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setProjectName(String projectName) {
        mProjectName = projectName;
    }
}
