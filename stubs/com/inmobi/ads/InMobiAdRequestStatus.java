// Stand-in for the InMobi ads SDK, which the registry does not serve: loads fill with nothing.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public enum StatusCode { NO_ERROR, NETWORK_UNREACHABLE, NO_FILL, REQUEST_INVALID, INTERNAL_ERROR }

    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() { return statusCode; }
    public String getMessage() { return message; }
}
