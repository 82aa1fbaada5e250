/*
 * Converts BaseId subclasses to and from a bare JSON string. Serialization writes the value of
 * getId as a JSON primitive, and deserialization passes the string to the id type's String
 * constructor. That constructor is looked up once, when the adapter is built through of.
 */
package com.pingan.jkframe.json;

import com.google.common.base.Strings;
import com.google.gson.JsonParseException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.pingan.jkframe.data.BaseId;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;

public final class IdTypeAdapter<T extends BaseId> implements JsonDeserializer<T>, JsonSerializer<T> {
    
    public static <T extends BaseId> IdTypeAdapter<T> of(Class<T> idType) {
        return new IdTypeAdapter<T>(idType);
    }
    
    private final Constructor<T> constructor;
    
    /**
     * An id type without a String constructor is rejected with IllegalArgumentException when the
     * adapter is created, not on the first parse. setAccessible lets a private constructor be
     * used.
     */
    private IdTypeAdapter(Class<T> idType) {
        try {
            this.constructor = idType.getDeclaredConstructor(String.class);
            this.constructor.setAccessible(true);
        } catch (SecurityException e) {
            throw new IllegalArgumentException(e);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
    }
    
    @Override
    public final JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        return toJsonElement(src);
    }
    
    @Override
    public final T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return readId(json);
    }
    
    private T readId(JsonElement json) throws JsonParseException {
        String id = json.getAsString();
        // An empty string maps to null instead of to an id object, so "" in the JSON yields a null
        // field.
        if (Strings.isNullOrEmpty(id)) {
            return null;
        }
        return newInstance(id);
    }
    
    private T newInstance(String id) {
        // Any reflective failure is rethrown as IllegalStateException, including an exception
        // thrown by the id constructor itself.
        try {
            return this.constructor.newInstance(id);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
    
    private static JsonElement toJsonElement(BaseId id) {
        return new JsonPrimitive(id.getId());
    }
}
