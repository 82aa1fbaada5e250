/*
 * Marks request fields whose values fill URL placeholders; the annotation is kept at run time for
 * reflection.
 */
package com.pingan.jkframe.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A request field filling the {$name} placeholder of the API URL; an empty name means the field's own name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PathParam {
    String name() default "";
}
