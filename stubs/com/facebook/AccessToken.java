/*
 * Stand-in for the Facebook SDK's com.facebook.AccessToken (not the real SDK).
 *
 * Made by LoginManager from a successful login result (extras "token", "id", "name", "email").
 * Gson serialises it (inside LoginResult) as {"token":"...","userId":"..."}; the SDK server
 * stand-in reads the Facebook user id from the "userId" field. The name and email are transient:
 * they stay out of that JSON and only feed GraphRequest's "me" answer.
 */
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;
    private final transient String name;
    private final transient String email;

    public AccessToken(String token, String userId, String name, String email) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    String getUserId() {
        return userId;
    }

    String getName() {
        return name;
    }

    String getEmail() {
        return email;
    }
}
