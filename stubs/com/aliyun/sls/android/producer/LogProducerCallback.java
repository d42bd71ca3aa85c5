// Stand-in for the Aliyun SLS log producer (not in the registry): logs are kept in memory, nothing is sent.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
