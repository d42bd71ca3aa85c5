package app.advert

/** Whether an ad page has an ad ready (cacheResult), with the code it was made with. */
class AdResult(val code: Int) {
    var cacheResult: Boolean = false
}
