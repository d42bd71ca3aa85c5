package app.file;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

/**
 * Accepts every File model and decodes it to a resource that wraps the File itself.
 */
public class FileDecoder implements ResourceDecoder<File, File> {
    @Override
    public boolean handles(@NonNull File model, @NonNull Options options) {
        // Every File is accepted, and the options are not consulted.
        return true;
    }

    @Override
    public Resource<File> decode(@NonNull File model, int width, int height, @NonNull Options options) {
        // Width, height and options are unused. Each call builds a new FileResource around the
        // given File.
        return new FileResource(model);
    }
}
