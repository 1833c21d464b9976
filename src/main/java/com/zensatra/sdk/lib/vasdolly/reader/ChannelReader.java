/*
 * Exposes one static lookup that passes a fixed block id to Walle's PayloadReader for the given
 * APK file and returns its string. No state is kept between calls.
 */
package com.zensatra.sdk.lib.vasdolly.reader;

import com.meituan.android.walle.PayloadReader;

import java.io.File;

/**
 * 从 v2 签名块读取渠道号（VasDolly 写入的 id 0x881155ff）
 */
public class ChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x881155ff;

    /**
     * The channel in the APK Signing Block (between the entries and the central directory), or
     * null when the APK has no such block or no channel in it. The block is read as for Walle's
     * ids, which Util reads too.
     */
    public static String getChannelByV2(File apk) {
        return PayloadReader.getString(apk, CHANNEL_BLOCK_ID);
    }
}
