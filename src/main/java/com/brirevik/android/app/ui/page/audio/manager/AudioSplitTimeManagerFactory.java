/*
 * Dagger factory for AudioSplitTimeManager that needs no dependencies. create() hands out one
 * shared factory, and get() makes a new manager on each call.
 */
package com.brirevik.android.app.ui.page.audio.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class AudioSplitTimeManagerFactory implements Factory<AudioSplitTimeManager> {

    // Holds the shared factory instance.
    public static final class InstanceHolder {
        /**
         * The JVM builds this once, when create() first touches InstanceHolder.
         */
        public static final AudioSplitTimeManagerFactory instance = new AudioSplitTimeManagerFactory();
    }

    public static AudioSplitTimeManagerFactory create() {
        return InstanceHolder.instance;
    }

    public static AudioSplitTimeManager newInstance() {
        return new AudioSplitTimeManager();
    }

    @Override
    public AudioSplitTimeManager get() {
        // The factory has no state. Each call returns a distinct manager built by the no-argument
        // constructor.
        return newInstance();
    }
}
