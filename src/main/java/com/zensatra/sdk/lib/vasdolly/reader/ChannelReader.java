package com.zensatra.sdk.lib.vasdolly.reader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 从 v2 签名块读取渠道号（VasDolly 写入的 id 0x881155ff）
 */
public class ChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x881155ff;

    /**
     * The channel in the APK Signing Block (between the entries and the central directory), or
     * null when the APK has no such block or no channel in it.
     */
    public static String getChannelByV2(File apk) {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            // end of central directory record, found from the end (a zip comment may follow it)
            int tail = (int) Math.min(f.length(), 22 + 0xffff);
            ByteBuffer end = read(f, f.length() - tail, tail);
            int eocd = tail - 22;
            while (eocd >= 0 && end.getInt(eocd) != 0x06054b50) {
                eocd--;
            }
            if (eocd < 0) {
                return null;
            }
            long cd = end.getInt(eocd + 16) & 0xffffffffL;
            // the block ends right before the central directory: size, then "APK Sig Block 42"
            ByteBuffer footer = read(f, cd - 24, 24);
            long size = footer.getLong(0);
            if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII)) || size < 24 || size > cd) {
                return null;
            }
            // id-value pairs: uint64 length, uint32 id, value
            ByteBuffer pairs = read(f, cd - size, (int) (size - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                if (length < 4 || length - 4 > pairs.remaining()) {
                    return null;
                }
                if (id == CHANNEL_BLOCK_ID) {
                    return new String(pairs.array(), pairs.position(), (int) (length - 4), StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + (int) (length - 4));
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile f, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        f.seek(offset);
        f.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
