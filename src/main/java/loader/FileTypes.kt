package loader

import app.ads.FileType
import app.ads.PageLoadParams

/**
 * A load of a local text or EPUB file (a book imported on the device) rather than a chapter of the
 * store: the type given, or the one its path shows.
 */
fun isSupportedFileType(params: PageLoadParams): Boolean {
    val type = if (params.fileType != FileType.FILE_TYPE_UNKNOWN) params.fileType else FileType.detectFileType(params.filePath)
    return FileType(type).isReadable()
}
