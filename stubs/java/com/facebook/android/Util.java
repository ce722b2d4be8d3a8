// Stand-in for the Facebook Android SDK's Util (com.facebook.android): parses the photo server's
// answers.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

    private Util() {
    }

    /**
     * Parses an answer into a JSONObject. An error answer, {"error": {"message": ...}}, is thrown
     * as a FacebookError carrying that message.
     */
    public static JSONObject parseJson(String response) throws JSONException, FacebookError {
        JSONObject json = new JSONObject(response);
        if (json.has("error")) {
            JSONObject error = json.optJSONObject("error");
            String message = error != null ? error.optString("message") : json.optString("error");
            throw new FacebookError(message);
        }
        return json;
    }
}
