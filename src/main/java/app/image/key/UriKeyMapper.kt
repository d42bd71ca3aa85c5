/*
 * Maps URIs to cache keys; android.resource URIs get a suffix from the current resource
 * configuration, so the same URI under another configuration gets its own key.
 */
package app.image.key

import android.content.ContentResolver
import android.net.Uri
import coil.request.j_2

class UriKeyMapper : KeyMapper<Uri> {
    override fun keyFor(data: Uri, options: j_2): String {
        // Resource URIs also key on the current configuration.
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            "$data-${coil.util.j_2.s(options.g().resources.configuration)}"
        } else {
            // Other schemes key on the whole URI string.
            data.toString()
        }
    }
}
