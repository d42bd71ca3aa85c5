package com.brirevik.android.app.common.util

import cn.hutool.crypto.digest.DigestUtil
import java.io.InputStream

/**
 * Each call gets its own digester, so no digest state is shared between calls. md5Half keeps the
 * middle 16 of the 32 hex characters.
 */
object Md5Utils {
    /**
     * 对输入流内容计算 MD5 并返回十六进制字符串
     *
     * @param inputStream 输入流
     * @return MD5 十六进制字符串
     */
    fun md5HexOfStream(inputStream: InputStream): String = DigestUtil.digester("MD5").digestHex(inputStream)

    /**
     * 对字符串计算 MD5 并返回十六进制字符串
     *
     * @param content 字符串
     * @return MD5 十六进制字符串
     */
    fun md5Hex(content: String?): String = DigestUtil.digester("MD5").digestHex(content)

    /**
     * 对字符串计算 16 位 MD5（取 32 位十六进制结果的第 8 到第 24 个字符）
     *
     * @param str 输入字符串
     * @return 16 位 MD5 十六进制字符串
     */
    fun md5Half(str: String): String = md5Hex(str).substring(8, 24)
}
