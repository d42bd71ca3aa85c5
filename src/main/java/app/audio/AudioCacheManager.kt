/*
 * Caches synthesized speech as WAV files under the app cache directory, grouped first by a text
 * hash and then by engine, voice and speed. getEntryPath builds and creates the directory for one
 * variant, and hasCachedAudio checks whether that directory holds any files. saveAudio writes a
 * TTSAudioData to a path the caller picks through writeWavFile, which writes a 44-byte header
 * followed by 16-bit mono PCM. clearEntry and clearAll remove cached trees through
 * deleteRecursively. Write failures are printed or logged and returned as false instead of being
 * thrown.
 */
package app.audio

import android.content.Context
import android.util.Log
import com.example.yj_tts_sdk.model.TTSAudioData
import com.example.yj_tts_sdk.model.TTSEngineType
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

class AudioCacheManager(val context: Context) {

    val audioDir = File(context.cacheDir, "audio")

    fun ensureAudioDir() {
        if (!audioDir.exists()) audioDir.mkdirs()
    }

    fun getEntryPath(
        textHash: String,
        voiceId: String,
        engineType: TTSEngineType,
        speed: Float
    ): String {
        val engineStr = when (engineType) {
            TTSEngineType.SYSTEM -> "system"
            TTSEngineType.SHERPA -> "sherpa"
        }
        // For SYSTEM, voice v1 and speed 1.0 this gives system_v1_1.0, nested inside the text-hash
        // directory.
        val subDir = "${engineStr}_${voiceId}_$speed"
        val dir = File(File(audioDir, textHash), subDir)
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }

    fun hasCachedAudio(
        textHash: String,
        voiceId: String,
        engineType: TTSEngineType,
        speed: Float
    ): Boolean {
        // getEntryPath creates the directory as a side effect, so the result depends only on
        // whether it contains any files.
        val dir = File(getEntryPath(textHash, voiceId, engineType, speed))
        return dir.exists() && dir.isDirectory &&
                (dir.listFiles()?.isNotEmpty() ?: false)
    }

    fun saveAudio(audioData: TTSAudioData, filePath: String): Boolean {
        return try {
            val file = File(filePath)
            file.parentFile?.let { parent ->
                if (!parent.exists()) parent.mkdirs()
            }
            writeWavFile(file, audioData.samples, audioData.sampleRate)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

   fun writeWavFile(
    file: File,
    samples: FloatArray,
    sampleRate: Int
):  Boolean {
    try {
        // One sample takes two bytes, so 1000 samples give dataSize 2000 and chunkSize 2036; 36 is
        // the 44-byte header minus the 8 bytes of the RIFF id and size fields.
        val dataSize = samples.size * 2 // PCM 16bit
        val chunkSize = 36 + dataSize

        // 检查数据大小是否合理
        if (dataSize < 0 || dataSize > 100 * 1024 * 1024) { // 限制100MB
            Log.e("AudioCacheManager", "数据大小异常或过大: $dataSize 字节")
            return false
        }

        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)

        header.put("RIFF".toByteArray())
        header.putInt(chunkSize)
        header.put("WAVE".toByteArray())
        header.put("fmt ".toByteArray())
        header.putInt(16)           // Subchunk1Size
        header.putShort(1)          // AudioFormat PCM
        header.putShort(1)          // NumChannels
        header.putInt(sampleRate)   // SampleRate
        header.putInt(sampleRate * 2) // ByteRate
        header.putShort(2)          // BlockAlign
        header.putShort(16)         // BitsPerSample
        header.put("data".toByteArray())
        header.putInt(dataSize)

        file.outputStream().use { out ->
            out.write(header.array())

            // 将浮点样本转换为16位PCM
            val pcmBuffer = ByteBuffer.allocate(dataSize).order(ByteOrder.LITTLE_ENDIAN)
            for (s in samples) {
                // Samples are clamped first, then scaled and truncated; for example, 0.5 becomes
                // 16383, and -1 becomes -32767.
                val v = (s.coerceIn(-1f, 1f) * Short.MAX_VALUE).toInt()
                pcmBuffer.putShort(v.toShort())
            }

            out.write(pcmBuffer.array())
        }

        return true
    } catch (e: OutOfMemoryError) {
        Log.e("AudioCacheManager", "写入WAV文件时内存不足", e)
        return false
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
}

    /**
     * This removes every engine, voice and speed variant stored under the hash.
     */
    fun clearEntry(textHash: String) {
        val dir = File(audioDir, textHash)
        if (dir.exists()) deleteRecursively(dir)
    }

    fun clearAll() {
        if (audioDir.exists()) {
            deleteRecursively(audioDir)
            // The root is created again so that later writes still have their base directory.
            audioDir.mkdirs()
        }
    }

    /**
     * Children are deleted before their parent because File.delete fails on a directory that is
     * not empty.
     */
    fun deleteRecursively(file: File) {
        if (!file.exists()) return
        file.listFiles()?.forEach { f ->
            if (f.isDirectory) {
                deleteRecursively(f)
            } else {
                f.delete()
            }
        }
        file.delete()
    }
}
