/*
 * AES helpers using ECB mode with PKCS5 padding. The public methods turn the key string into UTF-8
 * bytes, and the private methods wrap those bytes in a SecretKeySpec and run a single Cipher
 * doFinal. The key must be 16, 24 or 32 bytes long in UTF-8, or init throws.
 */
package com.android.housingonitoringplatform.home.Utils.interfaceEncryption;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

  private static final String KEY_ALGORITHM = "AES";
  private static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

  public static  byte[] encrypt(byte[] encData, String passwordKey) throws Exception {
    return encrypt(encData, passwordKey.getBytes("UTF-8"), DEFAULT_CIPHER_ALGORITHM);
  }

  public static byte[] decrypt(byte[] decData, String passwordKey) throws Exception {
    return decrypt(decData, passwordKey.getBytes("UTF-8"), DEFAULT_CIPHER_ALGORITHM);
  }

  private static byte[] encrypt(byte[] encData, byte[] passwordKey, String cipherAlgorithm) throws Exception {
    Cipher cipher = Cipher.getInstance(cipherAlgorithm);
    Key k = new SecretKeySpec(passwordKey, KEY_ALGORITHM);
    cipher.init(Cipher.ENCRYPT_MODE, k);
    // Padding rounds the output up to a multiple of 16 bytes, so 5 input bytes encrypt to 16 and
    // 16 input bytes encrypt to 32.
    return cipher.doFinal(encData);
  }

  private static byte[] decrypt(byte[] decData, byte[] passwordKey, String cipherAlgorithm) throws Exception {
    Cipher cipher = Cipher.getInstance(cipherAlgorithm);
    SecretKeySpec k = new SecretKeySpec(passwordKey, KEY_ALGORITHM);
    cipher.init(Cipher.DECRYPT_MODE, k);
    return cipher.doFinal(decData);
  }

}
