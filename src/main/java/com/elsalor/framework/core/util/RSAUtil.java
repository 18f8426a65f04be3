/*
 * Decrypts text with an RSA private key supplied as Base64.
 */
package com.elsalor.framework.core.util;

import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.RSA;

/**
 * RSA 解密
 */
public class RSAUtil {

    /**
     * 用 Base64 私钥解密 Base64 密文; 无法解密时返回 null
     */
    public static String decrypt(String privateKeyBase64, String cipherBase64) {
        try {
            // The public key is null because only the private key is needed here; any
            // RuntimeException, including one from a malformed key or ciphertext, becomes null.
            return new RSA(privateKeyBase64, null).decryptStr(cipherBase64, KeyType.PrivateKey);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
