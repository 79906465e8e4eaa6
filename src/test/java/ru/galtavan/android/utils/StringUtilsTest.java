/*
 * Checks StringUtils.getHash against its own computation: a SHA-256 over the text followed by the
 * native key, with each byte written as two lowercase hex digits and that hex string
 * Base64-encoded. The key comes from the NATIVE_KEY environment variable and must also be what
 * StringUtils.getNativeKey returns.
 */
package ru.galtavan.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    /** The SMS-code request hash: Base64 of the hex SHA-256 of text + native key. */
    @Test
    public void hashIsBase64OfHexSha256WithTheNativeKey() throws Exception {
        String key = System.getenv("NATIVE_KEY") == null ? "" : System.getenv("NATIVE_KEY");
        // Three parts joined with no separator, passed as a single text.
        String text = "uuid-1" + "1700000000" + "+79991234567";
        byte[] sha = MessageDigest.getInstance("SHA-256").digest((text + key).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        // %02x keeps leading zeros, so the 32 digest bytes always give 64 hex characters.
        for (byte b : sha) hex.append(String.format("%02x", b));
        String expected = Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));

        assertEquals(key, StringUtils.getNativeKey());
        assertEquals(expected, StringUtils.getHash(text));
    }
}
