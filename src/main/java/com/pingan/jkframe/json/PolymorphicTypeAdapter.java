/*
 * Lets Gson read and write an abstract type or interface by tagging each object with a _TYPE field
 * that holds its class's simple name. On serialization the tag is added unless the object's class
 * is the default type. On deserialization the tag is read, the class is looked up under the base
 * package or any extra prefix and cached, and the JSON is handed back to Gson to build that
 * concrete class. An object with no tag, or with a name that matches no class, falls back to the
 * DefaultType class if the base class declares one.
 */
package com.pingan.jkframe.json;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.gson.JsonParseException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.pingan.jkframe.data.DefaultType;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PolymorphicTypeAdapter<T> implements JsonDeserializer<T>, JsonSerializer<T> {
    
    public static <T> PolymorphicTypeAdapter<T> create(
            Class<T> baseClass, String... packagePrefix) {
        return new PolymorphicTypeAdapter<T>(baseClass, packagePrefix);
    }
    
    @Override
    public final T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // A null type means no tag matched and no default exists, and it makes the result null
        // rather than an error.
        Class<?> type = resolveType(json);
        return type == null ? null : context.deserialize(json, type);
    }
    
    private Class<?> resolveType(JsonElement json) {
        // The JSON must be an object; any other element fails this cast with ClassCastException.
        JsonObject jsonObject = (JsonObject) json;
        
        JsonElement element = jsonObject.get("_TYPE");
        
        if (element == null) {
            return this.defaultType;
        }
        
        String name = element.getAsString();
        Class<?> type = this.typeCache.get(name);
        if (type != null) {
            return type;
        }
        
        // For example, with base class com.a.Shape and _TYPE "Circle", this tries com.a.Circle.
        // The prefixes sit in a HashSet, so the order they are tried in is unspecified. Only hits
        // are cached, so an unknown name retries every prefix on each call.
        for (String packagePrefix : this.packagePrefixes) {
            try {
                type = Class.forName(packagePrefix + name);
                this.typeCache.put(name, type);
                return type;
            } catch (ClassNotFoundException ex) {}
        }
        
        return this.defaultType;
    }
    
    @Override
    public final JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        JsonElement element = context.serialize(src);
        // Leaving out the tag for the default class works because an untagged object resolves back
        // to that same class.
        if (this.defaultType == null || !this.defaultType.equals(src.getClass())) {
            ((JsonObject) element).add("_TYPE", new JsonPrimitive(src.getClass().getSimpleName()));
        }
        return element;
    }
    
    private PolymorphicTypeAdapter(Class<T> baseClass, String... packagePrefix) {
        int modifiers = baseClass.getModifiers();
        boolean isAbstract = Modifier.isAbstract(modifiers);
        boolean isInterface = Modifier.isInterface(modifiers);
        // Only abstract classes and interfaces are accepted, otherwise IllegalArgumentException is
        // thrown. A non-Null DefaultType value must also be a subtype of the base class.
        Preconditions.checkArgument(isAbstract || isInterface);

        DefaultType defaultTypeAnnotation = baseClass.getAnnotation(DefaultType.class);
        Class<?> resolvedDefault = null;
        if (defaultTypeAnnotation != null) {
            Class<?> annotatedType = defaultTypeAnnotation.value();
            if (!NullClassUtil.isNullType(annotatedType)) {
                Preconditions.checkArgument(baseClass.isAssignableFrom(annotatedType));
                resolvedDefault = annotatedType;
            }
        }
        this.defaultType = resolvedDefault;

        // The base class's own package is always searched. Extra prefixes are passed without a
        // trailing dot, and the dot is appended here.
        this.packagePrefixes = new HashSet<String>();
        this.packagePrefixes.add(baseClass.getPackage().getName() + ".");
        for (String prefix : packagePrefix) {
            this.packagePrefixes.add(prefix + ".");
        }
    }

    /**
     * A concurrent map, so an adapter shared by one Gson instance can cache lookups from several
     * threads.
     */
    private final Map<String, Class<?>> typeCache = Maps.newConcurrentMap();
    private final Class<?> defaultType;
    private final Set<String> packagePrefixes;
}
