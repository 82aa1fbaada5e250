package com.pingan.jkframe.json;

import com.google.gson.b_2;
import com.google.gson.e;
import com.google.gson.f;
import com.pingan.jkframe.request.Response;

public final class ResponseGson {
    
    public ResponseGson() {
        f gson = new f();  
        gson.b = false;  
        // Keeps Throwable out of serialized output.
        ThrowableExclusion exclusion = new ThrowableExclusion();  
        gson.a_4 = gson.a_4.a( exclusion, true, false );
        
        // Response values go through PolymorphicTypeAdapter so the concrete subtype survives a
        // round trip.
        gson = gson.a(Response.class,
                PolymorphicTypeAdapter.create(Response.class));
        
        this.gson = gson;
    }
    
    private e getSerializerConfig() {
        return this.gson.a();
    }
    
    private f getGson() {
        return this.gson;
    }
    
    public final f gson;
    
    /**
     * Excludes {@link Throwable} from serialization.
     */
    public static final class ThrowableExclusion implements b_2 {
        
        /**
         * Uses equals, so only Throwable itself matches and its subclasses do not.
         */
        @Override
        public final boolean a(Class<?> clazz) {
            return Throwable.class.equals(clazz);
        }
        
        @Override
        public final boolean a() {
            return false;
        }
    }
}
