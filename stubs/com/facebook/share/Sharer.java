/*
 * Stand-in for the Facebook SDK's com.facebook.share.Sharer (not the real SDK): only its nested
 * Result, what a successful share gives FacebookCallback<Sharer.Result>.onSuccess.
 */
package com.facebook.share;

public interface Sharer {
    final class Result {
        /** The "postId" extra of the share result, or null. */
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        @Override
        public String toString() {
            return "{Sharer.Result postId:" + postId + "}";
        }
    }
}
