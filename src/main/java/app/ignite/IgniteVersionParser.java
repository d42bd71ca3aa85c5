/*
 * Parses a JSON response into an IgniteVersionInfo holding a flag and the "data.igniteVersion"
 * string. A missing "data" entry, or one that is not an object, gives false with an empty version.
 */
package app.ignite;

import org.json.JSONArray;
import org.json.JSONObject;

import model.IgniteVersionInfo;
import logging.AppLogger;

public abstract class IgniteVersionParser {
    // The flag is true only when "data.features" holds an entry of type GET_PROPERTY.
    public static IgniteVersionInfo parse(JSONObject json) {
        // Starts as true, but every branch reassigns it, so the initial value is never returned.
        boolean equals = true;
        String version = "";
        try {
            if (json.has("data")) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    version = data.optString("igniteVersion", "");
                    boolean mContainGetProperty = false;
                    if (data.has("features")) {
                        JSONArray features = data.optJSONArray("features");
                        if (null != features) {
                            // Scans from the last entry and stops at the first GET_PROPERTY match,
                            // compared case-insensitively; for example, features
                            // [{"type":"get_property"}] gives true.
                            for (int i = features.length() - 1; i >= 0; i--) {
                                JSONObject feature = features.optJSONObject(i);
                                if (feature.has("type")) {
                                    if ("GET_PROPERTY".equalsIgnoreCase(feature.optString("type", ""))) {
                                        mContainGetProperty = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    equals = mContainGetProperty;
                } else {
                    equals = false;
                }
            } else {
                equals = false;
            }
        } catch (Exception err) {
            // On an exception the message is logged and the flag set to false, but a version read
            // before the failure is still returned.
            AppLogger.error("IgniteVersionParser: exception on parse: %s", err.getMessage());
            equals = false;
        }
        return new IgniteVersionInfo(equals, version);
    }
}
