/*
 * Builds display text by passing a StringId's text and arguments to MessageFormat.format, filling
 * markers such as {0}.
 */
package com.pingan.gamecenter.resource;

import java.text.MessageFormat;

public final class StringResources {
    private StringResources() {
        super();
    }

    private static String getText(StringId id) {
        return id.text;
    }

    public static String format(StringId id,Object... args) {
        return MessageFormat.format(getText(id), args);
    }
}
