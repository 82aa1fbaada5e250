/*
 * Checks the Gson adapters working together. PolymorphicTypeAdapter writes a Response with its
 * class's simple name in an added _TYPE field, and reads it back by resolving that name against
 * the package passed to create. IdTypeAdapter writes a BaseId subclass as a bare JSON string.
 */
package com.pingan.jkframe.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.pingan.jkframe.data.BaseId;
import com.pingan.jkframe.request.Response;

import org.junit.Test;

public class JsonAdaptersTest {

    @Test
    public void responsesKeepTheirSubtypeAndIdsTravelAsStrings() {
        Gson gson = new ResponseGson().gson
                .registerTypeAdapter(Response.class, PolymorphicTypeAdapter.create(Response.class, "com.pingan.jkframe.json"))
                .registerTypeAdapter(UserId.class, IdTypeAdapter.of(UserId.class)).create();
        TagResponse response = new TagResponse();
        response.tag = "<b>";
        String json = gson.toJson(response, Response.class);
        // _TYPE comes after the object's own fields, and the angle brackets are expected to stay
        // unescaped.
        assertEquals("{\"tag\":\"<b>\",\"_TYPE\":\"TagResponse\"}", json);
        assertEquals("<b>", ((TagResponse) gson.fromJson(json, Response.class)).tag);
        // An unresolvable _TYPE reads as null rather than throwing.
        assertNull(gson.fromJson("{\"_TYPE\":\"Unknown\"}", Response.class));

        assertEquals("\"u1\"", gson.toJson(new UserId("u1")));
        assertEquals(new UserId("u1"), gson.fromJson("\"u1\"", UserId.class));
        // An empty id string reads as null, not as an id with no text.
        assertNull(gson.fromJson("\"\"", UserId.class));
    }
}

/**
 * Declared in the package given to create, so the _TYPE name TagResponse resolves to it.
 */
class TagResponse extends Response {
    String tag;
}

class UserId extends BaseId {
    UserId(String id) {
        super(id);
    }
}
