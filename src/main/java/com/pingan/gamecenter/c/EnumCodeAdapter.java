package com.pingan.gamecenter.c;

import com.google.common.base.n;
import com.google.common.collect.Maps;
import com.google.gson.JsonParseException;
import com.google.gson.i;
import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.o;
import com.google.gson.p;
import com.google.gson.q;

import java.lang.reflect.Type;
import java.util.Map;

/** For use with {@link CodedEnum} only. */
public final class EnumCodeAdapter<T extends Enum<T> & CodedEnum> implements j, q {
    /**
     * Built once per adapter from the enum's constants, keyed by each constant's code.
     */
    private final Map<Integer, T> valuesByCode;

    private EnumCodeAdapter(Class<T> cls) {
        this.valuesByCode = Maps.a();
        for (T constant : (T[]) cls.getEnumConstants()) {
            int code = constant.getCode();
            // Checked before put, so a later constant can never silently replace an earlier one
            // that has the same code.
            n.a(!this.valuesByCode.containsKey(code), "duplicated key:" + code + "in " + cls.getSimpleName());
            this.valuesByCode.put(code, constant);
        }
    }

    private static <T extends Enum<T> & CodedEnum> EnumCodeAdapter<T> create(Class<T> cls) {
        return new EnumCodeAdapter(cls);
    }

    private T fromJson(k json) throws JsonParseException {
        return this.valuesByCode.get(json.h());
    }

    private static k toJson(Enum constant) {
        return new o(Integer.valueOf(((CodedEnum) constant).getCode()));
    }

    @Override
    public k a(Object src, p context) {
        // src must be a CodedEnum constant; anything else fails the cast.
        return new o(Integer.valueOf(((CodedEnum) ((Enum) src)).getCode()));
    }

    @Override
    public Object a(k json, Type typeOfT, i context) throws JsonParseException {
        // A code with no matching constant yields null rather than an exception.
        return this.valuesByCode.get(Integer.valueOf(json.h()));
    }
}
