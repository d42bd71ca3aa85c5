/*
 * Hilt entry point on the singleton component, letting code outside injection fetch the
 * DrawLineManager binding through getBookManager2.
 */
package app.di.component;

import com.brirevik.android.app.ui.page.book.manager.DrawLineManager;

import dagger.hilt.InstallIn;

import org.jetbrains.annotations.NotNull;

@dagger.hilt.EntryPoint
@InstallIn(dagger.hilt.components.SingletonComponent.class)
public interface BookManagerAccessor {
    @NotNull
    DrawLineManager getBookManager2();
}
