/*
 * Hilt singleton entry point exposing the ReaderPaint binding to non-injected code.
 */
package app.component;

import app.layout.ReaderPaint;

import dagger.hilt.InstallIn;

import org.jetbrains.annotations.NotNull;

@dagger.hilt.EntryPoint
@InstallIn(dagger.hilt.components.SingletonComponent.class)
public interface DaoProvider {
   @NotNull
   ReaderPaint getDaoProvider();
}
