// Stand-in for the Unity Ads SDK, which the registry does not serve: loads fill with nothing.
package com.unity3d.ads.core.data.repository

/** Reads the device orientation once; nothing is kept here. */
class OrientationRepository {
    operator fun invoke() {}
}
