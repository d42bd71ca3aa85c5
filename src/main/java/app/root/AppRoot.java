package app.root;

import app.annotation.RootMarker;
import app.state.AppState;

/**
 * Carries the RootMarker metadata that ties this root to AppState and application.
 */
@RootMarker(originatingRoot="com.brirevik.android.app.application.MyApp", originatingRootPackage="com.brirevik.android.app.application", originatingRootSimpleNames="MyApp", root="com.brirevik.android.app.application.MyApp", rootAnnotation=AppState.class, rootPackage="com.brirevik.android.app.application", rootSimpleNames="MyApp")
public class AppRoot{
}
