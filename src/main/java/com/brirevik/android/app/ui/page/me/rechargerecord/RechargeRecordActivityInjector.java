/*
 * Entry point installed in the activity component; inject() casts the component to this type to
 * fill RechargeRecordActivity's fields.
 */
package com.brirevik.android.app.ui.page.me.rechargerecord;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = RechargeRecordActivity.class)
@GeneratedEntryPoint
public interface RechargeRecordActivityInjector {
  void injectRechargeRecordActivity(RechargeRecordActivity rechargeRecordActivity);
}
