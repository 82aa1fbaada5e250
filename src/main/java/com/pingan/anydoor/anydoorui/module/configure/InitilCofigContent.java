/*
 * Maps only the status code, which a caller checks with getCode before using the body.
 */
package com.pingan.anydoor.anydoorui.module.configure;

/**
 * The initial config reply's root {code, body}; the body is stored as its JSON text and read back
 * as InitialConfigData.
 */
public class InitilCofigContent {

    private String code;

    public String getCode() {
        return code;
    }
}
