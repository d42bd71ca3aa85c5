/*
 * Fills the injected fields of a MainActivity. The constructor keeps one provider per field.
 * injectMembers calls each provider's get() and passes the result to a static per-field setter, in
 * the same fixed order as the constructor parameters. The static setters write the fields
 * directly, so they can also be used on their own, and each records the full field name in its
 * InjectedFieldSignature.
 */
package com.brirevik.android.app.ui.page.main;

import com.brirevik.android.app.application.Initializer;
import com.brirevik.android.app.application.receive.MainReceiverObserver;
import com.brirevik.android.app.ui.page.widget.WebViewPreloader;

import app.pay.GooglePayManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@QualifierMetadata
@DaggerGenerated
public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
  /**
   * Each provider field pairs with one injected field of MainActivity and is read only inside
   * injectMembers.
   */
  public final Provider<MainActivityDelegate> mainDelegateProvider;

  public final Provider<MainReceiverObserver> mainReceiverObserverProvider;

  public final Provider<GooglePayManager> mGooglePayManagerProvider;

  public final Provider<WebViewPreloader> webViewPreloaderProvider;

  public final Provider<Initializer> initializerProvider;

  /**
   * create forwards its five providers to this constructor in the same order.
   */
  public MainActivityMembersInjector(Provider<MainActivityDelegate> mainDelegateProvider,
      Provider<MainReceiverObserver> mainReceiverObserverProvider,
      Provider<GooglePayManager> mGooglePayManagerProvider,
      Provider<WebViewPreloader> webViewPreloaderProvider, Provider<Initializer> initializerProvider) {
    this.mainDelegateProvider = mainDelegateProvider;
    this.mainReceiverObserverProvider = mainReceiverObserverProvider;
    this.mGooglePayManagerProvider = mGooglePayManagerProvider;
    this.webViewPreloaderProvider = webViewPreloaderProvider;
    this.initializerProvider = initializerProvider;
  }

  /**
   * Returns the MembersInjector interface, so callers depend only on injectMembers and not on this class.
   */
  public static MembersInjector<MainActivity> create(
      Provider<MainActivityDelegate> mainDelegateProvider,
      Provider<MainReceiverObserver> mainReceiverObserverProvider,
      Provider<GooglePayManager> mGooglePayManagerProvider,
      Provider<WebViewPreloader> webViewPreloaderProvider, Provider<Initializer> initializerProvider) {
    return new MainActivityMembersInjector(mainDelegateProvider, mainReceiverObserverProvider, mGooglePayManagerProvider, webViewPreloaderProvider, initializerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each get() is called right before its setter, so providers that build objects lazily do so
    // in this order: delegate, receiver observer, pay manager, preloader, initializer.
    injectMainDelegate(instance, mainDelegateProvider.get());
    injectMainReceiverObserver(instance, mainReceiverObserverProvider.get());
    // If a provider here throws, earlier fields are already set and later ones are left untouched.
    injectMGooglePayManager(instance, mGooglePayManagerProvider.get());
    injectWebViewPreloader(instance, webViewPreloaderProvider.get());
    injectInitializer(instance, initializerProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.main.MainActivity.mainDelegate")
  public static void injectMainDelegate(MainActivity instance,
      MainActivityDelegate mainDelegate) {
    // A plain field write with no null check, so a null from the provider is stored as is.
    instance.mainDelegate = mainDelegate;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.main.MainActivity.mainReceiverObserver")
  public static void injectMainReceiverObserver(MainActivity instance,
      MainReceiverObserver mainReceiverObserver) {
    instance.mainReceiverObserver = mainReceiverObserver;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.main.MainActivity.mGooglePayManager")
  public static void injectMGooglePayManager(MainActivity instance,
      GooglePayManager mGooglePayManager) {
    instance.mGooglePayManager = mGooglePayManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.main.MainActivity.webViewPreloader")
  public static void injectWebViewPreloader(MainActivity instance,
      WebViewPreloader webViewPreloader) {
    instance.webViewPreloader = webViewPreloader;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.main.MainActivity.initializer")
  public static void injectInitializer(MainActivity instance, Initializer initializer) {
    // The last field written, so the initializer is set only after every other injected field.
    instance.initializer = initializer;
  }
}
