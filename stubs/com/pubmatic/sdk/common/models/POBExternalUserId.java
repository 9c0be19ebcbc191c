// Stand-in for PubMatic OpenWrap's POBExternalUserId, not served by any registry: an external
// user id (source, id and atype), as FusionAdsSdk builds it.
package com.pubmatic.sdk.common.models;

public class POBExternalUserId {
    private final String source;
    private final String id;
    private int atype;

    public POBExternalUserId(String source, String id) {
        this.source = source;
        this.id = id;
    }

    public int getAtype() {
        return atype;
    }

    public void setAtype(int atype) {
        this.atype = atype;
    }

    @Override
    public String toString() {
        return "POBExternalUserId(source=" + source + ", id=" + id + ", atype=" + atype + ")";
    }
}
