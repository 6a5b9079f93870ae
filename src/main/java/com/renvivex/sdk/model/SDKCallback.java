package com.renvivex.sdk.model;

public class SDKCallback {

    private SDKCallback() {
    }

    public interface OnInitSystemFinished {
        void onInitSystemFinished(boolean result);
    }
}
