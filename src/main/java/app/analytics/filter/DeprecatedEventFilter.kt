/*
 * Removes deprecated events and deprecated event parameters, following rules parsed from fetched
 * app settings. enable turns filtering on and then loads the rules; until enable has been called,
 * both filter methods return without changing anything. The settings JSON is keyed by event name:
 * entries flagged is_deprecated_event go into deprecatedEvents, and every other entry becomes an
 * EventRule listing parameter keys to drop. filterParameters edits a parameter map in place, and
 * filterEvents removes whole events from a list.
 */
package app.analytics.filter

import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import app.crash.CrashKeep
import com.facebook.appevents.AppEvent
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.x0_2
import com.facebook.x_2
import org.json.JSONArray
import org.json.JSONObject

/**
 * 根据应用设置过滤已废弃的事件和事件参数
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@CrashKeep
object DeprecatedEventFilter {
    private val eventRules = mutableListOf<EventRule>()
    private val deprecatedEvents = mutableSetOf<String>()
    private var enabled = false

    @JvmStatic
    @Keep
    fun enable() {
        enabled = true
        loadDeprecatedRules()
    }

    @JvmStatic
    @Keep
    fun filterParameters(parameters: MutableMap<String, String>, eventName: String) {
        if (!enabled)  return
        // Keys and rules are copied first, so removing entries from parameters never modifies a
        // collection that is being iterated.
        val bundleKeys = parameters.keys.toList()
        val eventCopy = eventRules.toList()
        // Every rule whose eventName matches is applied; e.g. a rule for purchase with
        // deprecatedParams [coupon] turns {coupon, value} into {value}.
        for (rule in eventCopy) {
            if (rule.eventName == eventName) {
                for (key in bundleKeys)
                    if (rule.deprecatedParams.contains(key))
                        parameters.remove(key);
            }
        }
    }


    @JvmStatic
    @Keep
    fun filterEvents(events: MutableList<AppEvent>) {
        if (!enabled) return
        // Iterates a copy because matching events are removed from the list itself.
        for (event in events.toList()) {
            if (deprecatedEvents.contains(event.name)) events.remove(event);
        }
    }


    @Synchronized
    fun loadDeprecatedRules() {
        // Any exception, such as malformed JSON, ends loading silently and keeps whatever rules
        // were added before it.
        try {
            val appSettings = FetchedAppSettingsManager.n(x_2.o(), false)
            if (appSettings == null) return

            val rules = appSettings.l()
            if (rules != null && rules.isNotEmpty()) {
                val jsonEvents = JSONObject(rules)
                // eventRules is rebuilt on each parse, while deprecatedEvents keeps names added by
                // earlier loads.
                eventRules.clear()
                for (key in jsonEvents.keys()) {
                    val jsonEvent = jsonEvents.getJSONObject(key) ?: continue
                    if (jsonEvent.optBoolean("is_deprecated_event")) {
                        deprecatedEvents.add(key)
                    } else {
                        val jsonDeprecatedParams: JSONArray? =
                            jsonEvent.optJSONArray("deprecated_param")
                        val deprecatedParams: List<String> = mutableListOf()
                        val eventRule = EventRule(key, deprecatedParams)
                        // Without a deprecated_param array, the rule keeps its empty list and
                        // removes nothing.
                        if (jsonDeprecatedParams != null)
                            eventRule.deprecatedParams =
                                x0_2.m(jsonDeprecatedParams)
                        eventRules.add(eventRule)
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }

    class EventRule(eventName: String, deprecateParams: List<String>) {
        var eventName: String = eventName
        var deprecatedParams: List<String> = deprecateParams
    }
}
