/*
 * Hilt singleton entry point that hands the ShortParamsBuilder binding to code outside injection.
 */
package app.component;

import app.layout.ShortParamsBuilder;

import dagger.hilt.InstallIn;

import org.jetbrains.annotations.NotNull;

@dagger.hilt.EntryPoint
@InstallIn(dagger.hilt.components.SingletonComponent.class)
public interface CacheDaoProvider {
   @NotNull
   ShortParamsBuilder shortParamsBuilder();
}
