/*
 * Holds a file array alongside a separately stored count, which is not derived from the array's
 * length.
 */
package storage;

import java.io.File;

public class FileSet {
    public File[] files;
    public int count;

    public FileSet(File[] files, int count) {
        this.files = files;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public File[] getFiles() {
        return files;
    }
}
