package page.contract;

import java.io.File;

/**
 * A page that picks files for its web content: it is told the result of an upload (and the file
 * sent), and the base activity pads it by the keyboard height.
 */
public interface ActivityCallback {
    void uploadResult(String result, File file);
}
