// Stand-in for the Aliyun SLS log producer (not in the registry): logs are kept in memory, nothing is sent.
package com.aliyun.sls.android.producer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/** Queues logs in memory (the newest 1000); there is no log service to send them to. */
public class LogProducerClient {
    private static final int MAX_LOGS = 1000;
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final ArrayDeque<Log> logs = new ArrayDeque<>();

    public LogProducerClient(LogProducerConfig config) {
        this(config, null);
    }

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    public synchronized LogProducerResult addLog(Log log) {
        return addLog(log, 0);
    }

    public synchronized LogProducerResult addLog(Log log, int flush) {
        if (log == null) return LogProducerResult.LOG_PRODUCER_INVALID;
        if (logs.size() >= MAX_LOGS) logs.pollFirst();
        logs.addLast(log);
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    /** The logs held so far, oldest first. */
    public synchronized List<Log> getPendingLogs() { return new ArrayList<>(logs); }

    public void destroyLogProducer() {}
}
