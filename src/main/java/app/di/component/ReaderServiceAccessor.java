/*
 * Hilt entry point on the singleton component that hands the ReaderPaint binding to code outside
 * injection via getReaderService.
 */
package app.di.component;

import app.book.advert.ReaderPaint;

import dagger.hilt.InstallIn;

import org.jetbrains.annotations.NotNull;

@dagger.hilt.EntryPoint
@InstallIn(dagger.hilt.components.SingletonComponent.class)
public interface ReaderServiceAccessor {
    @NotNull
    ReaderPaint getReaderService();
}
