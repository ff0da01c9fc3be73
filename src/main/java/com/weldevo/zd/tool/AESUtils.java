/*
 * Encrypts and decrypts byte arrays with AES in ECB mode without padding. encrypt fills the input
 * with zero bytes up to a multiple of 16 before the cipher runs, and decrypt does not remove them,
 * so callers must know the original length. Both return null on any failure. reverseStr is a
 * separate string helper.
 */
package com.weldevo.zd.tool;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
  /**
   * With NoPadding the cipher accepts only whole 16-byte blocks; decrypt passes its input straight
   * through, so it must already be a multiple of 16.
   */
  private static final String CIPHER = "AES/ECB/NoPadding";
  private static final String TAG = AESUtils.class.getName();
  private static final int BLOCK_SIZE = 16;

  public static byte[] encrypt(byte[] content, byte[] key) {
    // pad with zeros up to a whole number of blocks
    int needLength = content.length % BLOCK_SIZE == 0 ? content.length
        : content.length + (BLOCK_SIZE - (content.length % BLOCK_SIZE));
    // Example: 20 bytes need 32, 16 need 16 and an empty array stays empty; the extra bytes stay
    // zero.
    byte[] newContent = new byte[needLength];
    System.arraycopy(content, 0, newContent, 0, content.length);
    byte[] raw = key;
    SecretKeySpec skeySpec;
    try {
      // The key must have a length AES accepts (16, 24 or 32 bytes), otherwise init throws and
      // null is returned.
      skeySpec = new SecretKeySpec(raw, "AES");
      Cipher cipher = Cipher.getInstance(CIPHER);
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
      byte[] encrypted = cipher.doFinal(newContent);
      return encrypted;
    } catch (Exception e) {
      LogUtil.e(TAG, "encrypt error");
      return null;
    }
  }

  public static byte[] decrypt(byte[] content, byte[] key) {
    byte[] raw = key;
    SecretKeySpec skeySpec;
    try {
      skeySpec = new SecretKeySpec(raw, "AES");
      Cipher cipher = Cipher.getInstance(CIPHER);
      cipher.init(Cipher.DECRYPT_MODE, skeySpec);
      // The result still carries any zero bytes that encrypt appended.
      byte[] encrypted = cipher.doFinal(content);
      return encrypted;
    } catch (Exception e) {
      LogUtil.e(TAG, "encrypt error");
      return null;
    }
  }

  // reverses the order of two-character groups
  public static String reverseStr(String str) {
    // Example: "A1B2C3" becomes "A1 B2 C3 ", splits into three groups and returns "C3B2A1"; an odd
    // length leaves a one-character last group, so "ABC" returns "CAB".
    String[] strl = str.replaceAll("(.{2})", "$1 ").split(" ");
    StringBuilder builder = new StringBuilder();
    for (int i = strl.length - 1; i >= 0; i--) {
      builder.append(strl[i]);
    }
    return builder.toString();
  }
}
