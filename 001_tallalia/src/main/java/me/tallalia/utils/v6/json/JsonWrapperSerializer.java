/*
 * Gson hook that writes a JsonWrapper as its root object, so it appears as plain nested JSON, not
 * as the wrapper's own fields.
 */
package me.tallalia.utils.v6.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class JsonWrapperSerializer implements JsonSerializer<JsonWrapper> {
    @Override
    public JsonElement serialize(JsonWrapper src, Type typeOfSrc, JsonSerializationContext context) {
        return src.root();
    }
}
