/*
 * Dagger factory for ShortAudioSplitTimeManager with no dependencies. create() always returns the
 * same factory object, while get() constructs a new manager each time.
 */
package com.brirevik.android.app.ui.page.audio.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class ShortAudioSplitTimeManagerFactory implements Factory<ShortAudioSplitTimeManager> {

    // Holds the shared factory instance.
    public static final class InstanceHolder {
        /**
         * Built once by JVM class initialization on the first create() call.
         */
        public static final ShortAudioSplitTimeManagerFactory instance = new ShortAudioSplitTimeManagerFactory();
    }

    public static ShortAudioSplitTimeManagerFactory create() {
        return InstanceHolder.instance;
    }

    public static ShortAudioSplitTimeManager newInstance() {
        return new ShortAudioSplitTimeManager();
    }

    @Override
    public ShortAudioSplitTimeManager get() {
        // The factory stores nothing, so each call yields a separate manager from the no-argument
        // constructor.
        return newInstance();
    }
}
