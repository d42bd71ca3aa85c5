// Stand-in for the TopOn (AnyThink) ad SDK API, here named com.brilano.sdk: no ad network runs.
package com.brilano.sdk.nativead.api;

public class ATNativePrepareExInfo extends ATNativePrepareInfo {
}
