/*
 * Extension checks on loadType. Validity is decided by ComposeParams.isReadableType.
 */
package app.reader.chapter

fun ShortLoadParams.isLoadTypeTwo(): Boolean {
    return loadType == ShortLoadParams.LOAD_TYPE_2
}

/**
 * 检查加载类型是否有效
 */
fun ShortLoadParams.isLoadTypeValid(): Boolean {
    return ComposeParams.isReadableType(loadType)
}
