/*
 * Encrypts a UTF-8 string with an RSA public key under PKCS#1 v1.5 padding. Input longer than one
 * RSA block is split into chunks, and each chunk's ciphertext is appended in order.
 * createPublicKey passes the key string through KeyCodec.decode and builds a PublicKey from the
 * resulting X.509-encoded bytes. encrypt calls it first and absorbs any failure by logging it and
 * returning null.
 */
package app.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import logging.ExceptionLogger;

public class RsaEncryptor {

    public static byte[] encrypt(String plaintext, String publicKeyStr) {
        byte[] cipherText = null;
        ByteArrayOutputStream bos = null;
        try {
            PublicKey publicKey = createPublicKey("RSA", publicKeyStr);
            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            final byte[] data = plaintext.getBytes("UTF-8");
            // A provider whose RSA cipher reports a block size of 0 gets the PKCS#1 limit: the
            // modulus length less 11 bytes of padding.
            final int blockSize = cipher.getBlockSize() > 0 ? cipher.getBlockSize()
                    : (((RSAPublicKey) publicKey).getModulus().bitLength() + 7) / 8 - 11;
            bos = new ByteArrayOutputStream();
            // RSA 加密操作
            for (int i = 0; i < data.length; i += blockSize) {
                // Each chunk is the smaller of the remaining bytes and blockSize. When the
                // fallback applies, a 2048-bit key gives (2048+7)/8-11 = 245, so 300 bytes encrypt
                // as 245 then 55, each producing 256 bytes, 512 in total. Empty input skips the
                // loop and returns an empty array.
                bos.write(cipher.doFinal(data, i, data.length - i < blockSize ? data.length - i : blockSize));
            }
            cipherText = bos.toByteArray();
        } catch (Exception e) {
            // Every failure, including a bad key or a null plaintext, ends here, so the caller
            // receives null rather than an exception.
            ExceptionLogger.log(e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    ExceptionLogger.log(e);
                }
            }
        }
        return cipherText;
    }

    /**
     *
     * @param alg
     *          签名/加密算法
     * @param key
     *          公钥的编码字符串
     */
    public static PublicKey createPublicKey(String alg, String key)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Unlike in encrypt, decoding and key-spec errors propagate from here to the caller.
        byte[] keyBytes = KeyCodec.decode(key);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(alg);
        return keyFactory.generatePublic(keySpec);
    }

}
