/*
 * Treats both a null Class and the Null marker class as meaning "no type", the convention used
 * when DefaultType's value has to express an absent class.
 */
package com.pingan.jkframe.json;

import com.google.common.base.Preconditions;
import com.pingan.jkframe.data.Null;

public final class NullClassUtil {
    
    public static final boolean isNullType(Class<?> type) {
        return type == null || type.equals(Null.class);
    }
    
    private static Class<?> nullIfNullType(Class<?> type) {
        return isNullType(type) ?
                null :
                type;
    }
    
    private static Class<?> validateType(Class<?> clazz, Class<?> type) {
        if (isNullType(type)) {
            return null;
        }
        // Throws IllegalArgumentException unless type is clazz or a subtype of it.
        Preconditions.checkArgument(clazz.isAssignableFrom(type));
        return type;
    }
}
