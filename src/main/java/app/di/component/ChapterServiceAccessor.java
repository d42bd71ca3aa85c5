/*
 * Hilt entry point on the singleton component that hands the ParamsBuilder binding to code outside
 * injection via getChapterService.
 */
package app.di.component;

import app.book.advert.ParamsBuilder;

import dagger.hilt.InstallIn;

import org.jetbrains.annotations.NotNull;

@dagger.hilt.EntryPoint
@InstallIn(dagger.hilt.components.SingletonComponent.class)
public interface ChapterServiceAccessor {
    @NotNull
    ParamsBuilder getChapterService();
}
