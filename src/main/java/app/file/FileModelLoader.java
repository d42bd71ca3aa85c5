package app.file;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

import y2.e_2;
import y2.f_2;

/**
 * Accepts every File model and builds a fetcher that wraps the File itself.
 */
public class FileModelLoader implements f_2<File, File> {
    @Override
    public boolean a(@NonNull File model, @NonNull e_2 options) {
        // Every File is accepted, and the options are not consulted.
        return true;
    }

    @Override
    public Resource<File> b(@NonNull File model, int width, int height, @NonNull e_2 options) {
        // Width, height and options are unused. Each call builds a new FileFetcher around the
        // given File.
        return new FileFetcher(model);
    }
}
