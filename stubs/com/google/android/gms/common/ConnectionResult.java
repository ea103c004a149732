/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not the
 * real library): the outcome of GoogleApiClient.connect(), as a status code.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    /** The client was built wrongly, e.g. without any API. */
    public static final int DEVELOPER_ERROR = 10;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }
}
