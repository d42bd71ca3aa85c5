/*
 * Wraps a File as a Glide SimpleResource so Glide can hand it back.
 */
package app.file;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

public class FileResource extends SimpleResource<File> {
    public FileResource(File model) {
        super(model);
    }
}
