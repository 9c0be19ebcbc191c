// Stand-in for Amazon Publisher Services' AdError, not served by any registry: a failed bid's
// message.
package com.amazon.device.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
