/*
 * Declares the one method that names a page-facing JavaScript object.
 */
package com.pingan.gamecenter.js;

/**
 * An object a GameWebView adds to its page, under the name it gives.
 */
public interface JsInterface {

    String getInterfaceName();
}
