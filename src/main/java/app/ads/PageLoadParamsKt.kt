package app.ads

/** 判断是否为 EPUB 文件 */
fun PageLoadParams.isEpub(): Boolean = fileType == FileType.FILE_TYPE_EPUB

/** 判断是否为支持的文件类型 */
fun PageLoadParams.isSupportedFileType(): Boolean = fileType.let { FileType.isSupported(it) }
