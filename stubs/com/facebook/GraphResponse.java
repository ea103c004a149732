/*
 * Stand-in for the Facebook SDK's com.facebook.GraphResponse (not the real SDK): what a Graph
 * request answered, handed to GraphRequest.GraphJSONObjectCallback.onCompleted.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    @Override
    public String toString() {
        return "{Response: " + (error != null ? "error: " + error : jsonObject) + "}";
    }
}
