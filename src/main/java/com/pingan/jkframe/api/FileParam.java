/*
 * Marks request fields whose value is the path of a file to upload; the annotation is kept at run
 * time for reflection.
 */
package com.pingan.jkframe.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A request field holding the path of a file to upload; an empty name means the field's own name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FileParam {
    String name() default "";
}
