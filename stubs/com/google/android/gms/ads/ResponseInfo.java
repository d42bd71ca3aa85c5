// Stand-in for the Google Mobile Ads SDK (the registry lacks its API part): ads load, show nothing.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.List;

public class ResponseInfo {
    public String getResponseId() { return null; }
    public String getMediationAdapterClassName() { return null; }
    public AdapterResponseInfo getLoadedAdapterResponseInfo() { return null; }
    public List<AdapterResponseInfo> getAdapterResponses() { return Collections.emptyList(); }
}
