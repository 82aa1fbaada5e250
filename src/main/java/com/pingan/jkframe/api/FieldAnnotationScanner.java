/*
 * Builds a list of named string parameters from a Request by reflection. It walks the request's
 * class and each superclass, subclass first, and picks every field marked TextParam, FileParam or
 * PathParam that holds a non-null value. For each such field it records the annotation kind, a
 * name taken from the annotation or else from the field, and the value as a string. FileParam
 * values must name a file that exists on disk.
 */
package com.pingan.jkframe.api;

import com.google.common.base.Strings;
import com.pingan.jkframe.request.Request;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class FieldAnnotationScanner {
    
    /**
     * Returns an empty list when no annotated field holds a non-null value. It throws IOException
     * as soon as a FileParam path does not exist, and the entries gathered so far are dropped.
     */
    public static List<FieldEntry> collectAnnotatedFields(Request request) throws IOException {
        List<FieldEntry> fields = new ArrayList<FieldEntry>();
        Class<?> type = request.getClass();
        while (true) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(TextParam.class) ||
                    field.isAnnotationPresent(FileParam.class) ||
                    field.isAnnotationPresent(PathParam.class)) {
                    
                    // Annotated fields are often private, so access is opened first; a read that
                    // still fails is swallowed, leaving value null, and the field is skipped.
                    field.setAccessible(true);
                    Object value = null;
                    try {
                        value = field.get(request);
                    } catch (Exception e) {
                    }
                    
                    if (value == null) {
                        continue;
                    }
                        
                    FieldEntry entry;
                    // When a field carries more than one of the annotations, this chain decides
                    // which one applies: TextParam wins over FileParam, and FileParam wins over
                    // PathParam.
                    if (field.isAnnotationPresent(TextParam.class)) {
                        entry = new FieldEntry(TextParam.class);
                        String name = field.getAnnotation(TextParam.class).name();
                        // An empty annotation name falls back to the Java field name. For example,
                        // @TextParam int age = 5 gives the name "age" and the value "5".
                        if (Strings.isNullOrEmpty(name)) {
                            name = field.getName();
                        }
                        entry.setName(name);
                        entry.setValue(String.valueOf(value));
                        fields.add(entry);
                    } else if (field.isAnnotationPresent(FileParam.class)) {
                        String filePath = String.valueOf(value);
                        if (!new File(filePath).exists()) {
                            throw new IOException("file not found:" + filePath);
                        }
                        entry = new FieldEntry(FileParam.class);
                        String name = field.getAnnotation(FileParam.class).name();
                        if (Strings.isNullOrEmpty(name)) {
                            name = field.getName();
                        }
                        entry.setName(name);
                        entry.setValue(filePath);
                        fields.add(entry);
                    } else if (field.isAnnotationPresent(PathParam.class)) {
                        entry = new FieldEntry(PathParam.class);
                        String name = field.getAnnotation(PathParam.class).name();
                        if (Strings.isNullOrEmpty(name)) {
                            name = field.getName();
                        }
                        entry.setName(name);
                        entry.setValue(String.valueOf(value));
                        fields.add(entry);
                    }
                }
            }
            
            // A generic parent comes back as a ParameterizedType, which never equals Object.class,
            // so the walk continues past it. The walk stops once the parent is Object, so Object
            // itself is never scanned.
            Type superClass = type.getGenericSuperclass();
            if (superClass != Object.class) {
                type = type.getSuperclass();
            } else {
                break;
            }
        }
        return fields;
    }
}
