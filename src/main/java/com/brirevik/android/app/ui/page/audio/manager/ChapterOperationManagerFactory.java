/*
 * Dagger factory for ChapterOperationManager that has no dependencies. create() returns one shared
 * factory, and get() builds a new manager every time.
 */
package com.brirevik.android.app.ui.page.audio.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class ChapterOperationManagerFactory implements Factory<ChapterOperationManager> {

    // Holds the shared factory instance.
    public static final class InstanceHolder {
        /**
         * Created once, the first time create() accesses InstanceHolder and the JVM initializes
         * the class.
         */
        public static final ChapterOperationManagerFactory instance = new ChapterOperationManagerFactory();
    }

    public static ChapterOperationManagerFactory create() {
        return InstanceHolder.instance;
    }

    public static ChapterOperationManager newInstance() {
        return new ChapterOperationManager();
    }

    @Override
    public ChapterOperationManager get() {
        // Nothing is held between calls, so every call returns a fresh manager.
        return newInstance();
    }
}
