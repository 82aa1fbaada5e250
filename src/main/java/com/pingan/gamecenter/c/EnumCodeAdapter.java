/*
 * Converts enums that implement CodedEnum to and from JSON as their integer codes in Gson. The
 * constructor indexes every constant of the enum by its code and refuses duplicates. serialize
 * writes a constant's code as a JSON number, and deserialize looks the number up in that index.
 */
package com.pingan.gamecenter.c;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.gson.JsonParseException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;

/** For use with {@link CodedEnum} only. */
public final class EnumCodeAdapter<T extends Enum<T> & CodedEnum> implements JsonDeserializer<T>, JsonSerializer<T> {
    /**
     * Filled once in the constructor and only read afterwards; each code maps to exactly one
     * constant.
     */
    private final Map<Integer, T> valuesByCode;

    private EnumCodeAdapter(Class<T> cls) {
        this.valuesByCode = Maps.newHashMap();
        for (T constant : (T[]) cls.getEnumConstants()) {
            int code = constant.getCode();
            // Two constants that share a code make checkArgument throw IllegalArgumentException,
            // so construction fails instead of one constant silently replacing the other.
            Preconditions.checkArgument(!this.valuesByCode.containsKey(code), "duplicated key:" + code + "in " + cls.getSimpleName());
            this.valuesByCode.put(code, constant);
        }
    }

    private static <T extends Enum<T> & CodedEnum> EnumCodeAdapter<T> create(Class<T> cls) {
        return new EnumCodeAdapter(cls);
    }

    private T fromJson(JsonElement json) throws JsonParseException {
        // A code with no constant returns null rather than throwing.
        return this.valuesByCode.get(json.getAsInt());
    }

    private static JsonElement toJson(Enum constant) {
        return new JsonPrimitive(Integer.valueOf(((CodedEnum) constant).getCode()));
    }

    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        // A constant with code 2 is written as the JSON number 2.
        return new JsonPrimitive(Integer.valueOf(((CodedEnum) ((Enum) src)).getCode()));
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // JSON 2 reads back to the constant with code 2. A number that no constant uses gives
        // null, and getAsInt throws on an element that cannot be read as an int.
        return this.valuesByCode.get(Integer.valueOf(json.getAsInt()));
    }
}
