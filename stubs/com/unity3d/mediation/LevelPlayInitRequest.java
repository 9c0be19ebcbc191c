// Stand-in for LevelPlay's LevelPlayInitRequest and its Builder: holds the app key and user id.
package com.unity3d.mediation;

public final class LevelPlayInitRequest {
    private final String appKey;
    private final String userId;

    private LevelPlayInitRequest(String appKey, String userId) {
        this.appKey = appKey;
        this.userId = userId;
    }

    String getAppKey() {
        return appKey;
    }

    String getUserId() {
        return userId;
    }

    /**
     * No withLegacyAdFormats here; the SDK builder also accepts legacy ad formats.
     */
    public static final class Builder {
        private final String appKey;
        private String userId;

        public Builder(String appKey) {
            this.appKey = appKey;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public LevelPlayInitRequest build() {
            return new LevelPlayInitRequest(appKey, userId);
        }
    }
}
