// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.core.api;

public class ATAdConst {
    public enum CURRENCY { USD, RMB, RMB_CENT }

    public static class NETWORK_FIRM_ID {
        public static final int CUSTOM = -1;
    }
}
