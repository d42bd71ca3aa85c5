/*
 * Declares the method the singleton component uses to fill MyApp's fields; Hilt_MyApp.inject()
 * casts the component to this type to call it.
 */
package com.brirevik.android.app.application;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = MyApp.class)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface MyAppInjector {
  void inject(MyApp myApp_MembersInjectable);
}
