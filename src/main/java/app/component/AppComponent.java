/*
 * Hilt entry point on the singleton component, letting code that Hilt does not inject fetch
 * app-scoped bindings, for example through EntryPointAccessors.fromApplication. Each accessor
 * hands back whatever binding exists for its return type. The annotations promise a non-null value
 * for every accessor.
 */
package app.component;

import com.brirevik.android.app.component.behavior.BehaviorCustomManager;
import com.brirevik.android.app.component.behavior.BehaviorLocalManager;
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortMemberProductsManager;
import com.brirevik.android.app.ui.page.widget.WebViewPreloader;

import app.layout.ShortComposer;

import cache2.BookInterceptor;

import dagger.hilt.InstallIn;

import org.jetbrains.annotations.NotNull;

@dagger.hilt.EntryPoint
@InstallIn(dagger.hilt.components.SingletonComponent.class)
public abstract interface AppComponent {
   /**
    * Dagger resolves each accessor by its return type, not its method name, so this returns the
    * ShortComposer binding; the same holds for every getter below.
    */
   @NotNull
   public abstract ShortComposer getDatabaseHelper();

   @NotNull
   public abstract BookInterceptor getSyncManager();

   @NotNull
   public abstract ShortChapterPriceManager getShortsDataManager();

   @NotNull
   public abstract ShortManager getShortsStateManager();

   @NotNull
   public abstract BehaviorCustomManager getBehaviorCustomManager();

   @NotNull
   public abstract WebViewPreloader getWebViewPreloader();

   @NotNull
   public abstract ShortMemberProductsManager getShortMemberProductsManager();

   @NotNull
   public abstract BehaviorLocalManager getBehaviorLocalManager();

   @NotNull
   public abstract BehaviorOnlineManager getBehaviorOnlineManager();
}
