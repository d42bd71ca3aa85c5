/*
 * Holds two paragraph buffer lists, the index of the selected one (-1 for none) and a list of
 * indices.
 */
package app.reader.chapter

import app.book.model.ShortParagraphBuf

/**
 * 双缓冲区数据类 - 包含两个段落缓冲区及其索引信息
 */
class ShortParagraphBuffers {
    var firstBuffers = mutableListOf<ShortParagraphBuf>()
    var secondBuffers = mutableListOf<ShortParagraphBuf>()
    var selectedIndex : Int = -1 // 当前选中的缓冲区索引
    var indexList = mutableListOf<Int>()
}
