/*
 * Wraps standard JCA RSA operations. parsePublicKey turns X.509-encoded bytes into a PublicKey.
 * encryptWithPublicKey encrypts a string of any length with that key by splitting its bytes into
 * blocks that each fit one PKCS#1 v1.5 operation, then concatenating the ciphertexts.
 */
package com.cylalia.lib_core.tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class RsaUtils {

    /**
     * 使用公钥进行分段加密
     *
     * @param str       待加密的内容
     * @param publicKey 公钥
     */
    public static byte[] encryptWithPublicKey(String str, PublicKey publicKey)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);// 使用公钥加密

        // Each block holds at most the modulus size minus 11 bytes of padding overhead. A 2048-bit
        // key gives keyLen 256 and maxLen 245, so a 600-byte input is encrypted as 245, 245 and
        // 110 bytes and yields 768 bytes.
        int keyLen = ((RSAKey) publicKey).getModulus().bitLength() / 8;
        int maxLen = keyLen - 11;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // getBytes uses the platform default charset. An empty string skips the loop and returns
        // an empty array.
        int totalLen = str.getBytes().length;
        int offset = 0;
        while (totalLen - offset > 0) {
            byte[] cache;
            if (totalLen - offset > maxLen) {
                cache = cipher.doFinal(str.getBytes(), offset, maxLen);
            } else {
                cache = cipher.doFinal(str.getBytes(), offset, totalLen - offset);
            }
            byteArrayOutputStream.write(cache, 0, cache.length);
            offset = offset + maxLen;
        }
        byte[] encryptedData = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return encryptedData;
    }

    // 解析X.509编码的公钥
    public static PublicKey parsePublicKey(final byte[] publicKeyEnc) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Expects DER-encoded SubjectPublicKeyInfo bytes; other input makes generatePublic throw
        // InvalidKeySpecException.
        X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(publicKeyEnc);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(pubKeySpec);
    }
}
