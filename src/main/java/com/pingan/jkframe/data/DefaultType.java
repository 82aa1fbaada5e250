/*
 * Annotates a type to name its fallback subtype; the default, Null, means none is named.
 */
package com.pingan.jkframe.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the subtype PolymorphicTypeAdapter reads when the JSON carries no known type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DefaultType {
    Class<?> value() default Null.class;
}
