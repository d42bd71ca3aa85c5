/*
 * Line reader over either a resource or a supplied stream. It counts lines and can skip lines that
 * are blank or start with '#'. Resource constructors record resourceClass and resourcePath, then
 * call open, which gets a stream from v_2.f and sets lineNumber to 0. Stream constructors wrap the
 * stream directly. readRawLine advances the count and strips a byte order mark from the first
 * line. readContentLine loops over raw lines until one has content. reset reopens through open,
 * which does nothing when no line has been read yet.
 */
package text.reader;

import com.ibm.icu.impl.s0_2;
import com.ibm.icu.impl.v_2;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Line reader for data files, tracking the current line number and skipping blank and
 * comment lines on request.
 */
public class DataFileReader implements Closeable {
  /**
   * Null for the stream constructors, where resourcePath serves only as the name shown by
   * getPosition.
   */
  public Class<?> resourceClass;
  public String resourcePath;
  public String encoding;
  public BufferedReader reader = null;
  /**
   * -1 until a reader is built, 0 when open with nothing read, then the 1-based count of readLine
   * calls made.
   */
  public int lineNumber;

  public DataFileReader(String resourcePath_, String encoding_)
      throws UnsupportedEncodingException {
    // Prefixes "data/" and resolves against v_2.class, so "x.txt" becomes "data/x.txt".
    this(v_2.class, "data/" + resourcePath_, encoding_);
  }

  public DataFileReader(String resourcePath_) {
    this(v_2.class, "data/" + resourcePath_);
  }

  public DataFileReader(Class<?> resourceClass_,
      String resourcePath_) {
    resourceClass = resourceClass_;
    resourcePath = resourcePath_;
    encoding = null;
    lineNumber = -1;
    try {
      // encoding is null here, so open takes the default-charset branch. A missing resource still
      // escapes as IllegalArgumentException.
      open();
    } catch (java.io.UnsupportedEncodingException e) {}
  }

  public DataFileReader(Class<?> resourceClass_, String resourcePath_, String encoding_)
      throws UnsupportedEncodingException {
    resourceClass = resourceClass_;
    resourcePath = resourcePath_;
    encoding = encoding_;
    lineNumber = -1;
    open();
  }

  public DataFileReader(InputStream in_, String name_, String encoding_) {
    resourceClass = null;
    resourcePath = name_;
    encoding = encoding_;
    lineNumber = -1;
    try {
      reader =
          new BufferedReader(encoding == null ? new InputStreamReader(in_) :
              new InputStreamReader(in_, encoding));
      // Reached only once the reader exists, so an unsupported encoding leaves lineNumber at -1
      // and reader null.
      lineNumber = 0;
    } catch (UnsupportedEncodingException e) {}
  }

  public DataFileReader(InputStream in_, String name_) {
    this(in_, name_, null);
  }

  @Override
  public void close() throws IOException {
    if (reader != null) {
      reader.close();
      reader = null;
    }
  }

  public final void open() throws UnsupportedEncodingException {
    // A reader opened with nothing read yet is already at the start, and is kept open.
    if (lineNumber == 0) return;
    try {
      // Any earlier reader is closed first, and close errors are ignored so the reopen can go
      // ahead.
      close();
    } catch (IOException e) {}
    InputStream in = v_2.f(resourceClass, resourcePath);
    // A missing stream is reported unchecked, with resourcePath in the message.
    if (in == null) throw new IllegalArgumentException("Can't open " + resourcePath);
    reader = new BufferedReader(encoding == null ? new InputStreamReader(in) :
        new InputStreamReader(in, encoding));
    lineNumber = 0;
  }

  /**
   * For example, resource "data/x.txt" after three lines read gives "data/x.txt:3".
   */
  public String getPosition() {
    return resourcePath + ":" + lineNumber;
  }

  public int getLineNumber() {
    return lineNumber;
  }

  /**
   * The count rises before each read, including the read that hits end of input and returns null.
   */
  public String readRawLine() throws IOException {
    String s;
    if (lineNumber == 0) {
      ++lineNumber;
      s = reader.readLine();
      // Strip a leading byte order mark from the first line
      if (s != null && s.length() > 0 && (s.charAt(0) == 0xfeff || s.charAt(0) == 0xffef))
        s = s.substring(1);
      return s;
    }
    ++lineNumber;
    return reader.readLine();
  }

  public String readLine() throws IOException {
    return readContentLine(false);
  }

  /**
   * Returns null at end of input. Otherwise it returns the first line where p, from s0_2.g at
   * index 0, is before the end and not on '#'. Only when leadingSpaceOnComment is true is the text
   * before p removed; for example, with p at 2, "  a b" becomes "a b".
   */
  public String readContentLine(boolean leadingSpaceOnComment) throws IOException {
    String s;
    int p;
    for (;;) {
      s = readRawLine();
      if (s == null) break;
      p = s0_2.g(s, 0);
      if (p != s.length() && s.charAt(p) != '#') {
        if (leadingSpaceOnComment) {
          s = s.substring(p);
        }
        break;
      }
    }
    return s;
  }

  /**
   * Encoding errors from open are swallowed. If no line has been read yet, the current reader is
   * kept as it is.
   */
  public void reset() {
    try {
      open();
    } catch (UnsupportedEncodingException e) {}
  }
}
