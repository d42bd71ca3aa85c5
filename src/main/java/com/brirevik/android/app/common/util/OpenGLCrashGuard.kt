/*
 * Runs yes-or-no checks before OpenGL calls: whether the device looks like MediaTek hardware, and
 * whether buffer capacity, draw range and vertex count are in bounds. A failed check logs its
 * reason through Logger and returns false instead of throwing, which leaves the caller to skip the
 * call. isMediaTekDevice caches its answer in mediaTekDetected, and checkVertexCount uses that
 * answer only to add a warning.
 */
package com.brirevik.android.app.common.util

import android.os.Build
import java.nio.Buffer
import java.util.Locale
import logging.Logger

/**
 * OpenGL崩溃保护器
 * 用于防止OpenGL相关的本地崩溃问题
 */
object OpenGLCrashGuard {
    private const val TAG = "OpenGLCrashGuard"

    /**
     * 是否为联发科设备（检测结果缓存）
     */
    private var mediaTekDetected: Boolean? = null

    /**
     * 检查是否为联发科设备（可能存在更多OpenGL问题）
     */
    @JvmStatic
    fun isMediaTekDevice(): Boolean {
        // The Build fields do not change while the process runs, so the first answer is reused. A
        // null value means it has not been computed yet.
        mediaTekDetected?.let { return it }

        val manufacturer = (Build.MANUFACTURER ?: "").lowercase(Locale.getDefault())
        val hardware = (Build.HARDWARE ?: "").lowercase(Locale.getDefault())
        val board = (Build.BOARD ?: "").lowercase(Locale.getDefault())

        // The prefix tests are loose: a hardware string such as mt6765 matches, and so does any
        // other value beginning with mt.
        val isMediaTek = manufacturer.contains("mediatek")
                || hardware.startsWith("mt")
                || board.startsWith("mt")

        mediaTekDetected = isMediaTek
        if (isMediaTek) {
            Logger.w(TAG, "检测到MediaTek设备，将启用OpenGL渲染保护措施")
        }

        return isMediaTek
    }

    /**
     * 检查缓冲区容量是否足够
     * @param buffer 要检查的缓冲区
     * @param requiredElements 需要的元素数量
     * @return true表示缓冲区足够，false表示可能会导致OpenGL问题
     */
    @JvmStatic
    fun checkBufferCapacity(buffer: Any?, requiredElements: Int): Boolean {
        if (buffer == null) {
            Logger.e(TAG, "缓冲区为null")
            return false
        }

        // 非Buffer类型默认通过验证
        if (buffer is Buffer) {
            // Buffer.capacity counts elements of the buffer's own type, not bytes, so
            // requiredElements must use the same unit. For example, a FloatBuffer of 12 floats
            // fails a request for 16.
            val capacity = buffer.capacity()
            if (capacity < requiredElements) {
                Logger.e(
                    TAG,
                    "缓冲区容量不足: capacity=$capacity, required=$requiredElements"
                )
                return false
            }
        }

        return true
    }

    /**
     * 检查绘制参数的有效性
     * @param first 第一个顶点索引
     * @param vertexCount 顶点数量
     * @param maxElements 最大元素数量
     * @return true表示参数有效，false表示无效
     */
    @JvmStatic
    fun checkDrawRange(first: Int, vertexCount: Int, maxElements: Int): Boolean {
        if (first < 0) {
            Logger.e(TAG, "无效的起始索引: $first (负数)")
            return false
        }

        if (vertexCount <= 0) {
            Logger.e(TAG, "无效的顶点数量: $vertexCount (非正数)")
            return false
        }

        // The range is half-open: first=10 with vertexCount=5 touches indices 10 to 14, so
        // maxElements=15 passes and 14 fails.
        if (first + vertexCount > maxElements) {
            Logger.e(
                TAG,
                "绘制范围超出缓冲区: first=$first, count=$vertexCount, max=$maxElements"
            )
            return false
        }

        return true
    }

    /**
     * 检查顶点数量是否合理
     * @param vertexCount 顶点数量
     * @param maxVertices 最大顶点数 (默认 65536)
     * @return true表示数量合理，false表示不合理
     */
    @JvmStatic
    @JvmOverloads
    fun checkVertexCount(vertexCount: Int, maxVertices: Int = 65536): Boolean {
        // Unlike checkDrawRange, this check accepts zero vertices.
        if (vertexCount < 0) {
            Logger.e(TAG, "无效的顶点数量: $vertexCount (负数)")
            return false
        }

        if (vertexCount > maxVertices) {
            Logger.e(
                TAG,
                "顶点数量超出限制: $vertexCount > $maxVertices"
            )
            return false
        }

        // 对MediaTek设备使用更保守的限制
        if (isMediaTekDevice() && vertexCount > 32768) {
            Logger.w(
                TAG,
                "MediaTek设备顶点数量较大: $vertexCount，可能存在风险"
            )
        }

        return true
    }
}
