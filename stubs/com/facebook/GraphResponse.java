/*
 * Stand-in for the Facebook SDK's com.facebook.GraphResponse (not the real SDK): handed to
 * GraphRequest.GraphJSONObjectCallback.onCompleted beside the answer; the SDK reads nothing of it.
 */
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
