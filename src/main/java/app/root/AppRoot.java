package app.root;

import dagger.hilt.internal.aggregatedroot.AggregatedRoot;
import dagger.hilt.android.HiltAndroidApp;

/**
 * Carries the AggregatedRoot metadata that ties this root to HiltAndroidApp and application.
 */
@AggregatedRoot(originatingRoot="com.brirevik.android.app.application.MyApp", originatingRootPackage="com.brirevik.android.app.application", originatingRootSimpleNames="MyApp", root="com.brirevik.android.app.application.MyApp", rootAnnotation=HiltAndroidApp.class, rootPackage="com.brirevik.android.app.application", rootSimpleNames="MyApp")
public class AppRoot{
}
