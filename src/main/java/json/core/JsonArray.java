/*
 * Wraps an org.json array for read-only access; only package code such as JsonObject.getArray
 * builds one, and getObject returns each element wrapped as a JsonObject.
 */
package json.core;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array (over org.json).
 */
public class JsonArray {
    private final JSONArray array;

    JsonArray(JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    public JsonObject getObject(int index) throws JSONException {
        return new JsonObject(array.getJSONObject(index));
    }

    public String getString(int index) throws JSONException {
        return array.getString(index);
    }
}
