/*
 * Reads text from streams and parses JSON files bundled in the app's assets, reaching the assets
 * through the shared app context.
 */
package com.anythink.debug.util

import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class DebugFileUtil {
    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun readStream(inputStream: InputStream): String {
            // readLine drops line breaks, so lines are joined with nothing between them: "a\nb"
            // becomes "ab".
            val reader = BufferedReader(InputStreamReader(inputStream))
            val builder = StringBuilder()
            var line: String? = reader.readLine()
            while (line != null) {
                builder.append(line)
                line = reader.readLine()
            }
            // Closing the reader also closes the caller's input stream.
            reader.close()
            return builder.toString()
        }

        @JvmStatic
        fun readAssetJson(filePath: String): JSONObject? {
            // A missing asset or malformed JSON throws IOException or JSONException to the caller
            // rather than returning null.
            return getAppContext().assets?.open(filePath)?.let {
                JSONObject(readStream(it))
            }
        }
    }

}
