/*
 * A single mutable static string shared by every caller; it stays null until some code assigns it.
 */
package com.pingan.anydoor.library.module;

public class JarUtils {
    /** Class name of the module manager that installs dynamic modules. */
    public static String moduleManager;
}
