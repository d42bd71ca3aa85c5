/*
 * Supplies AudioStateManager objects to dependency injection. create() always returns the one
 * factory held by SingletonHolder, while get() and provideReaderState() construct a new manager on
 * every call, so the factory itself keeps no manager instance.
 */
package app.audio2;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/** 阅读器音频状态管理器的工厂。 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class AudioStateManagerFactory implements Factory<AudioStateManager> {
    /** 创建阅读器状态提供者。 */
    public static AudioStateManagerFactory create() { return SingletonHolder.INSTANCE; }

    /** 提供阅读器音频状态管理器。 */
    public static AudioStateManager provideReaderState() { return new AudioStateManager(); }

    @Override
    public AudioStateManager get() { return provideReaderState(); }

    public static final class SingletonHolder {
        public static final AudioStateManagerFactory INSTANCE = new AudioStateManagerFactory();
    }
}
