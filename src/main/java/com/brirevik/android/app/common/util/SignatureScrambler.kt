/*
 * Turns a 32-character MD5 hex string into a scrambled 32-character string. md5Hex computes the
 * lowercase hex digest. scramble reads a seed from the first eight hex digits and reorders the
 * characters with a linear congruential generator. It then maps each character through two
 * arithmetic passes onto the fixed table. The same input always gives the same output, and a wrong
 * length or any exception returns the input unchanged.
 */
package com.brirevik.android.app.common.util

import android.util.Log
import java.security.MessageDigest

object SignatureScrambler {
    private const val TAG = "SignatureScrambler"

    /**
     * Both passes reduce their index modulo 64 before indexing this table.
     */
    private const val ALPHABET = "kZ9#mY8qL2wX%oE7nS4pI6hU@vR5tG$3jF1cBdAf0ugzixybTeNrOlsCaHWMDVKQJP"

    /**
     * The generator state moves as s = (s * multiplier + increment) mod 2^32. Since s < 2^32, the
     * product stays below 2^53 and fits in a Long.
     */
    private const val LCG_MULTIPLIER = 1664525L
    private const val LCG_INCREMENT = 1013904223L
    private const val LCG_MODULUS = 4294967296L // 2^32

    fun md5Hex(input: String): String = try {
        val md = MessageDigest.getInstance("MD5")
        // Masking with 0xff turns negative bytes into 0..255, and single digits get a leading
        // zero, so 16 bytes always give 32 characters.
        md.digest(input.toByteArray(Charsets.UTF_8)).joinToString("") { b ->
            val s = Integer.toHexString(b.toInt() and 0xff)
            if (s.length == 1) "0" + s else s
        }
    } catch (e: Exception) {
        Log.e(TAG, "MD5计算失败: ${e.message}", e)
        ""
    }

    /**
     * Draws are retried until an unused index appears, so the result is an ordering of 0 until
     * length. For length 32, j is the low five bits of s, and these run through all 32 values
     * within 32 steps, so the loop always ends.
     */
    private fun shuffleIndices(seed: Long, length: Int): IntArray {
        var s = seed
        val idx = mutableListOf<Int>()
        val used = BooleanArray(length)
        for (i in 0 until length) {
            var j: Int
            do {
                s = (s * LCG_MULTIPLIER + LCG_INCREMENT) % LCG_MODULUS
                j = (s % length).toInt()
            } while (used[j])
            used[j] = true
            idx.add(j)
        }
        return idx.toIntArray()
    }

    fun scramble(md5Hash: String): String {
        return try {
            if (md5Hash.length != 32) {
                Log.e(TAG, "MD5长度错误: ${md5Hash.length}")
                return md5Hash
            }

            // 使用前8位构造种子
            var seed = 0L
            // Each hex digit adds four bits, most significant first. For example, "1a000000" gives
            // 436207616, so the seed lies in 0..2^32-1. Characters that are not hex digits count
            // as 0.
            for (i in 0 until 8) {
                val c = md5Hash[i]
                var v = c.code
                v = when (v) {
                    in 48..57 -> v - 48
                    in 97..102 -> v - 87
                    in 65..70 -> v - 55
                    else -> 0
                }
                seed = (seed shl 4) or v.toLong()
            }
            Log.d(TAG, "[Java] 种子值: $seed")

            // 打乱顺序
            val shuffleIdx = shuffleIndices(seed, md5Hash.length)
            val shuffledChars = CharArray(md5Hash.length)
            for (i in shuffledChars.indices) {
                shuffledChars[i] = md5Hash[shuffleIdx[i]]
            }

            val firstPass = CharArray(shuffledChars.size)
            for (i in shuffledChars.indices) {
                val c = shuffledChars[i]
                var code = c.code
                val v = when (code) {
                    in 48..57 -> c - '0'
                    in 97..102 -> c - 'a' + 10
                    in 65..70 -> c - 'A' + 10
                    else -> 0
                }
                // Example: hex value 10 at i = 3 with a seed low byte of 47 gives (10 + 3 + 47) %
                // 64 = 60.
                val shifted = (v + i + (seed and 0xFF).toInt()) % 64
                firstPass[i] = ALPHABET[shifted]
            }

            // 二次处理
            val secondPass = CharArray(firstPass.size)
            for (i in firstPass.indices) {
                var b = firstPass[i].code.toByte()
                // The seed is under 2^32, so positions with i % 8 from 4 to 7 XOR with zero.
                val key = ((seed shr ((i % 8) * 8)) and 0xFF).toByte()
                b = (b.toInt() xor key.toInt()).toByte()
                // This rotates the byte left by three within eight bits, so 0x81 becomes 0x0C.
                b = (((b.toInt() and 0xFF) shl 3) or ((b.toInt() and 0xFF) shr 5)).toByte()
                b = (b.toInt() xor ((i * 17) and 0xFF)).toByte()
                val idx = (b.toInt() and 0xFF) % 64
                secondPass[i] = ALPHABET[idx]
            }
            Log.d(TAG, "[Java] 打乱步骤完成")
            String(secondPass)
        } catch (e: Exception) {
            Log.e(TAG, "签名打乱过程出错: ${e.message}", e)
            md5Hash
        }
    }

    /**
     * Logs the input, runs scramble and returns its result unchanged.
     */
    fun runSelfTest(testMD5: String): String {
        Log.i(TAG, "=== Java算法测试 ===")
        Log.i(TAG, "输入MD5: $testMD5")
        val scrambled = scramble(testMD5)
        Log.i(TAG, "打乱结果: $scrambled")
        Log.i(TAG, "=== 测试完成 ===")
        return scrambled
    }
}
