package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import app.crypto.RsaEncryptor;

import com.dorvolor.focusFighting.MainActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.Security;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static String publicKey(KeyPair pair) {
        return Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);
    }

    private static String decrypt(byte[] cipherText, KeyPair pair) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < cipherText.length; i += 128) {
            out.write(cipher.doFinal(cipherText, i, 128));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String text(int bytes) {
        StringBuilder text = new StringBuilder();
        while (text.length() < bytes) {
            text.append((char) ('a' + text.length() % 26));
        }
        return text.toString();
    }

    @Test
    public void encryptsTextLongerThanABlockForThePrivateKeyToDecrypt() throws Exception {
        KeyPair pair = keyPair();
        String text = "专注时间 " + text(300);

        byte[] cipherText = RsaEncryptor.encrypt(text, publicKey(pair));

        assertEquals(3 * 128, cipherText.length);
        assertEquals(text, decrypt(cipherText, pair));
        assertNull(RsaEncryptor.encrypt(text, Base64.encodeToString(
                "not a key".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT)));
        assertNull(RsaEncryptor.encrypt(text, "%% not Base64 %%"));
    }

    @Test
    public void chunksAtTheBlockSize() throws Exception {
        // A 1024-bit key with PKCS#1 padding takes 117 bytes a block and gives 128.
        KeyPair pair = keyPair();
        String key = publicKey(pair);

        assertEquals(128, RsaEncryptor.encrypt(text(117), key).length);
        assertEquals(2 * 128, RsaEncryptor.encrypt(text(118), key).length);
        assertEquals(2 * 128, RsaEncryptor.encrypt(text(234), key).length);
        assertEquals(text(234), decrypt(RsaEncryptor.encrypt(text(234), key), pair));
        assertArrayEquals(new byte[0], RsaEncryptor.encrypt("", key));
    }

    @Test(timeout = 20_000)
    public void chunksWithAProviderThatReportsNoBlockSize() throws Exception {
        // The JDK's own RSA cipher reports a block size of 0.
        KeyPair pair = keyPair();
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        try {
            assertEquals(0, Cipher.getInstance("RSA/ECB/PKCS1Padding").getBlockSize());
            byte[] cipherText = RsaEncryptor.encrypt(text(234), publicKey(pair));
            assertEquals(2 * 128, cipherText.length);
            assertEquals(text(234), decrypt(cipherText, pair));
        } finally {
            Security.insertProviderAt(conscrypt, 1);
        }
    }

    @Test
    public void logsDebugOnlyWhileItsLevelIsOn() {
        Logger.logDebug("Focus", "dropped");
        Logger.logWarning("Focus", "warned");
        ShadowLog.setLoggable("LogSink", Log.DEBUG);
        Logger.logDebug("Focus", "kept");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Focus");
        assertEquals(2, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("warned", logs.get(0).msg);
        assertEquals(Log.DEBUG, logs.get(1).type);
        assertEquals("kept", logs.get(1).msg);
    }

    @Test
    public void savesToPrefsOnceTheAppHasStarted() {
        Robolectric.buildActivity(MainActivity.class).setup().destroy();

        SharedPrefsHelper.saveToPrefs("userId", "u-42");

        Context app = RuntimeEnvironment.getApplication();
        assertEquals("u-42", app.getSharedPreferences(SharedPrefsHelper.class.getName() + "_PREFS",
                Context.MODE_PRIVATE).getString("userId", null));
        assertThrows(IllegalArgumentException.class, () -> SharedPrefsHelper.saveToPrefs(null, "x"));
    }
}
