/*
 * Wraps a server response as JSON with a type and a code, checking an MD5 signature before
 * resultType and resultCode are used. parse requires valid JSON with sign, resultType and
 * resultCode present, removes sign, and compares the MD5 of the remaining JSON text with it; a
 * mismatch or missing key yields INVALID_SIGNATURE with code 0. The constructor moves
 * resultMessage into a field and strips the three result keys, so the wrapped JSON holds only the
 * payload.
 */
package me.tallalia.utils.v6.hakar;

import com.google.gson.JsonObject;

import lombok.Getter;
import lombok.Setter;
import me.tallalia.utils.v6.hakar.utils.MD5;
import me.tallalia.utils.v6.json.JsonWrapper;

/**
 * The response of the {@link Request}.
 */
public class Result extends JsonWrapper {
    @Getter
    private final String incomingData;
    /**
     * The type is mutable so that Request can narrow VALIDATION_ERROR to BASIC_VALIDATION_ERROR.
     */
    @Getter
    @Setter
    private Type type;
    @Getter
    private final int code;
    @Getter
    private final String message;

    public Result(String incomingData, Type type, int code, JsonWrapper wrapper) {
        // A null wrapper, as passed for INVALID_JSON, gives an empty object.
        super(wrapper == null ? new JsonObject() : wrapper.root());
        this.incomingData = incomingData;
        this.type = type == null ? Type.NORMAL : type;
        this.code = code;
        // resultMessage is read before the removals below and falls back to the null default when
        // absent.
        this.message = strings().unwrap("resultMessage", null);

        remove("resultType");
        remove("resultCode");
        remove("resultMessage");
    }

    /**
     * Parses the input and checks for signature
     */
    public static Result parse(String incomingData) {
        if (JsonWrapper.isValidJson(incomingData)) {
            final JsonWrapper wrapper = JsonWrapper.getFromJsonString(incomingData);
            if (wrapper.contains("sign") && wrapper.contains("resultType") && wrapper.contains("resultCode")) {
                String inputSignature = wrapper.strings().unwrap("sign");
                // sign is removed before hashing because it is not part of what was signed; the
                // hash covers the text root().toString() rebuilds.
                wrapper.remove("sign");
                String mySignature = new MD5(wrapper.root().toString()).get();
                if (!inputSignature.equals(mySignature))
                    return new Result(incomingData, Type.INVALID_SIGNATURE, 0, wrapper);
                else {
                    int resultCode = wrapper.numbers().<Number>unwrap("resultCode").intValue();
                    // Only SERVER_ERROR and VALIDATION_ERROR are recognised; any other resultType
                    // becomes NORMAL.
                    switch (wrapper.strings().<String>unwrap("resultType")) {
                        case "SERVER_ERROR":
                            return new Result(incomingData, Type.SERVER_ERROR, resultCode, wrapper);
                        case "VALIDATION_ERROR":
                            return new Result(incomingData, Type.VALIDATION_ERROR, resultCode, wrapper);
                        default:
                            return new Result(incomingData, Type.NORMAL, resultCode, wrapper);
                    }
                }
            } else
                return new Result(incomingData, Type.INVALID_SIGNATURE, 0, wrapper);
        } else
            return new Result(incomingData, Type.INVALID_JSON, 0, null);
    }

    public enum Type {
        /**
         * Response content is not a valid json
         */
        INVALID_JSON,
        /**
         * Signature is invalid
         */
        INVALID_SIGNATURE,
        /**
         * An exception occured on the server
         */
        SERVER_ERROR,
        /**
         * The server's validation failed with one of the basic error codes
         */
        BASIC_VALIDATION_ERROR,
        /**
         * The request's data validation failed on the server side
         */
        VALIDATION_ERROR,
        /**
         * No errors have been found
         */
        NORMAL
    }
}
