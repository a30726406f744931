/*
 * Wraps a mutable Gson JsonObject and addresses nested values by dotted paths. buildIterator
 * splits a path into keys; element walks them without changing anything, set creates missing
 * intermediate objects, and remove deletes the last key. Typed access goes through
 * JsonValueTransformer, which pairs a reader that filters element() by JSON type with a converter
 * back to JsonElement that its set uses. Both shared Gson instances register the serializer and
 * deserializer, so a JsonWrapper held inside another object is read and written as its root
 * object. Conversions to and from Java objects go through JSON strings.
 */
package me.tallalia.utils.v6.json;

import com.google.common.escape.Escaper;
import com.google.common.escape.Escapers;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class JsonWrapper {
    /**
     * Compact output; also the instance used for all parsing here, so pretty printing only affects
     * output.
     */
    private static final Gson simpleGson = new GsonBuilder()
            .registerTypeHierarchyAdapter(JsonWrapper.class, new JsonWrapperSerializer())
            .registerTypeAdapter(JsonWrapper.class, new JsonWrapperDeserializer())
            .create();
    private static final Gson prettyGson = new GsonBuilder()
            .registerTypeHierarchyAdapter(JsonWrapper.class, new JsonWrapperSerializer())
            .registerTypeAdapter(JsonWrapper.class, new JsonWrapperDeserializer())
            .setPrettyPrinting()
            .create();
    public static Gson getSimpleGson() {
        return simpleGson;
    }
    public static Gson getPrettyGson() {
        return prettyGson;
    }

    /**
     * Paths are dot-separated keys; "a.b.c" addresses root.a.b.c, and the path a\.b the key "a.b".
     */
    private final Pattern PATH_REGEX = Pattern.compile("(?<!\\\\)\\.");
    /**
     * Removes every backslash from a segment after splitting, so an escaped dot stays in the key.
     */
    private final Escaper PATH_ESCAPE = Escapers.builder()
            .addEscape('\\', "")
            .build();
    /**
     * Not final: createAndWrite and setRoot replace it, and sub and wrapperLists hand out views
     * that share its nested objects.
     */
    private JsonObject root;

    public JsonWrapper() {
        this(new JsonObject());
    }

    public JsonWrapper(JsonObject object) {
        this.root = Objects.requireNonNull(object, "object");
    }

    @Override
    public JsonWrapper clone() {
        // Deep copy by serializing and reparsing the root, so changes to the clone never reach
        // this wrapper.
        return getFromJsonString(toJsonString(false));
    }

    public JsonObject root() {
        return root;
    }

    public void clear() {
        // Removes the keys of a copied map, so root is not changed while its own entry set is
        // being iterated.
        asLinkedMap().keySet().forEach(root::remove);
    }

    public <T> T createObject(Type type) {
        return simpleGson.fromJson(root, type);
    }

    /**
     * Fills in top-level keys of the given object that this wrapper lacks, with this wrapper's
     * values winning; for example root {"a":1} and an object with a=5, b=2 produce {"a":1,"b":2}
     * before conversion. Keys pass through contains and set, so a key holding an unescaped dot is
     * treated as a path.
     */
    public <T> T createObject(T object, Type typeOfT) {
        JsonWrapper wrapper = clone();
        getFromObject(object).asLinkedMap().forEach((key, element) -> {
            if (!wrapper.contains(key))
                wrapper.set(key, element);
        });
        return wrapper.createObject(typeOfT);
    }

    public <T> T createAndWrite(Type type) {
        T object = createObject(type);
        // Root becomes exactly what the created object serializes to, so keys the type does not
        // map are dropped.
        root = simpleGson.fromJson(toJsonString(object), JsonObject.class);
        return object;
    }

    public static <T> JsonWrapper getFromObject(T object) {
        // The object must serialize to a JSON object, since the string is parsed as a JsonObject.
        return getFromJsonString(toJsonString(object));
    }

    public static JsonWrapper getFromJsonString(String jsonString) {
        // A null string makes Gson return null, which the constructor rejects with a
        // NullPointerException.
        return new JsonWrapper(simpleGson.fromJson(jsonString, JsonObject.class));
    }

    public static <T> String toJsonString(T object) {
        return toJsonString(object, false);
    }

    public static <T> String toJsonString(T object, boolean pretty) {
        // Serializes with the runtime class, so a subclass keeps its own fields.
        return (pretty ? prettyGson : simpleGson).toJson(object, object.getClass());
    }

    public String toJsonString(boolean pretty) {
        return (pretty ? prettyGson : simpleGson).toJson(root, JsonObject.class);
    }

    public static boolean isValidJson(String jsonString) {
        try {
            // Objects, arrays, numbers and booleans pass; a top-level string parses to String and
            // is rejected, and "null" parses to null, whose getClass throws and is caught as
            // false.
            return !simpleGson.fromJson(jsonString, Object.class).getClass().equals(String.class);
        } catch (Throwable t) {
            return false;
        }
    }

    public LinkedHashMap<String, JsonElement> asLinkedMap() {
        return root.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, throwingMerger(), LinkedHashMap::new));
    }

    /**
     * The reader yields a value only when the path exists, holds a primitive and passes the
     * filter; valueExtractor turns a T back into a JsonElement when writing.
     */
    public <T> JsonValueTransformer<T> primitives(Function<JsonPrimitive, T> func, Predicate<JsonPrimitive> filter, Function<T, JsonElement> valueExtractor) {
        return new JsonValueTransformer<>(path ->
                element(path).filter(JsonElement::isJsonPrimitive)
                .map(JsonElement::getAsJsonPrimitive)
                .filter(filter)
                .map(func), valueExtractor
        );
    }

    public JsonValueTransformer<String> strings() {
        // The isString filter means a number at the path reads as empty rather than as its text.
        return primitives(JsonPrimitive::getAsString, JsonPrimitive::isString, JsonPrimitive::new);
    }

    public JsonValueTransformer<Number> numbers() {
        return primitives(JsonPrimitive::getAsNumber, JsonPrimitive::isNumber, JsonPrimitive::new);
    }

    public JsonValueTransformer<Boolean> booleans() {
        return primitives(JsonPrimitive::getAsBoolean, JsonPrimitive::isBoolean, JsonPrimitive::new);
    }

    public JsonValueTransformer<JsonObject> objects() {
        return new JsonValueTransformer<>(path ->
                element(path).filter(JsonElement::isJsonObject)
                .map(JsonElement::getAsJsonObject), v -> v
        );
    }

    public JsonValueTransformer<JsonArray> arrays() {
        return new JsonValueTransformer<>(path ->
                element(path).filter(JsonElement::isJsonArray)
                .map(JsonElement::getAsJsonArray), v -> v
        );
    }

    public JsonValueTransformer<List<String>> stringLists() {
        // Each array element is converted with the getter, so an element of the wrong kind throws
        // instead of being skipped.
        return lists(JsonElement::getAsString, JsonPrimitive::new);
    }

    public JsonValueTransformer<List<Boolean>> booleanLists() {
        return lists(JsonElement::getAsBoolean, JsonPrimitive::new);
    }

    public JsonValueTransformer<List<Number>> numberLists() {
        return lists(JsonElement::getAsNumber, JsonPrimitive::new);
    }

    public JsonValueTransformer<List<JsonObject>> objectLists() {
        return lists(JsonElement::getAsJsonObject, v -> v);
    }

    public JsonValueTransformer<List<JsonWrapper>> wrapperLists() {
        // Each wrapper shares its object with this document, so edits made through it change this
        // wrapper too.
        return lists(jsonElement -> new JsonWrapper(jsonElement.getAsJsonObject()), JsonWrapper::root);
    }

    public <T> JsonValueTransformer<List<T>> lists(Function<JsonElement, T> getter, Function<T, JsonElement> setter) {
        return new JsonValueTransformer<>(readArray(getter, arrays()), createArray(setter));
    }

    private static <T> Function<List<T>, JsonElement> createArray(Function<T, JsonElement> valueExtractor) {
        return list -> {
            final JsonArray array = new JsonArray();
            list.forEach(v -> array.add(valueExtractor.apply(v)));
            return array;
        };
    }

    private static <T> Function<String, Optional<List<T>>> readArray(Function<JsonElement, T> getter, JsonValueTransformer<JsonArray> arrays) {
        Function<JsonArray, List<T>> collector = array -> StreamSupport.stream(
                array.spliterator(), false)
                .map(getter)
                .collect(Collectors.toList());
        // Empty when the path is missing or holds something other than an array; otherwise every
        // element is converted in order.
        return arrays.getter.andThen(jsonElements -> jsonElements.map(collector));
    }

    public Optional<JsonWrapper> sub(String path) {
        // The returned wrapper holds the nested object itself, not a copy.
        return objects().transform(path).map(JsonWrapper::new);
    }

    public boolean contains(String path) {
        Objects.requireNonNull(path, "path");
        return element(path).isPresent();
    }

    public int remove(String path) {
        Objects.requireNonNull(path, "path");
        // Returns the number of keys in the path, or 0 for a blank path; "a.b.c" walks a and b,
        // removes c and returns 3, even if c was absent. A missing intermediate key throws
        // NullPointerException, and a non-object one throws IllegalStateException.
        Iterator<String> pathIterator = buildIterator(path);
        if (!pathIterator.hasNext())
            return 0;
        String prevPath = pathIterator.next();
        JsonObject currentObject = root;
        int depth = 1;
        while (pathIterator.hasNext()) {
            currentObject = currentObject.get(prevPath).getAsJsonObject();
            prevPath = pathIterator.next();
            depth++;
        }
        currentObject.remove(prevPath);
        return depth;
    }

    public <T> int set(String path, T value) {
        Objects.requireNonNull(path, "path");
        // Returns the number of levels descended below root, so "a" returns 0 and "a.b.c" returns
        // 2; a blank path writes nothing and returns 0.
        Iterator<String> pathIterator = buildIterator(path);
        JsonObject currentObject = root;
        String prevPath = null;
        int depth = 0;
        while (pathIterator.hasNext()) {
            // The loop runs one key behind the iterator, so every key but the last is descended
            // into and the last is left for the write below.
            if (prevPath != null) {
                JsonElement next = currentObject.get(prevPath);
                if (next == null) {
                    next = new JsonObject();
                    currentObject.add(prevPath, next);
                }
                // Throws ClassCastException if an existing intermediate value is not an object.
                currentObject = (JsonObject) next;
                depth++;
            }
            prevPath = pathIterator.next();
        }
        if (prevPath != null)
            currentObject.add(prevPath, simpleGson.toJsonTree(value, value.getClass()));
        return depth;
    }

    public Optional<JsonElement> element(String path) {
        Iterator<String> pathIterator = buildIterator(path);
        if (!pathIterator.hasNext())
            return Optional.empty();
        String prevPath = pathIterator.next();
        JsonElement lastElement = root.get(prevPath);
        if (lastElement == null)
            return Optional.empty();
        while (pathIterator.hasNext() && lastElement != null) {
            prevPath = pathIterator.next();
            // A non-object intermediate value makes getAsJsonObject throw IllegalStateException,
            // for example "a.b" when a holds 5.
            lastElement = lastElement.getAsJsonObject().get(prevPath);
        }
        return Optional.ofNullable(lastElement);
    }

    // Splits a dotted path into keys at unescaped dots, stripping backslashes and skipping blank
    // segments.
    private Iterator<String> buildIterator(String path) {
        // For the Java string "a\\.b.c" the split happens only at the second dot, giving "a\.b"
        // and "c", and stripping yields the keys "a.b" and "c"; blank segments are dropped, so
        // "a..b" addresses the same value as "a.b".
        return Arrays.stream(PATH_REGEX.split(path))
                .map(PATH_ESCAPE::escape)
                .filter(s -> !s.trim().isEmpty()).iterator();
    }

    private static <T> BinaryOperator<T> throwingMerger() {
        return (u, v) -> {
            throw new IllegalStateException(String.format("Duplicate key %s", u));
        };
    }

    @Override
    public String toString() {
        return toJsonString(false);
    }

    /**
     * An inner class bound to the wrapper that created it, so its set writes into that wrapper.
     */
    public final class JsonValueTransformer<T> {
        private final Function<String, Optional<T>> getter;
        private final Function<T, JsonElement> valueExtractor;

        public JsonValueTransformer(Function<String, Optional<T>> getter, Function<T, JsonElement> valueExtractor) {
            this.getter = getter;
            this.valueExtractor = valueExtractor;
        }

        public Optional<T> transform(String path) {
            return getter.apply(path);
        }

        public int set(String path, T value) {
            // Converts the value to a JsonElement first, then writes it through the outer set,
            // returning its depth.
            return JsonWrapper.this.set(path, valueExtractor.apply(value));
        }

        public T unwrap(String path) {
            // Throws when the path is missing or holds a value of another JSON type.
            return transform(path).orElseThrow(() -> new IllegalStateException("no value for path: " + path));
        }

        public T unwrap(String path, T defaultValue) {
            return transform(path).orElse(defaultValue);
        }
    }
    public static JsonWrapper empty() {
        return new JsonWrapper(new JsonObject());
    }
    public void setRoot(JsonObject root) {
        this.root = root;
    }
}
