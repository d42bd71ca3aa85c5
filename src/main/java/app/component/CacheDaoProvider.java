package app.component;

import app.layout.ShortParamsBuilder;

import if_.e_2;

import org.jetbrains.annotations.NotNull;

@if_.b_2
@e_2(wf.a_2.class)
public interface CacheDaoProvider {
   @NotNull
   ShortParamsBuilder getCacheDao();
}
