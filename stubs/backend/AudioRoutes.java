/*
 * Stand-in for the audiobook voices' download: an offline (SHERPA) voice model is a zip with the
 * model file, its tokens and its espeak-ng-data folder, served at the voice's audioUrl (see
 * ShortsRoutes' voice list).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class AudioRoutes {

    private AudioRoutes() {
    }

    /** Sends the voice model zip for voices/ID.mp3; false for any other path. */
    static boolean sendVoice(HttpExchange ex, Backend.Req req) throws IOException {
        if (!req.path.startsWith("voices/")) {
            return false;
        }
        String id = req.path.substring("voices/".length()).replaceFirst("\\.mp3$", "");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(id + "/" + id + ".onnx"));
            zip.write(("stand-in model " + id).getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry(id + "/tokens.txt"));
            zip.write("_ 0\n".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry(id + "/espeak-ng-data/phontab"));
            zip.write(("stand-in phoneme table " + id).getBytes(StandardCharsets.UTF_8));
        }
        byte[] out = bytes.toByteArray();
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        return true;
    }
}
