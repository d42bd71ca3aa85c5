/*
 * Wraps the platform RSA primitives so that keys, ciphertexts and signatures travel as Base64
 * strings. encrypt and verify take an X.509 public key, and decrypt and sign take a PKCS#8 private
 * key; each call parses its key again through parsePublicKey or parsePrivateKey. Each operation
 * runs inside runCatching and logs its elapsed time. Any failure becomes null, or false for
 * verify, so no exception escapes these four methods. The pairs need matching keys: text encrypted
 * with a public key decrypts only with its private key, and a signature made with a private key
 * verifies with its public key.
 */
package com.brirevik.android.app.common.util

import android.util.Base64
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import logging.Logger

/**
 * RSA加解密工具类
 * 
 * 提供encrypt（加密）、decrypt（解密）、sign（签名）、verify（验签）功能，密钥以Base64编码字符串传入
 * 
 * 使用示例：
 * ```kotlin
 * // publicKey 为X.509格式、privateKey 为PKCS#8格式的Base64编码密钥字符串
 * 
 * // 加密
 * val encrypted = RsaCryptoHelper.encrypt("Hello, World!", publicKey)
 * 
 * // 解密
 * val decrypted = RsaCryptoHelper.decrypt(encrypted, privateKey)
 * 
 * // 签名
 * val signature = RsaCryptoHelper.sign("Hello, World!", privateKey)
 * 
 * // 验签
 * val isValid = RsaCryptoHelper.verify("Hello, World!", signature, publicKey)
 * ```
 */
object RsaCryptoHelper {
    
    /** 日志 TAG，用于区分 RSA 加解密相关日志输出。 */
    const val TAG = "RSATestKeys"
    
    /**
     * RSA密钥长度（位）
     */
    const val KEY_SIZE = 2048
    
    /**
     * RSA算法名称
     */
    const val KEY_ALGORITHM = "RSA"
    
    /**
     * 签名算法名称
     */
    const val SIGNATURE_ALGORITHM = "SHA256WithRSA"
    
    /**
     * 加密填充模式
     */
    const val CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding"
    
    /**
     * 使用公钥加密数据
     * 
     * @param data 待加密的原文字符串
     * @param publicKeyString Base64编码的公钥字符串（X.509格式）
     * @return Base64编码的密文字符串，加密失败返回null
     */
    fun encrypt(data: String, publicKeyString: String): String? {
        // The time is taken before runCatching, so the elapsed time in both the success and
        // failure logs includes key parsing.
        val startTime = System.currentTimeMillis()
        return runCatching {
            val publicKey = parsePublicKey(publicKeyString)
            val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            // With PKCS#1 v1.5 padding, the plaintext can be at most the key's byte length minus
            // 11, which is 245 bytes for a 2048-bit key. The limit counts UTF-8 bytes, not
            // data.length, so 100 Chinese characters (300 bytes) fail here and encrypt returns
            // null.
            val encryptedBytes = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
            // The padding is randomized, so the same input gives a different ciphertext on each
            // call. For a 2048-bit key, the 256 ciphertext bytes become 344 Base64 characters.
            val result = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)
            val elapsed = System.currentTimeMillis() - startTime
            Logger.log(TAG, "encrypt completed: dataSize=${data.length}, resultSize=${result.length}, elapsed=${elapsed}ms")
            result
        }.onFailure { 
            val elapsed = System.currentTimeMillis() - startTime
            Logger.error(TAG, "encrypt failed: dataSize=${data.length}, elapsed=${elapsed}ms", it) 
        }.getOrNull()
    }
    
    /**
     * 使用私钥解密数据
     * 
     * @param encryptedData Base64编码的密文字符串
     * @param privateKeyString Base64编码的私钥字符串（PKCS#8格式）
     * @return 解密后的原文字符串，解密失败返回null
     */
    fun decrypt(encryptedData: String, privateKeyString: String): String? {
        val startTime = System.currentTimeMillis()
        return runCatching {
            val privateKey = parsePrivateKey(privateKeyString)
            val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, privateKey)
            // Malformed Base64 and a wrong or mismatched key all end in the same null result; only
            // the logged exception tells them apart.
            val encryptedBytes = Base64.decode(encryptedData, Base64.NO_WRAP)
            val decryptedBytes = cipher.doFinal(encryptedBytes)
            // The bytes are read back as UTF-8, matching how encrypt turned the text into bytes.
            val result = String(decryptedBytes, Charsets.UTF_8)
            val elapsed = System.currentTimeMillis() - startTime
            Logger.log(TAG, "decrypt completed: encryptedSize=${encryptedData.length}, resultSize=${result.length}, elapsed=${elapsed}ms")
            result
        }.onFailure { 
            val elapsed = System.currentTimeMillis() - startTime
            Logger.error(TAG, "decrypt failed: encryptedSize=${encryptedData.length}, elapsed=${elapsed}ms", it) 
        }.getOrNull()
    }
    
    /**
     * 使用私钥对数据进行签名
     * 
     * @param data 待签名的原文字符串
     * @param privateKeyString Base64编码的私钥字符串（PKCS#8格式）
     * @return Base64编码的签名字符串，签名失败返回null
     */
    fun sign(data: String, privateKeyString: String): String? {
        val startTime = System.currentTimeMillis()
        return runCatching {
            val privateKey = parsePrivateKey(privateKeyString)
            val signature = Signature.getInstance(SIGNATURE_ALGORITHM)
            signature.initSign(privateKey)
            signature.update(data.toByteArray(Charsets.UTF_8))
            // The signature is as long as the key's modulus, 256 bytes for a 2048-bit key. With
            // this scheme the same data and key give the same signature every time.
            val signatureBytes = signature.sign()
            val result = Base64.encodeToString(signatureBytes, Base64.NO_WRAP)
            val elapsed = System.currentTimeMillis() - startTime
            Logger.log(TAG, "sign completed: dataSize=${data.length}, elapsed=${elapsed}ms")
            result
        }.onFailure { 
            val elapsed = System.currentTimeMillis() - startTime
            Logger.error(TAG, "sign failed: elapsed=${elapsed}ms", it) 
        }.getOrNull()
    }
    
    /**
     * 使用公钥验证签名
     * 
     * @param data 原文字符串
     * @param signatureString Base64编码的签名字符串
     * @param publicKeyString Base64编码的公钥字符串（X.509格式）
     * @return true表示签名验证通过，false表示验证失败
     */
    fun verify(data: String, signatureString: String, publicKeyString: String): Boolean {
        val startTime = System.currentTimeMillis()
        return runCatching {
            val publicKey = parsePublicKey(publicKeyString)
            val signature = Signature.getInstance(SIGNATURE_ALGORITHM)
            signature.initVerify(publicKey)
            signature.update(data.toByteArray(Charsets.UTF_8))
            val signatureBytes = Base64.decode(signatureString, Base64.NO_WRAP)
            // A signature that does not match returns false here and is logged as completed. Bad
            // Base64 or an unparsable key throws instead and reaches onFailure, which also yields
            // false.
            val result = signature.verify(signatureBytes)
            val elapsed = System.currentTimeMillis() - startTime
            Logger.log(TAG, "verify completed: result=$result, dataSize=${data.length}, elapsed=${elapsed}ms")
            result
        }.onFailure { 
            val elapsed = System.currentTimeMillis() - startTime
            Logger.error(TAG, "verify failed: elapsed=${elapsed}ms", it) 
        }.getOrDefault(false)
    }
    
    /**
     * 解析公钥字符串为PublicKey对象
     * 
     * @param publicKeyString Base64编码的公钥字符串（X.509格式）
     * @return PublicKey对象
     */
    fun parsePublicKey(publicKeyString: String): PublicKey {
        // The input must be the bare Base64 body of the DER key, without PEM header and footer
        // lines. Errors are thrown, not caught, so direct callers must handle them.
        val keyBytes = Base64.decode(publicKeyString, Base64.NO_WRAP)
        val keySpec = X509EncodedKeySpec(keyBytes)
        val keyFactory = KeyFactory.getInstance(KEY_ALGORITHM)
        return keyFactory.generatePublic(keySpec)
    }
    
    /**
     * 解析私钥字符串为PrivateKey对象
     * 
     * @param privateKeyString Base64编码的私钥字符串（PKCS#8格式）
     * @return PrivateKey对象
     */
    fun parsePrivateKey(privateKeyString: String): PrivateKey {
        val keyBytes = Base64.decode(privateKeyString, Base64.NO_WRAP)
        // A key in the older PKCS#1 RSAPrivateKey layout is rejected by this spec. As in
        // parsePublicKey, any error propagates to the caller.
        val keySpec = PKCS8EncodedKeySpec(keyBytes)
        val keyFactory = KeyFactory.getInstance(KEY_ALGORITHM)
        return keyFactory.generatePrivate(keySpec)
    }
}
