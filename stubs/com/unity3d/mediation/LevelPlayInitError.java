// Stand-in for LevelPlay's LevelPlayInitError: code and message of a failed init.
package com.unity3d.mediation;

public final class LevelPlayInitError {
    private final int errorCode;
    private final String errorMessage;

    LevelPlayInitError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
