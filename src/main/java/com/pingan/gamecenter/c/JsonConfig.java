package com.pingan.gamecenter.c;

import com.google.gson.e;
import com.google.gson.f;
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
     * Starts from ResponseGson's builder and adds one IdTypeAdapter per id class, plus a
     * PolymorphicTypeAdapter for LoginUser. A new id class needs its own entry here.
     */
    public final f gson = new ResponseGson().gsonBuilder.a(UserId.class, IdTypeAdapter.of(UserId.class))
            .a(ParterId.class, IdTypeAdapter.of(ParterId.class))
            .a(LoginId.class, IdTypeAdapter.of(LoginId.class))
            .a(MemberId.class, IdTypeAdapter.of(MemberId.class))
            .a(LoginService.LoginUser.class, PolymorphicTypeAdapter.create(LoginService.LoginUser.class));

    private e getBuilder() {
        return this.gson.a();
    }

    private f getGson() {
        return this.gson;
    }
}
