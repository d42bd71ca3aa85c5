package text.reader;

import com.ibm.icu.impl.j2_2;
import com.ibm.icu.impl.s0_2;
import com.ibm.icu.text.e3_2;

import java.io.IOException;

/**
 * Splits the content lines of a DataFileReader into tokens.  A token is either
 * a run of non-whitespace characters or a single- or double-quoted string with
 * the quotes stripped.  Backslash escapes are unescaped, and an unquoted '#'
 * starts a comment that runs to the end of the line.
 */
public class RuleReader {
  /**
   * line is null when the next line must be fetched. tokenEnd is where the next parse starts. Once
   * done is set, nextToken always returns null.
   */
  public DataFileReader source;
  public StringBuffer buffer;
  public String line;
  public boolean done;
  public int tokenStart;
  public int tokenEnd;

  public RuleReader(DataFileReader source) {
    this.source = source;
    line = null;
    done = false;
    buffer = new StringBuffer();
    tokenStart = -1;
    tokenEnd = -1;
  }

  public String getLocation() {
    // The column is 1-based: tokenStart 4 gives "data/x.txt:3:5". tokenStart is where scanning
    // began, not necessarily the token's first character.
    return source.getPosition() + ":" + (tokenStart + 1);
  }

  public int getLineNumber() {
    return source.getLineNumber();
  }

  public String nextToken() throws IOException {
    if (done) {
      return null;
    }

    for (;;) {
      if (line == null) { // Fetch next line to parse
        line = source.readLine();
        if (line == null) { // EOF
          done = true;
          return null;
        }
        tokenEnd = 0;
      }

      // Ok, now we have a nonnull line.
      // Try to fetch the next token from it.
      // The tokenEnd pointer should be pointing to first character after
      // the previous token.
      buffer.setLength(0);
      tokenStart = tokenEnd;
      tokenEnd = parseToken(tokenStart);
      if (tokenEnd >= 0) {
        // buffer is reused across calls, so the token is copied out here.
        return buffer.toString();
      }
      // No token found on this line; go to next line
      // Signal this fact by setting line to null
      line = null;
    }
  }

  // Parses the next token of line, starting the whitespace skip at start.
  // Returns:     Index after last char of token (this could be one after
  // the last valid index), or -1 if no token exists
  // Side effects: Appends parsed & processed characters to buffer.
  public final int parseToken(int start) {
    int i = s0_2.g(line, start);
    int tokenBegin = i;
    // At this point, i points to first nonblank
    // character (could be one after the last valid index)

    // If there exists a nonblank character, it is potentially the start
    // of a token.  Otherwise return -1.
    if (i == line.length()) {
      return -1; // No token found
    }

    // '\0' marks an unquoted token. An empty quoted string such as "" yields an empty token, not a
    // skip.
    char delimitor = '\0';
    char c = line.charAt(i++);
    switch (c) {
      case '\'':
      case '"':
        delimitor = c;
        break;
      case '#': // Line is a comment
        return -1;
      default:
        buffer.append(c);
        break;
    }
    int[] pos = null;

    while (true) {
      if (!(i < line.length())) {
        break;
      }
      c = line.charAt(i++);
      // Check for escape characters first; handle them before delimiters
      if (c == '\\') {
        // Escapes are checked first so that \" inside quotes does not close the token. pos is
        // reused across escapes. A non-negative c2 goes to buffer via e3_2.d and scanning resumes
        // at pos[0]. A negative c2 fails with the backslash's column.
        if (pos == null) {
          pos = new int[1];
        }
        pos[0] = i;
        int c2 = j2_2.n0(line, pos);
        if (c2 >= 0) {
          e3_2.d(buffer, c2);
          i = pos[0];
          continue;
        }
        throw new RuntimeException("Invalid escape at " + source.getPosition() + ":" + (i - 1));
      }
      // The returned index is past the closing quote or separator, so that character is consumed.
      if (delimitor != '\0' && c == delimitor || delimitor == '\0' && s0_2.e(c)) {
        return i;
      }
      // '#' is kept inside quotes. Unquoted, it returns i - 1 so the next call starts on '#' and
      // drops the rest as a comment.
      if (delimitor == '\0' && c == '#') {
        // Unquoted '#': end of token
        return i - 1;
      }
      buffer.append(c);
    }

    // Quotes never span lines; tokenBegin here is 0-based, unlike getLocation.
    if (delimitor != '\0') {
      throw new RuntimeException("Unterminated quote at " + source.getPosition() + ":" + tokenBegin);
    }
    // An unquoted token running to end of line returns line.length().
    return i;
  }
}
