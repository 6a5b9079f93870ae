/*
 * Holds a URL string and a body string for a post request as a plain parsable bean.
 */
package com.renvivex.sdk.internal.command.common;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * CMD for 'postRequest' in UDI
 */
public class CmdUdiPostRequest implements SDKParsable {

    private String mUrl;

    private String mBody;

    /**
     * This constructor leaves both fields null until the setters run.
     */
    @SuppressWarnings("unused")
    public CmdUdiPostRequest() {
        // noop
    }

    /**
     * Neither value is checked, so a null or malformed URL is stored exactly as given.
     */
    public CmdUdiPostRequest(String url, String body) {
        this.mUrl = url;
        this.mBody = body;
    }

    public String getBody() {
        return mBody;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setBody(String mBody) {
        this.mBody = mBody;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
