/*
 * Tracks a URL's visibility and load state; only url affects equality.
 */
package app.analytics.event

data class WebEvent(val url: String) {
    var visible = true
    var loaded = false
}
