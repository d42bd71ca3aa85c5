package app.file;

import f3.e_2;

import java.io.File;

/**
 * Adds no behavior and only hands the File to the superclass constructor.
 */
public class FileFetcher extends e_2<File> {
    public FileFetcher(File model) {
        super(model);
    }
}
