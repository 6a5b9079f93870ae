/*
 * Holds the options for a screenshot request as an SDKParsable payload: a Bitmap compression
 * format, a boolean flag and a save path, each of which can be changed after construction.
 */
package com.renvivex.sdk.internal.command.screenshot;

import android.graphics.Bitmap;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdScreenShot implements SDKParsable {

    private Bitmap.CompressFormat compressFormat;
    private boolean willGenerateDirector;
    private String savePath;

    private CmdScreenShot() {
        super();
    }

    /**
     * The private no-argument constructor only calls super, so skipping it here leaves nothing
     * unset; all three fields come straight from the arguments.
     */
    public CmdScreenShot(Bitmap.CompressFormat compressFormat, boolean willGenerateDirector, String savePath) {
        this.compressFormat = compressFormat;
        this.willGenerateDirector = willGenerateDirector;
        this.savePath = savePath;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public String getSavePath() {
        return savePath;
    }

    public boolean isWillGenerateDirector() {
        return willGenerateDirector;
    }

    public void setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setWillGenerateDirector(boolean willGenerateDirector) {
        this.willGenerateDirector = willGenerateDirector;
    }

}
