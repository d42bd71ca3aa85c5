package app.di;

import com.brirevik.android.app.ui.page.audio.manager.ChapterOperationManager;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the singleton ChapterOperationManager to code that is not injected (its getInstance()).
 */
@InstallIn(SingletonComponent.class)
@EntryPoint
public interface ChapterOperationEntryPoint {
    @NotNull
    ChapterOperationManager chapterOperationManager();
}
