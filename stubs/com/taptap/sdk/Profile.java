// Stand-in for TapTap login's Profile: the signed-in TapTap user.
package com.taptap.sdk;

public class Profile {
    private final String unionid;

    public Profile(String unionid) {
        this.unionid = unionid;
    }

    public String getUnionid() {
        return unionid;
    }
}
