/*
 * Carries one picture-configurable object as a parsable response, set through the public
 * constructor or the setter and read back unchanged by the getter.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPictureConfigurable;

public class RespGetPictureConfigurable implements SDKParsable {
    private SDKPictureConfigurable result;

    /**
     * Private, so creation from outside goes through the one-argument constructor.
     */
    private RespGetPictureConfigurable() {
    }

    public SDKPictureConfigurable getResult() {
        return result;
    }

    public void setResult(SDKPictureConfigurable result) {
        this.result = result;
    }

    public RespGetPictureConfigurable(SDKPictureConfigurable result) {
        this();
        this.result = result;
    }
}
