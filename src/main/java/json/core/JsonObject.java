package json.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object read from text (over org.json).
 */
public class JsonObject {
    private final JSONObject object;

    public JsonObject(String json) throws JSONException {
        this(new JSONObject(json));
    }

    JsonObject(JSONObject object) {
        this.object = object;
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return object.has(key) ? object.optString(key) : null;
    }

    public JsonArray getArray(String key) throws JSONException {
        return new JsonArray(object.getJSONArray(key));
    }
}
