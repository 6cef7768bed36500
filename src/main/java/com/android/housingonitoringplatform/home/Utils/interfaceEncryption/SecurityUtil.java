/*
 * Encrypts and decrypts strings and string maps by chaining AES with Base64: encryption runs AES
 * and then Base64 text, and decryption reverses both steps. Outgoing data uses encryptKey and
 * incoming data uses decryptKey.
 */
package com.android.housingonitoringplatform.home.Utils.interfaceEncryption;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SecurityUtil {

  /**
   * Both encrypt methods check this key first and throw a RuntimeException before doing any work
   * if it is null or empty.
   */
  private static String encryptKey = "PLACEHOLDER_KEY1";

  private static String decryptKey = "PLACEHOLDER_KEY2";

  public static String encrypt(String data) throws Exception {
    if (null == encryptKey || "".equals(encryptKey)) {
      throw new RuntimeException("key is null");
    }
    byte[] encryptData = AES.encrypt(data.getBytes("utf-8"), encryptKey);
    String base64Str = new String(Base64.encode(encryptData));

    return base64Str;
  }

  public static String decrypt(String data) throws Exception {
    if (null == decryptKey || "".equals(decryptKey)) {
      throw new RuntimeException("key is null");
    }
    byte[] encryptData = Base64.decode(data);

    byte[] decryptData = AES.decrypt(encryptData, decryptKey);
    // The plaintext is read back as UTF-8, matching the UTF-8 bytes that encrypt(String) produces.
    return new String(decryptData,"utf-8");
  }

  /**
   * Encrypts each value separately into a new HashMap and leaves the input map unchanged. Null or
   * empty values are copied through, so {a="", b="x"} keeps a="" and gets Base64 ciphertext for b.
   */
  public static Map<String, String> encrypt(Map<String, String> map) throws Exception {
    if (null == map) {
      throw new RuntimeException("map is null");
    }
    if (null == encryptKey || "".equals(encryptKey)) {
      throw new RuntimeException("key is null");
    }
    Map<String, String> rtnMap = new HashMap<>();
    for (String keyCode : map.keySet()) {
      String data = map.get(keyCode);
      if (TextUtils.isEmpty(data)) {
        rtnMap.put(keyCode, data);
        continue;
      }
      // This path uses the platform default charset, while encrypt(String) uses UTF-8.
      byte[] encryptData = AES.encrypt(data.getBytes(), encryptKey);
      String base64Str = new String(Base64.encode(encryptData));

      rtnMap.put(keyCode, base64Str);
    }

    return rtnMap;
  }

  /**
   * Mirror of encrypt(Map). Empty values pass through, and every other value is Base64-decoded and
   * then decrypted with decryptKey.
   */
  public static Map<String, String> decrypt(Map<String, String> map) throws Exception {
    if (null == map) {
      throw new RuntimeException("data is null");
    }
    if (null == decryptKey || "".equals(decryptKey)) {
      throw new RuntimeException("key is null");
    }
    Map<String, String> rtnMap = new HashMap<>();
    for (String keyCode : map.keySet()) {
      String data = map.get(keyCode);
      if (TextUtils.isEmpty(data)) {
        rtnMap.put(keyCode, data);
        continue;
      }
      byte[] encryptData = Base64.decode(data);
      byte[] decryptData = AES.decrypt(encryptData, decryptKey);
      String decryptStr = new String(decryptData);

      rtnMap.put(keyCode, decryptStr);
    }

    return rtnMap;
  }
}
