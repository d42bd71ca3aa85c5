// Stand-in for the Unity Ads SDK, which the registry does not serve: loads fill with nothing.
package com.unity3d.ads.metadata;

import android.content.Context;

public class PlayerMetaData extends MetaData {
    public PlayerMetaData(Context context) {
        super(context);
    }

    public void setServerId(String serverId) { set("player.server_id", serverId); }
}
