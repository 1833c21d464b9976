/*
 * Checks Util and AesUtil helpers: request signs, masking of account names, channel ids read from
 * an APK, and AES against a JDK cipher built the same way. The channel id comes from the signing
 * block or, failing that, from a META-INF marker entry. apk writes a small zip and splices a
 * signing block of id and value pairs in before its central directory. installed points a wrapped
 * context's sourceDir at that file, so code reading getApplicationInfo gets it.
 */
package com.zensatra.sdk.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;

import com.zensatra.sdk.SdkHost;
import com.zensatra.sdk.lib.vasdolly.reader.ChannelReader;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UtilTest extends SdkHost {

    /**
     * Ids of the id and value pairs that apk writes into the signing block.
     */
    private static final int HUME = 0x99666666, VASDOLLY = 0x881155ff, WALLE = 0x71777777;

    @Test
    public void signsAreMd5OfTheSortedPairsAndTheKey() throws Exception {
        initSdk("6");
        Map<String, String> params = new HashMap<>();
        params.put("userid", "10001");
        params.put("appid", "1001");
        params.put("title", "Gold Pack");
        // The sign is the MD5 of the pairs sorted by key, joined with &, with the space in the
        // title dropped and the key appended. sign uses its configured key, and signWithKey uses
        // the given one.
        assertEquals(md5("appid=1001&title=GoldPack&userid=10001&key=app-key"), Util.sign(params));
        params.remove("title");
        assertEquals(md5("appid=1001&userid=10001&key=mark-key"), Util.signWithKey(params, "mark-key"));
    }

    @Test
    public void accountNamesAreMasked() {
        // Longer names keep two characters at each end around four stars, phones keep three and
        // four digits, and emails keep two before the @ part. Three characters stay as they are.
        assertEquals("pl****01", Util.fuzzyStr("player01"));
        assertEquals("abc", Util.fuzzyStr("abc"));
        assertEquals("138****5678", Util.fuzzyStr("13812345678"));
        assertEquals("ga****@mail.example", Util.fuzzyStr("gamer@mail.example"));
        assertEquals("138****5678", Util.fuzzyPhoneNum("13812345678"));
        assertEquals("ga****@mail.example", Util.fuzzyEmailNum("gamer@mail.example"));
    }

    @Test
    public void channelIdsAreReadFromTheSigningBlock() throws Exception {
        Map<Integer, String> ids = new LinkedHashMap<>();
        ids.put(VASDOLLY, "vd-channel");
        ids.put(WALLE, "{\"channel\":\"20230\"}");
        File apk = apk(ids);
        assertEquals("vd-channel", ChannelReader.getChannelByV2(apk));
        // With VASDOLLY and WALLE both present the VASDOLLY value is read, and adding HUME makes
        // its hume_channel_id win, though it is written last.
        assertEquals("vd-channel", Util.readPayload(installed(apk)));

        ids.put(HUME, "{\"hume_channel_id\":\"31415\"}");
        assertEquals("31415", Util.readPayload(installed(apk(ids))));
        ids.remove(HUME);
        ids.remove(VASDOLLY);
        Context walle = installed(apk(ids));
        assertEquals("20230", Util.readPayload(walle));
        assertEquals(Long.valueOf(20230), AppUtil.getAppPackageChannelId(walle));
        assertEquals("20230", Util.getAdAppId(walle, "1"));

        // Without ids no block is written, so the channel is 0. The ad app id comes from the jzad_
        // entry only for game id "1".
        File plain = apk(new HashMap<Integer, String>(), "META-INF/jzad_4321");
        assertNull(ChannelReader.getChannelByV2(plain));
        assertEquals("0", Util.readPayload(installed(plain)));
        assertEquals(Long.valueOf(0), AppUtil.getAppPackageChannelId(installed(plain)));
        assertEquals("4321", Util.getAdAppId(installed(plain), "1"));
        assertEquals("0", Util.getAdAppId(installed(plain), "6"));
    }

    @Test
    public void aesMatchesEcbPkcs5WithTheKeyPaddedByZeros() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The reference key is k1 padded with '0' characters to 32 bytes, which AesUtil must match
        // for a short key.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("k1000000000000000000000000000000".getBytes(StandardCharsets.UTF_8), "AES"));
        String expected = Base64.getEncoder().encodeToString(cipher.doFinal("角色 42".getBytes(StandardCharsets.UTF_8)));

        assertEquals(expected, AesUtil.encrypt("角色 42", "k1"));
        assertEquals("角色 42", AesUtil.decrypt(expected, "k1"));
        assertNull(AesUtil.decrypt(expected, "k2"));
        assertEquals("角色 42", AesUtil.decrypt(AesUtil.encrypt("角色 42")));
        assertEquals(AesUtil.encrypt("角色 42", AesUtil.secretKey), AesUtil.encrypt("角色 42"));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Zero-padding to 32 hex digits keeps digests with leading zero bytes comparable.
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** A zip with the given entries and, when ids are given, an APK Signing Block holding them. */
    private static File apk(Map<Integer, String> ids, String... entries) throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
            }
        }
        ByteBuffer bytes = ByteBuffer.wrap(zipped.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // With no archive comment, the end-of-central-directory record is the last 22 bytes, and
        // the central directory offset is at byte 16 of it.
        int eocd = bytes.limit() - 22;
        int cd = bytes.getInt(eocd + 16);
        ByteArrayOutputStream pairs = new ByteArrayOutputStream();
        for (Map.Entry<Integer, String> id : ids.entrySet()) {
            byte[] value = id.getValue().getBytes(StandardCharsets.UTF_8);
            // Each pair is an 8-byte length covering the 4-byte id and the value, then the id and
            // the value; "vd-channel" gives a length of 14.
            pairs.write(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putLong(value.length + 4).putInt(id.getKey()).array());
            pairs.write(value);
        }
        // The block is the pairs plus 32 bytes: two sizes and the 16-byte magic. Each size is
        // pairs + 24, counting all but the leading size.
        ByteBuffer block = ByteBuffer.allocate(ids.isEmpty() ? 0 : pairs.size() + 32).order(ByteOrder.LITTLE_ENDIAN);
        if (!ids.isEmpty()) {
            block.putLong(pairs.size() + 24).put(pairs.toByteArray()).putLong(pairs.size() + 24)
                    .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        }
        // The block sits just before the central directory, so the recorded offset moves forward
        // by the block's size.
        bytes.putInt(eocd + 16, cd + block.capacity());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(bytes.array(), 0, cd);
        out.write(block.array());
        out.write(bytes.array(), cd, bytes.limit() - cd);
        File file = File.createTempFile("channel", ".apk");
        file.deleteOnExit();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /** The app as if installed from the given APK. */
    private Context installed(File apk) {
        return new ContextWrapper(game) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                // Only sourceDir changes on a copy of the real info.
                ApplicationInfo info = new ApplicationInfo(super.getApplicationInfo());
                info.sourceDir = apk.getPath();
                return info;
            }
        };
    }
}
