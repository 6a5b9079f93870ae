/*
 * Wraps one picture-info object as a parsable response; the stored reference is returned as is,
 * not copied.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPictureInfo;

public class RespGetPictureInfo implements SDKParsable {
    private SDKPictureInfo result;

    /**
     * Private; the public constructor chains here before assigning the result.
     */
    private RespGetPictureInfo() {
    }

    public SDKPictureInfo getResult() {
        return result;
    }

    public void setResult(SDKPictureInfo result) {
        this.result = result;
    }

    public RespGetPictureInfo(SDKPictureInfo result) {
        this();
        this.result = result;
    }
}
