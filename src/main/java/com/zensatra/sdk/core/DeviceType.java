/*
 * Enumerates three device kinds, PHONE, FOLD and PAD, with no extra data.
 */
package com.zensatra.sdk.core;

public enum DeviceType {
    PHONE,
    FOLD,
    PAD,
}
