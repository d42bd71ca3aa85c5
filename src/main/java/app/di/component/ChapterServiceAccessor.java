package app.di.component;

import app.book.advert.ParamsBuilder;

import if_.e_2;

import org.jetbrains.annotations.NotNull;

@if_.b_2
@e_2(wf.a_2.class)
public interface ChapterServiceAccessor {
    /**
     * Its single getter returns a ParamsBuilder despite the getter's name.
     */
    @NotNull
    ParamsBuilder getChapterService();
}
