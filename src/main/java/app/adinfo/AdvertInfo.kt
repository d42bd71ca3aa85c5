package app.adinfo

/**
 * An event about the reader's ads (banner, rewarded ad, screen), by code, posted through
 * ReaderAdvertViewModel to the reader screen.
 */
data class AdvertInfo(val code: Int)
