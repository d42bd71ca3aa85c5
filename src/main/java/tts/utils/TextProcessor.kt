/*
 * Prepares text for speech. cleanText strips control characters and squeezes whitespace,
 * isPunctuationOnly tells whether a string holds nothing but listed punctuation, and
 * splitSentences breaks text into trimmed sentences with the platform sentence iterator. The
 * methods keep no state and do not call one another.
 */
package tts.utils

import java.text.BreakIterator
import java.util.Locale

class TextProcessor {

    /**
     * 清理文本，移除多余的空格和控制字符
     */
    fun cleanText(text: String): String {
        // Drops control characters other than CR, LF and tab first, then collapses every
        // whitespace run to one space, then trims.
        return text.replace("[\\p{Cntrl}&&[^\r\n\t]]".toRegex(), "")
                .replace("\\s+".toRegex(), " ")
                .trim()
    }

    /**
     * 判断文本是否只包含标点符号
     */
    fun isPunctuationOnly(text: String): Boolean {
        // Empty input does not count as punctuation, so an empty string gives false.
        if (text.isEmpty()) return false
        
        val punctuationChars = setOf(
            '.', ',', '?', '!', ':', ';', 
            '-', '—', '(', ')', '[', ']', 
            '{', '}', '\'', '"', '/', '\\',
            '@', '#', '$', '%', '^', '&', '*',
            '+', '=', '<', '>', '|',
            '。', '，', '、', '；', '：', '？', '！',
            '…'
        )
        
        val alternativePunctuation = setOf(
            ", ", "'", "'", "【", "】", "《", "》", "（", "）", "～"
        )
        
        // Any character found in neither set ends the check, spaces included: "!?" gives true,
        // while "! ?" gives false.
        for (i in text.indices) {
            val c = text[i]
            if (punctuationChars.contains(c)) continue
            if (alternativePunctuation.contains(c.toString())) continue
            
            return false
        }
        
        return true
    }

    /**
     * 将文本拆分为句子
     */
    fun splitSentences(text: String): List<String> {
        if (text.isBlank()) return emptyList()

        val sentences = mutableListOf<String>()
        // Sentence boundaries follow the device's default locale, so the same text can split
        // differently between locales.
        val iterator = BreakIterator.getSentenceInstance(Locale.getDefault())
        iterator.setText(text)

        var start = iterator.first()
        var end = iterator.next()

        while (end != BreakIterator.DONE) {
            // Each piece between two boundaries is trimmed and kept only if something is left.
            val sentence = text.substring(start, end).trim()
            if (sentence.isNotBlank()) {
                sentences.add(sentence)
            }
            start = end
            end = iterator.next()
        }

        // 如果没有找到句子，将整个文本作为一个句子
        if (sentences.isEmpty() && text.isNotBlank()) {
            sentences.add(text)
        }

        return sentences
    }
}
