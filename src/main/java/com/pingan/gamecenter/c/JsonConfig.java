/*
 * Holds one GsonBuilder, taken from ResponseGson and extended with type adapters for this app's
 * data types. The builder is set up once, when the field is initialised. Each createGson call then
 * builds a new Gson from that same shared builder.
 */
package com.pingan.gamecenter.c;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pingan.gamecenter.data.LoginId;
import com.pingan.gamecenter.data.MemberId;
import com.pingan.gamecenter.data.ParterId;
import com.pingan.gamecenter.data.UserId;
import com.pingan.gamecenter.login.LoginService;
import com.pingan.jkframe.json.IdTypeAdapter;
import com.pingan.jkframe.json.PolymorphicTypeAdapter;
import com.pingan.jkframe.json.ResponseGson;

public final class JsonConfig {
    /**
     * UserId, ParterId, LoginId and MemberId go through IdTypeAdapter, and LoginService.LoginUser
     * goes through PolymorphicTypeAdapter. A registration added later to this public builder also
     * applies to every Gson created after it.
     */
    public final GsonBuilder gson = new ResponseGson().gson.registerTypeAdapter(UserId.class, IdTypeAdapter.of(UserId.class))
            .registerTypeAdapter(ParterId.class, IdTypeAdapter.of(ParterId.class))
            .registerTypeAdapter(LoginId.class, IdTypeAdapter.of(LoginId.class))
            .registerTypeAdapter(MemberId.class, IdTypeAdapter.of(MemberId.class))
            .registerTypeAdapter(LoginService.LoginUser.class, PolymorphicTypeAdapter.create(LoginService.LoginUser.class));

    private Gson createGson() {
        // Returns a new Gson on each call, holding whatever the builder contains at that moment.
        return this.gson.create();
    }

    private GsonBuilder getGsonBuilder() {
        return this.gson;
    }
}
