/*
 * Checks ChapterDecryptor on chapter content fetched over plain HTTP from the local Backend. The
 * test logs in as a tourist and keeps the access token. With that token it fetches chapters 1 and
 * 3 of book sku1001 through chapter(), which goes through call(). Chapter 1 must decrypt to its
 * known opening line. Chapter 3, and chapter 1 paired with a mismatched key, must both come back
 * as an empty string. The Backend is started inside the test and stopped once after the whole
 * class.
 */
package app.bookcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.Backend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Chapter text as the backend stand-in serves it, read back by the app's own decryptor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChapterDecryptorTest {

  @AfterClass
  public static void stopBackend() {
    Backend.stop();
  }

  /**
   * Sends one request and parses the whole response body as a single JSON object. A POST always
   * carries an empty JSON object as its body. The bearer header is added only when a token is
   * passed. A non-2xx reply makes getInputStream throw, which fails the test.
   */
  private static JsonObject call(String method, String url, String token) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    c.setRequestMethod(method);
    c.setRequestProperty("x-deviceid", "test-device");
    if (token != null) c.setRequestProperty("authorization", "Bearer " + token);
    if (method.equals("POST")) {
      c.setDoOutput(true);
      c.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
    }
    try (InputStream in = c.getInputStream()) {
      return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
  }

  /**
   * Returns the first element of the response's data array, so an empty array throws here instead
   * of handing back null.
   */
  private static JsonObject chapter(String base, String token, int number) throws Exception {
    return call("GET", base + "api/v3/chapterapp/book/sku1001/chapter/content/one?chapterNumber=" + number, token)
        .getAsJsonArray("data").get(0).getAsJsonObject();
  }

  @Test
  public void freeChapterDecryptsAndLockedChapterStaysEmpty() throws Exception {
    String base = Backend.start();
    String token = call("POST", base + "api/v1/userapp/user/tourist/login", null)
        .getAsJsonObject("data").get("accessToken").getAsString();

    JsonObject free = chapter(base, token, 1);
    String text = ChapterDecryptor.decrypt(free.get("content").getAsString(), free.get("secret").getAsString(),
        "sku1001", free.get("id").getAsString(), 1, 1);
    assertTrue(text, text.startsWith("The boat left her on the rocks at dawn."));

    JsonObject locked = chapter(base, token, 3);
    // The locked chapter's content and secret are decrypted as served, and the result must be
    // empty rather than partial text.
    assertEquals("", ChapterDecryptor.decrypt(locked.get("content").getAsString(),
        locked.get("secret").getAsString(), "sku1001", locked.get("id").getAsString(), 3, 1));
    // a wrong key gives no text rather than garbage
    assertEquals("", ChapterDecryptor.decrypt(free.get("content").getAsString(),
        locked.get("secret").getAsString().isEmpty() ? "AAAAAAAAAAAAAAAAAAAAAA==" : "x", "sku1001", "c", 1, 1));
  }
}
