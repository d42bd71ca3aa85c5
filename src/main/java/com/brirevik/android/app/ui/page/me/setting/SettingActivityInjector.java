/*
 * Entry point in the activity component; inject() casts the component to this type to populate
 * SettingActivity's fields.
 */
package com.brirevik.android.app.ui.page.me.setting;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = SettingActivity.class)
@GeneratedEntryPoint
public interface SettingActivityInjector {
  void injectSettingActivity(SettingActivity settingActivity);
}
