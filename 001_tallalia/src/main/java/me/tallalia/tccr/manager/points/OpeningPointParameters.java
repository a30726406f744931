package me.tallalia.tccr.manager.points;

import java.util.LinkedHashMap;
import java.util.Map;

import me.tallalia.utils.v6.json.JsonWrapper;

/**
 * Parameters of a point, one JsonWrapper per alias (an effector or the holographic selector).
 */
public class OpeningPointParameters {
    /**
     * Insertion order is kept, so aliases are saved in the order they were first used.
     */
    private final Map<String, JsonWrapper> parameters = new LinkedHashMap<>();

    /**
     * The parameters of the alias; an empty wrapper is created (and kept) when the point has none.
     */
    public JsonWrapper sub(String alias) {
        // The same alias always returns the same wrapper, so changes to it persist.
        return parameters.computeIfAbsent(alias, a -> new JsonWrapper());
    }
}
