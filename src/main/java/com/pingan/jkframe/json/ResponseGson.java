/*
 * Prepares a GsonBuilder for Response objects. HTML escaping is off, so characters such as < and &
 * are written as is, and values of class Throwable are left out. Response is read and written
 * through PolymorphicTypeAdapter, which requires Response to be abstract or an interface.
 */
package com.pingan.jkframe.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pingan.jkframe.request.Response;

public final class ResponseGson {
    
    public ResponseGson() {
        GsonBuilder gson = new GsonBuilder();
        gson.disableHtmlEscaping();
        gson.addSerializationExclusionStrategy(new ThrowableExclusion());
        
        gson = gson.registerTypeAdapter(Response.class,
                PolymorphicTypeAdapter.create(Response.class));
        
        this.gson = gson;
    }
    
    private Gson createGson() {
        return this.gson.create();
    }
    
    private GsonBuilder getGsonBuilder() {
        return this.gson;
    }
    
    /**
     * Public so callers can register further adapters before calling create on it.
     */
    public final GsonBuilder gson;
    
    /**
     * Excludes {@link Throwable} from serialization.
     */
    public static final class ThrowableExclusion implements ExclusionStrategy {
        
        @Override
        public final boolean shouldSkipClass(Class<?> clazz) {
            // Uses equals rather than isAssignableFrom, so subclasses such as Exception are still
            // serialized.
            return Throwable.class.equals(clazz);
        }
        
        @Override
        public final boolean shouldSkipField(FieldAttributes f) {
            return false;
        }
    }
}
