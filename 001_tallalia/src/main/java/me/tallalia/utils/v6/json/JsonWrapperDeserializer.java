/*
 * Gson hook that builds a JsonWrapper from JSON: an object becomes the wrapper's root without
 * copying, while any other element, such as an array or primitive, yields an empty wrapper instead
 * of an error.
 */
package me.tallalia.utils.v6.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JsonWrapperDeserializer implements JsonDeserializer<JsonWrapper> {
    @Override
    public JsonWrapper deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        JsonWrapper wrapper = JsonWrapper.empty();
        if (jsonElement.isJsonObject())
            wrapper.setRoot(jsonElement.getAsJsonObject());
        return wrapper;
    }
}
