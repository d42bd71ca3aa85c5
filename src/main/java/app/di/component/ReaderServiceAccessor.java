package app.di.component;

import app.book.advert.ReaderPaint;

import if_.e_2;

import org.jetbrains.annotations.NotNull;

@if_.b_2
@e_2(wf.a_2.class)
public interface ReaderServiceAccessor {
    /**
     * Its single getter returns a ReaderPaint despite the getter's name.
     */
    @NotNull
    ReaderPaint getReaderService();
}
