/*
 * Returns a key's value as a string, or "---" when the key is missing or JSON null.
 */
package app.api.requests;

import org.json.JSONObject;

public class JsonFields {
    public static String optStringOrDefault(JSONObject user, String key){
        return (user.isNull(key)? "---" : user.optString(key, "---"));
    }
}
