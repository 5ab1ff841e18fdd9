// Stand-in for the GroMore ad SDK (com.bytedance.msdk): the error handed to load/show failure callbacks.
package com.bytedance.msdk.api;

public class AdError {

    /** No ad filled the request: the only answer of this stand-in, which serves no ads. */
    public static final int ERROR_CODE_NO_AD = 20005;

    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdError noFill() {
        return new AdError(ERROR_CODE_NO_AD, "no fill");
    }
}
