/*
 * Stand-in for the Facebook SDK's com.facebook.GraphRequest (not the real SDK); only the "me"
 * request. No network: the answer is built from what the login result carried and is kept in
 * the AccessToken (id, name, email).
 *
 * newMeRequest(token, callback); setParameters(Bundle with "fields", e.g. "id,name,email"; default
 * "id,name"); executeAsync() posts onCompleted(JSONObject, GraphResponse) to the main looper.
 * The JSONObject holds only the requested fields that the login result had ("id", "name",
 * "email"; other field names are left out). Without an access token the JSONObject is null.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    public void executeAsync() {
        final JSONObject object = accessToken == null ? null : me();
        final GraphResponse response = new GraphResponse();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(object, response);
                }
            }
        });
    }

    private JSONObject me() {
        String fields = parameters.getString("fields");
        if (fields == null) {
            fields = "id,name";
        }
        JSONObject object = new JSONObject();
        for (String field : fields.split(",")) {
            field = field.trim();
            String value = null;
            if (field.equals("id")) {
                value = accessToken.getUserId();
            } else if (field.equals("name")) {
                value = accessToken.getName();
            } else if (field.equals("email")) {
                value = accessToken.getEmail();
            }
            if (value != null) {
                try {
                    object.put(field, value);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return object;
    }
}
