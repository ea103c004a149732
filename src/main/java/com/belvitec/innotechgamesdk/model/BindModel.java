/*
 * Carries a single flag for whether a Facebook account is bound; the flag defaults to false.
 */
package com.belvitec.innotechgamesdk.model;

public class BindModel {
    private boolean facebook;

    public boolean isFacebook() {
        return facebook;
    }

    public void setFacebook(boolean facebook) {
        this.facebook = facebook;
    }
}
