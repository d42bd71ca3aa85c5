// Stand-in for the Mintegral (MBridge) ad SDK, which the registry does not serve: loads fill with nothing.
package com.mbridge.msdk.out;

import android.content.Context;

import java.util.Map;

public class MBNativeHandler extends BaseNativeHandler {
    public MBNativeHandler(Map<String, Object> properties, Context context) {
        super(properties, context);
    }

    public boolean load() { doLoad(); return true; }
    public void release() { listener = null; }
}
