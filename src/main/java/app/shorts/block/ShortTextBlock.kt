/*
 * A paragraph decoration that carries one text string.
 */
package app.shorts.block

class ShortTextBlock : ParagraphDecoration() {
    var text: String = ""
}
