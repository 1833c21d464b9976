// Stand-in for Geetest OneLogin's ProtocolShakeStyle: how the auth page shakes the agreement line.
package com.geetest.onelogin.config;

public enum ProtocolShakeStyle {
    SHAKE_VERTICAL
}
