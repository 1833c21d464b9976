// Stand-in for TapTap login's AccessToken: the token of a TapTap login, which the SDK sends to its
// server as JSON.
package com.taptap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessToken {
    private final String kid;
    private final String macKey;

    public AccessToken(String kid, String macKey) {
        this.kid = kid;
        this.macKey = macKey;
    }

    public String toJsonString() {
        try {
            return new JSONObject().put("kid", kid).put("mac_key", macKey).put("token_type", "mac").toString();
        } catch (JSONException e) {
            return null; // not thrown for String values
        }
    }
}
