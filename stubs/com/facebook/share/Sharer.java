/*
 * Stand-in for the Facebook SDK's com.facebook.share.Sharer (not the real SDK): only its nested
 * Result, what a successful share gives FacebookCallback<Sharer.Result>.onSuccess.
 */
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
