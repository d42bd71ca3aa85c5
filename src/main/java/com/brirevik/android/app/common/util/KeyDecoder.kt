/*
 * Converts 32-character hex strings to and from a masked form by XORing their 16 bytes with a key
 * built from MD5 digests of the app's scrambled signature. decrypt and encrypt validate input,
 * call generateEncryptionKey, parse with hexToBytes, apply xorWithKey and render uppercase hex
 * with bytesToHex. Because XOR is its own inverse, both perform the same transform and differ only
 * in checks and reporting. Failures are logged and returned as null instead of thrown, and the
 * batch methods map the single-item ones over a list, keeping positions.
 */
package com.brirevik.android.app.common.util

import android.util.Log
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

/**
 * 加密工具类 - 基于应用签名生成的密钥进行XOR加密和解密
 */
object KeyDecoder {

    private const val TAG = "EncryptionUtil"

    // 十六进制字符串长度常量
    private const val HEX_LENGTH = 32

    /**
     * 将字节数组转换为十六进制字符串
     */
    fun bytesToHex(bytes: ByteArray): String {
        val hexArray = "0123456789ABCDEF"
        val hexChars = StringBuilder(bytes.size * 2)
        for (byte in bytes) {
            // The byte is masked to 0..255 so that negative bytes index the table correctly; for
            // example, byte -1 becomes 255 and is written as 'F','F'. The output is always
            // uppercase.
            val v = byte.toInt() and 0xFF
            hexChars.append(hexArray[v ushr 4])
            hexChars.append(hexArray[v and 0x0F])
        }
        return hexChars.toString()
    }

    /**
     * 解密方法
     * @param encryptedHex 密文
     * @return 明文，解密失败时返回null
     */
    fun decrypt(encryptedHex: String?): String? = try {
        // 参数校验
        when {
            // The branches are tried in order, and the first one that matches returns null. Here,
            // null and "" are both rejected.
            encryptedHex.isNullOrEmpty() -> {
                Log.w(TAG, "decrypt: 密文为空")
                null
            }
            // 32 hex characters make 16 bytes. For example, a 30-character input stops here and
            // its length is logged.
            encryptedHex.length != HEX_LENGTH -> {
                Log.e(TAG, "decrypt: 密文长度必须是${HEX_LENGTH}位，当前长度: ${encryptedHex.length}")
                null
            }
            // Once the length is correct, this check also rejects characters outside 0-9/a-f/A-F,
            // such as 'g'.
            !encryptedHex.matches(Regex("^[0-9a-fA-F]{$HEX_LENGTH}$")) -> {
                Log.e(TAG, "decrypt: 密文必须是有效的十六进制字符串")
                null
            }
            // Only decrypt makes this check. The signature is fetched again inside
            // generateEncryptionKey.
            SignatureSecurityUtil.getScrambledSignature(MyApp.instance).isEmpty() -> {
                Log.e(TAG, "decrypt: 签名为空")
                null
            }
            else -> {
                val startTime = System.currentTimeMillis()

                // 生成XOR密钥
                val xorKey = generateEncryptionKey()

                // 转换为字节数组并XOR解密
                val encryptedBytes = encryptedHex.lowercase().hexToBytes()
                // There are 16 data bytes and a 32-byte key, so i % 32 never wraps. Only key bytes
                // 0..15 take part, which is the MD5 of the untrimmed signature.
                val decryptedBytes = encryptedBytes.xorWithKey(xorKey)

                // 转换回十六进制字符串
                val result = bytesToHex(decryptedBytes)

                // This inner try means a failure in formatting or reporting cannot discard the
                // result that is already computed.
                try {
                    // 计算关键数据用于日志和错误上报
                    val endTime = System.currentTimeMillis()
                    // %02x turns each byte into two lowercase hex digits. The key prefix is sent
                    // only in the report and never to the local log.
                    val keyPrefix = xorKey.take(8).joinToString("") { "%02x".format(it) }
                    val encryptedPrefix = encryptedBytes.take(8).joinToString("") { "%02x".format(it) }
                    val decryptedPrefix = decryptedBytes.take(8).joinToString("") { "%02x".format(it) }

                    // 检测异常明文
                    if (result.equals(encryptedHex, ignoreCase = true)) {

                        // Reached when the output matches the input without regard to case, since
                        // bytesToHex returns uppercase while the input may be lowercase. This
                        // happens only when every key byte used is zero.
                        val errorMsg = "decrypt: 解密返回值与输入相同，密文=$encryptedHex, 解密结果=$result, 密钥前8字节=$keyPrefix"

                        // 本地日志中不输出密钥内容
                        Log.e(TAG, "decrypt: 解密返回值与输入相同，密文=$encryptedHex, 解密结果=$result")

                        // 上报异常行为
                        val behavior = AppErrorBehavior(
                            "APP",
                            "10021",
                            errorMsg,
                            null,
                            "encryptedText=$encryptedHex, result=$result, keyFirst8Bytes=$keyPrefix"
                        )
                        // The same behavior object goes to both the local manager and
                        // BDBehaviorUtils. generateEncryptionKey uses the same code, 10021.
                        BehaviorLocalManager.singleton().appError(behavior)
                        BDBehaviorUtils.appError(behavior)
                    }

                } catch (e: Exception) {
                    Log.e(TAG, "decrypt: 日志或错误上报失败", e)
                }

                // Returned even when it equals the input; the check above only reports.
                result
            }
        }
    } catch (e: Exception) {
        // Any exception raised in the branches above, for example from the signature lookup or
        // MD5, becomes null here.
        Log.e(TAG, "decrypt: 解密失败", e)
        null
    }

    /**
     * 加密方法
     * @param plainTextHex 明文
     * @return 密文，加密失败时返回null
     */
    fun encrypt(plainTextHex: String?): String? = try {
        // 参数校验
        when {
            // These checks mirror decrypt's, except that a missing signature is not tested.
            plainTextHex.isNullOrEmpty() -> {
                Log.w(TAG, "encrypt: 明文为空")
                null
            }
            plainTextHex.length != HEX_LENGTH -> {
                Log.e(TAG, "encrypt: 明文长度必须是${HEX_LENGTH}位，当前长度: ${plainTextHex.length}")
                null
            }
            !plainTextHex.matches(Regex("^[0-9a-fA-F]{$HEX_LENGTH}$")) -> {
                Log.e(TAG, "encrypt: 明文必须是有效的十六进制字符串")
                null
            }
            else -> {
                val startTime = System.currentTimeMillis()

                // 生成XOR密钥
                val xorKey = generateEncryptionKey()

                // 转换为字节数组并XOR加密
                val plainBytes = plainTextHex.lowercase().hexToBytes()
                // This is the same XOR as in decrypt, so encrypt(decrypt(x)) returns x, in
                // uppercase.
                val encryptedBytes = plainBytes.xorWithKey(xorKey)

                // 转换回十六进制字符串
                val result = bytesToHex(encryptedBytes)

                val endTime = System.currentTimeMillis()

                result
            }
        }
    } catch (e: Exception) {
        Log.e(TAG, "encrypt: 加密失败", e)
        null
    }

    /**
     * 生成加密密钥 (MD5 + MD5 = 32字节 = 256位)
     */
    fun generateEncryptionKey(): ByteArray {
        // 获取应用签名
        val signature = SignatureSecurityUtil.getScrambledSignature(MyApp.instance)

        val messageDigest = MessageDigest.getInstance("MD5")
        // Each MD5 digest is 16 bytes, so together they form a 32-byte key.
        val md5Bytes1 = messageDigest.digest(signature.toByteArray(StandardCharsets.UTF_8))
        messageDigest.reset()
        // This digest hashes the trimmed signature. The two halves differ only if the signature
        // has leading or trailing whitespace.
        val md5Bytes2 = messageDigest.digest(signature.trim().toByteArray(StandardCharsets.UTF_8))

        // 合并两次MD5结果形成32字节(256位)密钥
        val xorKey = md5Bytes1 + md5Bytes2

        try {
            val md5Bytes1Hex = md5Bytes1.joinToString("") { "%02x".format(it) }
            val md5Bytes2Hex = md5Bytes2.joinToString("") { "%02x".format(it) }

            // XOR密钥全0检测
            val isAllZero = xorKey.all { it == 0.toByte() }

            val xorKeyFirst8Bytes = xorKey.take(8).joinToString("") { "%02x".format(it) }

            if (isAllZero) {

                // The full signature goes only into the reported behavior; the local log records
                // just its length.
                val errorMsg = "generateEncryptionKey: XOR密钥全为0，签名长度=${signature.length}, 签名=$signature"

                // 本地日志中不输出签名内容
                Log.e(TAG, "generateEncryptionKey: XOR密钥全为0，签名长度=${signature.length}")

                // 上报异常行为
                val behavior = AppErrorBehavior(
                    "APP",
                    "10021",
                    errorMsg,
                    null,
                    "signature=$signature"
                )
                // Reporting errors are caught below, so key generation continues whatever the
                // reporting outcome.
                BehaviorLocalManager.singleton().appError(behavior)
                BDBehaviorUtils.appError(behavior)
            }

        } catch (e: Exception) {
            // 记录异常但不中断流程
            Log.e(TAG, "generateEncryptionKey: 日志或错误上报失败", e)
        }

        // The key is returned whether or not the check above reported anything.
        return xorKey
    }

    /**
     * 十六进制字符串转字节数组
     */
    fun String.hexToBytes(): ByteArray {
        val len = length
        val data = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            // Precondition: an even number of valid hex digits, which decrypt and encrypt enforce.
            // For example, "1f" gives (1 shl 4) + 15 = 31.
            data[i / 2] = ((Character.digit(this[i], 16) shl 4) +
                    Character.digit(this[i + 1], 16)).toByte()
            i += 2
        }
        return data
    }

    /**
     * 验证十六进制字符串是否有效
     */
    fun isValidHex(str: String?): Boolean =
        !str.isNullOrEmpty() &&
                str.length == HEX_LENGTH &&
                str.matches(Regex("^[0-9a-fA-F]{$HEX_LENGTH}$"))

    /**
     * 字节数组与密钥进行XOR运算
     */
    fun ByteArray.xorWithKey(key: ByteArray): ByteArray = ByteArray(size).apply {
        for (i in 0 until size) {
            // The key is cycled with i % key.size, so it must not be empty. For example, with a
            // 4-byte key, byte 5 uses key[1].
            this[i] = (this@xorWithKey[i].toInt() xor key[i % key.size].toInt()).toByte()
        }
    }

    /**
     * 批量解密多个密文
     * @param encryptedTexts 密文列表
     * @return 解密结果列表（null表示解密失败）
     */
    fun decryptAll(encryptedTexts: List<String>): List<String?> {
        val startTime = System.currentTimeMillis()
        // Each entry is decrypted on its own, so a bad entry gives null at its index and the
        // others still run. An empty list returns an empty list.
        val results = encryptedTexts.map { decrypt(it) }
        val endTime = System.currentTimeMillis()

        // 统计解密状态
        if (results.isNotEmpty()) {
            val successCount = results.count { it != null }
        }
        return results
    }

    /**
     * 批量加密多个明文
     * @param plainTexts 明文列表
     * @return 加密结果列表（null表示加密失败）
     */
    fun encryptAll(plainTexts: List<String>): List<String?> {
        val startTime = System.currentTimeMillis()
        // As with decryptAll, results line up index by index with the inputs, and failures become
        // null.
        val results = plainTexts.map { encrypt(it) }
        val endTime = System.currentTimeMillis()

        // 统计加密状态
        if (results.isNotEmpty()) {
            val successCount = results.count { it != null }
        }

        return results
    }
}
