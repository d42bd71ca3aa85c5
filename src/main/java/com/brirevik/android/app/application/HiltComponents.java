/*
 * Builds the app's injection tree from one root component and seven subcomponents, each tied to a
 * lifetime by its scope annotation. SingletonC parents ActivityRetainedC and ServiceC,
 * ActivityRetainedC parents ActivityC and ViewModelC, ActivityC parents FragmentC and ViewC, and
 * FragmentC parents ViewWithFragmentC. A parent knows a child only through a builder module in its
 * modules list, which binds the child's Builder to the matching Hilt builder type. Hilt's
 * component managers reach those builders by casting the parent to the entry-point interfaces it
 * implements, so a child can be built only once its parent exists. Bindings in a parent are
 * visible to every component below it.
 */
package com.brirevik.android.app.application;

import dagger.hilt.android.components.ViewComponent;

import dagger.hilt.android.components.ViewModelComponent;

import com.brirevik.android.app.ui.page.audio.dialog.ShortAudioRecommendFragmentComponent;
import com.brirevik.android.app.ui.page.audio.dialog.ShortAudioDirFragmentComponent;
import com.brirevik.android.app.ui.page.audio.ShortAudioBookActivityComponent;
import com.brirevik.android.app.ui.page.audio.ShortAudioServiceComponent;
import com.brirevik.android.app.ui.page.audio.AudioBookServiceComponent;
import com.brirevik.android.app.ui.page.audio.AudioBookViewModelModule;
import com.brirevik.android.app.ui.page.audio.ShortAudioViewModelModule;
import com.brirevik.android.app.ui.page.book.widget.ChapterUnlockInjector;
import com.brirevik.android.app.ui.page.book.widget.ChapterUnlockNewInjector;
import com.brirevik.android.app.ui.page.bookshelf.BookshelfFragmentComponent;
import com.brirevik.android.app.ui.page.bookshelf.ViewedHistoryViewModelModule;
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailViewModelModule;
import com.brirevik.android.app.ui.page.main.MainActivityComponent;
import com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedFragmentInjector;
import com.brirevik.android.app.ui.page.me.inbox.InboxViewModelModules;
import com.brirevik.android.app.ui.page.scene.ChapterEndActivityComponent;
import com.brirevik.android.app.ui.page.shorts.ShortTabFragmentComponent;
import com.brirevik.android.app.ui.page.shorts.widget.menu.ShortSecondMenuShortInjector;
import com.brirevik.android.app.ui.page.taskcenter.VipCenterFragmentComponent;
import com.brirevik.android.app.ui.page.taskcenter.TaskCenterFragmentComponent;
import com.brirevik.android.app.ui.page.taskcenter.TaskCenterViewModelModule;
import com.brirevik.android.app.ui.page.taskcenter.TaskFragmentComponent;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.migration.DisableInstallInCheck;

import javax.inject.Singleton;

import app.reader.chapter2.ShortVerticalViewComponent;

/**
 * Dagger component and subcomponent definitions of the app's Hilt component hierarchy,
 * with the modules that bind each subcomponent builder.
 */
public final class HiltComponents {
    @Subcomponent
    @ViewScoped
    public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
        /**
         * Hilt code requests ViewWithFragmentComponentBuilder, and this interface is the concrete
         * type ViewWithFragmentCBuilderModule binds to it, so its supertype must stay as declared.
         */
        @Subcomponent.Builder
        public interface Builder extends ViewWithFragmentComponentBuilder {}
    }

    @Subcomponent(modules = ViewWithFragmentCBuilderModule.class)
    @FragmentScoped
    public abstract static class FragmentC implements ShortAudioDirFragmentComponent,
            ShortAudioRecommendFragmentComponent,
            com.brirevik.android.app.ui.page.book.fragment.OfflineDownloadBottomSheetInjector,
            BookshelfFragmentComponent,
            com.brirevik.android.app.ui.page.bookshelf.BookListShelfFragmentComponent,
            com.brirevik.android.app.ui.page.bookstore.BookstoreFragmentInjector,
            com.brirevik.android.app.ui.page.bookstore.TopTabFragmentInjector,
            com.brirevik.android.app.ui.page.bookstore.more.MoreNodeStyleFiveFragmentComponent,
            com.brirevik.android.app.ui.page.comment.CommentDetailFragmentSubcomponent,
            com.brirevik.android.app.ui.page.comment.CommentListFragmentSubcomponent,
            com.brirevik.android.app.ui.page.genres.GenresFragment_GeneratedInjector,
            com.brirevik.android.app.ui.page.me.MeFragmentComponent,
            com.brirevik.android.app.ui.page.me.coinsandbonus.ConsumedFragmentInjector, ReceivedFragmentInjector,
            com.brirevik.android.app.ui.page.me.inbox.ActivityMessagesComponent,
            com.brirevik.android.app.ui.page.me.inbox.InteractiveMessagesComponent,
            com.brirevik.android.app.ui.page.rank.RankFragmentComponent, ShortTabFragmentComponent,
            com.brirevik.android.app.ui.page.shorts.widget.dialog.ShortDirFragmentInjector,
            TaskCenterFragmentComponent, TaskFragmentComponent, VipCenterFragmentComponent, FragmentComponent,
            dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
            ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
        // FragmentCBuilderModule binds this to FragmentComponentBuilder, the type fragment-side
        // Hilt code requests to start a new FragmentC.
        @Subcomponent.Builder
        public interface Builder extends FragmentComponentBuilder {}
    }

    /**
     * Serves views attached straight to an activity: its parent is ActivityC through
     * ViewCBuilderModule, so it sees activity and singleton bindings but no fragment ones. With no
     * modules of its own, its inputs come from ancestors' modules or from types with injectable
     * constructors. A view type's inject method is implemented here only if its injector interface
     * appears in this list.
     */
    @Subcomponent
    @ViewScoped
    public abstract static class ViewC implements com.brirevik.android.app.ui.page.book.view.BookHeaderViewInjector,
            com.brirevik.android.app.ui.page.book.view.BookViewInjector, calnotro.ADLayerInjector,
            calnotro.ContentLayerInjector, calnotro.UiLayerInjector,
            element.AdElementInjector, element.BubblesElementInjector, element.ChapterEndElementInjector,
            element.CommentElementInjector, app.book.inject.BookItemViewSubcomponent,
            app.book.inject.BookVerticalViewSubcomponent,
            com.brirevik.android.app.ui.page.book.widget.BookImageInjector,
            com.brirevik.android.app.ui.page.book.widget.ChapterLockInjector, ChapterUnlockNewInjector,
            ChapterUnlockInjector, com.brirevik.android.app.ui.page.book.widget.DrawLineInjector,
            com.brirevik.android.app.ui.page.book.widget.menu.FirstMenuSubcomponent,
            com.brirevik.android.app.ui.page.book.widget.menu.SecondMenuSubcomponent,
            layerinjection.ShortContentLayerComponent, layerinjection.ShortUiLayerComponent,
            app.shorts.inject.ShortHeaderViewInjector, app.reader.chapter2.ShortItemViewComponent,
            ShortVerticalViewComponent, app.shorts.inject.ShortViewInjector,
            com.brirevik.android.app.ui.page.shorts.widget.menu.ShortFirstMenuInjector,
            ShortSecondMenuShortInjector,
            com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskViewInjector, ViewComponent, GeneratedComponent {
        /**
         * ViewCBuilderModule binds this to ViewComponentBuilder, the type that
         * ViewComponentBuilderEntryPoint on ActivityC hands to view code.
         */
        @Subcomponent.Builder
        public interface Builder extends ViewComponentBuilder {}
    }

    @Subcomponent(modules = {
            com.brirevik.android.app.ui.page.me.about.AboutUsViewModelModule.AboutUsViewModelEnabledModule.class,
            com.brirevik.android.app.ui.page.me.inbox.ActivityMessagesViewModelModules.KeyModule.class,
            AudioBookViewModelModule.AudioBookViewModelKeySetModule.class,
            BookDetailViewModelModule.BookDetailViewModelKeySetModule.class,
            com.brirevik.android.app.ui.page.book.viewmodel.BookViewModelHiltModule.BookViewModelEnabledModule.class,
            com.brirevik.android.app.ui.page.bookshelf.BookshelfViewModelModule.BookshelfViewModelProvidesModule.class,
            com.brirevik.android.app.ui.page.bookstore.viewmodel.BookstoreViewModelModule.BookstoreViewModelKeySetModule.class,
            com.brirevik.android.app.ui.page.me.coinsandbonus.CoinsAndBonusDetailsViewModelModule.CoinsAndBonusDetailsViewModelEnabledModule.class,
            com.brirevik.android.app.ui.page.comment.viewmodel.CommentViewModelModule.KeySetModule.class,
            com.brirevik.android.app.ui.page.me.coinsandbonus.ConsumedViewModelModule.ConsumedViewModelEnabledModule.class,
            app.debug.di.DebugViewModelModule.KeySetEnabledModule.class,
            com.brirevik.android.app.ui.page.me.download.DownladsViewModelModule.DownladsViewModelKeySetModule.class,
            com.brirevik.android.app.ui.page.bookshelf.editlist.EditBookshelfListViewModelModule.KeySetModule.class,
            com.brirevik.android.app.ui.page.account.GenerateAccountViewModelModule.ViewModelKeySetModule.class,
            com.brirevik.android.app.ui.page.web.viewmodel.H5ViewModelModule.ViewModelKeySetModule.class,
            dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
            app.splash.di.HotStartSplashViewModelModule.HotStartSplashEnabledModule.class,
            InboxViewModelModules.KeyModule.class,
            com.brirevik.android.app.ui.page.me.inbox.InteractiveMessagesViewModelModule.InteractiveMessagesViewModelKeySetModule.class,
            com.brirevik.android.app.ui.page.login.LoginViewModelHiltModule.ViewModelKeySetModule.class,
            com.brirevik.android.app.ui.page.main.viewmodel.MainViewModelModule.MainViewModelEnabledModule.class,
            com.brirevik.android.app.ui.page.me.MeViewModelModule.MeViewModelEnabledModule.class,
            com.brirevik.android.app.ui.page.bookstore.more.MoreNodeStyleFiveViewModelModule.MoreNodeStyleFiveKeySetModule.class,
            com.brirevik.android.app.ui.page.me.mywallet.MyWalletViewModelModules.KeyModule.class,
            com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListStyleFiveViewModelModule.NodeMoreListStyleFiveViewModelEnabledModule.class,
            com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListViewModelModule.NodeMoreListViewModelEnabledModule.class,
            com.brirevik.android.app.ui.page.bookstore.more.NodeStyleSevenLabelViewModelModule.NodeStyleSevenLabelKeySetModule.class,
            com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadViewModelHiltModule.OfflineDownloadViewModelEnabledModule.class,
            com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedInfoViewModelModule.ReceivedInfoViewModelKeySetModule.class,
            com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedViewModelModule.ReceivedViewModelEnabledModule.class,
            com.brirevik.android.app.ui.page.me.rechargerecord.RechargeRecordViewModelModule.RechargeRecordKeySetModule.class,
            com.brirevik.android.app.ui.page.scene.viewmodel.SceneViewModelHiltModule.KeySetModule.class,
            com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListViewModelModule.SearchLabelListViewModelEnabledModule.class,
            com.brirevik.android.app.ui.page.bookstore.search.SearchViewModelModule.SearchViewModelEnabledModule.class,
            com.brirevik.android.app.ui.page.me.language.SelectLanguageViewModelModules.KeyModule.class,
            com.brirevik.android.app.ui.page.me.setting.SettingViewModelModule.SettingKeySetModule.class,
            com.brirevik.android.app.ui.page.audio.viewmodel.ShortAudioSceneViewModelModule.ViewModelFlagModule.class,
            ShortAudioViewModelModule.ShortAudioViewModelKeySetModule.class,
            com.brirevik.android.app.ui.page.shorts.viewmodel.ShortDirViewModelHiltModules.ShortDirViewModelInstallModule.class,
            com.brirevik.android.app.ui.page.shorts.viewmodel.ShortSceneViewModelHiltModules.ShortSceneViewModelInstallModule.class,
            com.brirevik.android.app.ui.page.shorts.viewmodel.ShortTabViewModelHiltModules.ShortTabViewModelInstallModule.class,
            com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModelHiltModules.ShortViewModelInstallModule.class,
            app.splash.di.SplashViewModelModule.SplashEnabledModule.class,
            TaskCenterViewModelModule.TaskCenterViewModelKeySetModule.class,
            com.brirevik.android.app.ui.page.me.teenmode.TeenModeViewModelModule.TeenModeEnabledModule.class,
            com.brirevik.android.app.ui.page.bookstore.viewmodel.TopTabViewModelModule.TopTabViewModelKeySetModule.class,
            com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedBookViewModelModule.EnabledModule.class,
            com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedChapterViewModelModule.EnabledModule.class,
            ViewedHistoryViewModelModule.ViewedHistoryViewModelProvidesModule.class})
    @ViewModelScoped
    public abstract static class ViewModelC implements ViewModelComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
        // ViewModelCBuilderModule binds this to ViewModelComponentBuilder, which
        // HiltViewModelFactory uses to start a fresh ViewModelC for each view model it creates.
        @Subcomponent.Builder
        public interface Builder extends ViewModelComponentBuilder {}
    }

    @Subcomponent(modules = {HiltWrapper_ActivityModule.class,
            dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_RetainedActivityModule.class,
            FragmentCBuilderModule.class, ViewCBuilderModule.class})
    @ActivityScoped
    public abstract static class ActivityC implements
            com.brirevik.android.app.ui.page.account.GenerateAccountActivityComponent,
            com.brirevik.android.app.ui.page.audio.AudioBookActivityComponent, ShortAudioBookActivityComponent,
            com.brirevik.android.app.ui.page.book.BookActivitySubcomponent,
            com.brirevik.android.app.ui.page.book.ChapterListActivitySubcomponent,
            com.brirevik.android.app.ui.page.bookshelf.editlist.EditBookshelfListActivityInjector,
            com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivityComponent,
            com.brirevik.android.app.ui.page.bookstore.label.NodeStyleSevenLabelActivityComponent,
            com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListStyleFiveActivityComponent,
            com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListActivityComponent,
            com.brirevik.android.app.ui.page.bookstore.search.SearchActivityComponent,
            com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListActivityComponent,
            com.brirevik.android.app.ui.page.comment.CommentDetailActivitySubcomponent,
            com.brirevik.android.app.ui.page.comment.CommentListActivitySubcomponent,
            com.brirevik.android.app.ui.page.genres.GenresActivity_GeneratedInjector,
            com.brirevik.android.app.ui.page.login.LoginActivityComponent, MainActivityComponent,
            com.brirevik.android.app.ui.page.me.about.AboutUsActivityComponent,
            com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedBookActivityInjector,
            com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedChapterActivityInjector,
            com.brirevik.android.app.ui.page.me.coinsandbonus.CoinsAndBonusDetailsActivityInjector,
            com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedInfoActivityInjector,
            com.brirevik.android.app.ui.page.me.download.DownladsActivityComponent,
            com.brirevik.android.app.ui.page.me.inbox.InboxActivitySubcomponent,
            com.brirevik.android.app.ui.page.me.mywallet.MyWalletActivitySubcomponent,
            com.brirevik.android.app.ui.page.me.rechargerecord.RechargeRecordActivityInjector,
            com.brirevik.android.app.ui.page.me.setting.SettingActivityInjector,
            com.brirevik.android.app.ui.page.rank.RankActivityComponent,
            com.brirevik.android.app.ui.page.scene.BookExitActivityComponent, ChapterEndActivityComponent,
            com.brirevik.android.app.ui.page.shorts.ShortActivityComponent,
            com.brirevik.android.app.ui.page.splash.HotStartSplashActivityInjector,
            com.brirevik.android.app.ui.page.splash.SplashActivityInjector,
            com.brirevik.android.app.ui.page.taskcenter.TaskCenterActivityComponent,
            com.brirevik.android.app.ui.page.web.H5ActivityInjector,
            com.brirevik.android.app.ui.page.web.H5PayActivityInjector, ActivityComponent,
            dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
            dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
            dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
        // ActivityCBuilderModule binds this to ActivityComponentBuilder, and ActivityRetainedC
        // hands it out through ActivityComponentBuilderEntryPoint, so an activity component needs
        // its retained parent first.
        @Subcomponent.Builder
        public interface Builder extends ActivityComponentBuilder {}
    }

    @Subcomponent(modules = {
            com.brirevik.android.app.ui.page.me.about.AboutUsViewModelModule.AboutUsViewModelBindsModule.class,
            com.brirevik.android.app.ui.page.me.inbox.ActivityMessagesViewModelModules.BindModule.class,
            AudioBookViewModelModule.AudioBookViewModelBindsModule.class,
            BookDetailViewModelModule.BookDetailViewModelBindingModule.class,
            com.brirevik.android.app.ui.page.book.viewmodel.BookViewModelHiltModule.BookViewModelBindModule.class,
            com.brirevik.android.app.ui.page.bookshelf.BookshelfViewModelModule.BookshelfViewModelBindsModule.class,
            com.brirevik.android.app.ui.page.bookstore.viewmodel.BookstoreViewModelModule.BookstoreViewModelBindingModule.class,
            com.brirevik.android.app.ui.page.me.coinsandbonus.CoinsAndBonusDetailsViewModelModule.CoinsAndBonusDetailsViewModelBindsModule.class,
            com.brirevik.android.app.ui.page.comment.viewmodel.CommentViewModelModule.ViewModelBindingModule.class,
            com.brirevik.android.app.ui.page.me.coinsandbonus.ConsumedViewModelModule.ConsumedViewModelBindsModule.class,
            app.debug.di.DebugViewModelModule.ViewModelBindingModule.class,
            com.brirevik.android.app.ui.page.me.download.DownladsViewModelModule.DownladsViewModelBindsModule.class,
            com.brirevik.android.app.ui.page.bookshelf.editlist.EditBookshelfListViewModelModule.ViewModelBindingModule.class,
            com.brirevik.android.app.ui.page.account.GenerateAccountViewModelModule.ViewModelBindingModule.class,
            com.brirevik.android.app.ui.page.web.viewmodel.H5ViewModelModule.ViewModelBindingModule.class,
            dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
            dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule.class,
            app.splash.di.HotStartSplashViewModelModule.HotStartSplashViewModelBinding.class,
            InboxViewModelModules.BindModule.class,
            com.brirevik.android.app.ui.page.me.inbox.InteractiveMessagesViewModelModule.InteractiveMessagesViewModelBindsModule.class,
            com.brirevik.android.app.ui.page.login.LoginViewModelHiltModule.ViewModelBindsModule.class,
            com.brirevik.android.app.ui.page.main.viewmodel.MainViewModelModule.MainViewModelBindsModule.class,
            com.brirevik.android.app.ui.page.me.MeViewModelModule.MeViewModelBindsModule.class,
            com.brirevik.android.app.ui.page.bookstore.more.MoreNodeStyleFiveViewModelModule.MoreNodeStyleFiveBindingModule.class,
            ActivityCBuilderModule.class, ViewModelCBuilderModule.class,
            com.brirevik.android.app.ui.page.me.mywallet.MyWalletViewModelModules.BindModule.class,
            com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListStyleFiveViewModelModule.NodeMoreListStyleFiveViewModelBindingModule.class,
            com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListViewModelModule.NodeMoreListViewModelBindingModule.class,
            com.brirevik.android.app.ui.page.bookstore.more.NodeStyleSevenLabelViewModelModule.NodeStyleSevenLabelBindingModule.class,
            com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadViewModelHiltModule.OfflineDownloadViewModelBindModule.class,
            com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedInfoViewModelModule.ReceivedInfoViewModelBindsModule.class,
            com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedViewModelModule.ReceivedViewModelBindsModule.class,
            com.brirevik.android.app.ui.page.me.rechargerecord.RechargeRecordViewModelModule.RechargeRecordBindingModule.class,
            com.brirevik.android.app.ui.page.scene.viewmodel.SceneViewModelHiltModule.BindsModule.class,
            com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListViewModelModule.SearchLabelListViewModelBindingModule.class,
            com.brirevik.android.app.ui.page.bookstore.search.SearchViewModelModule.SearchViewModelBindingModule.class,
            com.brirevik.android.app.ui.page.me.language.SelectLanguageViewModelModules.BindModule.class,
            com.brirevik.android.app.ui.page.me.setting.SettingViewModelModule.SettingBindingModule.class,
            com.brirevik.android.app.ui.page.audio.viewmodel.ShortAudioSceneViewModelModule.ViewModelBindingModule.class,
            ShortAudioViewModelModule.ShortAudioViewModelBindsModule.class,
            com.brirevik.android.app.ui.page.shorts.viewmodel.ShortDirViewModelHiltModules.ShortDirViewModelBindingModule.class,
            com.brirevik.android.app.ui.page.shorts.viewmodel.ShortSceneViewModelHiltModules.ShortSceneViewModelBindingModule.class,
            com.brirevik.android.app.ui.page.shorts.viewmodel.ShortTabViewModelHiltModules.ShortTabViewModelBindingModule.class,
            com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModelHiltModules.ShortViewModelBindingModule.class,
            app.splash.di.SplashViewModelModule.SplashViewModelBinding.class,
            TaskCenterViewModelModule.TaskCenterViewModelBindsModule.class,
            com.brirevik.android.app.ui.page.me.teenmode.TeenModeViewModelModule.TeenModeBindingModule.class,
            com.brirevik.android.app.ui.page.bookstore.viewmodel.TopTabViewModelModule.TopTabViewModelBindingModule.class,
            com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedBookViewModelModule.BindingModule.class,
            com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedChapterViewModelModule.BindingModule.class,
            ViewedHistoryViewModelModule.ViewedHistoryViewModelBindsModule.class})
    @ActivityRetainedScoped
    public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
            dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
            GeneratedComponent {
        // ActivityRetainedCBuilderModule on SingletonC binds this, and SingletonC exposes it
        // through ActivityRetainedComponentBuilderEntryPoint.
        @Subcomponent.Builder
        public interface Builder extends ActivityRetainedComponentBuilder {}
    }

    @Subcomponent
    @ServiceScoped
    public abstract static class ServiceC implements AudioBookServiceComponent, ShortAudioServiceComponent,
            ServiceComponent, GeneratedComponent {
        /**
         * ServiceCBuilderModule binds this to ServiceComponentBuilder, which is reached through
         * ServiceComponentBuilderEntryPoint on SingletonC.
         */
        @Subcomponent.Builder
        public interface Builder extends ServiceComponentBuilder {}
    }

    @Component(modules = {ApplicationContextModule.class, app.di.DatabaseModule.class,
            com.brirevik.android.app.ui.page.audio.AudioModule.class,
            HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class, ActivityRetainedCBuilderModule.class,
            ServiceCBuilderModule.class})
    @Singleton
    public abstract static class SingletonC implements MyAppInjector, app.component.AppComponent,
            app.component.CacheDaoProvider, app.component.DaoProvider, app.di.AppComponent,
            app.di.AudioStateManagerEntryPoint, app.di.ChapterOperationEntryPoint,
            app.di.component.BookManagerAccessor, app.di.component.BookPageComponent,
            app.di.component.ChapterServiceAccessor, app.di.component.ReaderServiceAccessor,
            app.audio.di.AudioComponent, app.audio.di.ShortAudioComponent,
            FragmentGetContextFix.FragmentGetContextFixEntryPoint,
            dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
            dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
            SingletonComponent, GeneratedComponent {}

    @Module(subcomponents = ViewWithFragmentC.class)
    @DisableInstallInCheck
    public interface ViewWithFragmentCBuilderModule {
        @Binds
        ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
    }

    /**
     * Listed only by ActivityC, which makes FragmentC that component's child. Moving it to another
     * component would change which bindings fragments can see.
     */
    @Module(subcomponents = FragmentC.class)
    @DisableInstallInCheck
    public interface FragmentCBuilderModule {
        /**
         * A request for FragmentComponentBuilder resolves to FragmentC.Builder, which
         * FragmentComponentBuilderEntryPoint on ActivityC then returns.
         */
        @Binds
        FragmentComponentBuilder bind(FragmentC.Builder builder);
    }

    /**
     * Listed only by ActivityC, so ViewC hangs under the activity rather than under any fragment.
     */
    @Module(subcomponents = ViewC.class)
    @DisableInstallInCheck
    public interface ViewCBuilderModule {
        /**
         * Maps ViewComponentBuilder onto ViewC.Builder; ViewComponentBuilderEntryPoint on
         * ActivityC returns this binding to view code.
         */
        @Binds
        ViewComponentBuilder bind(ViewC.Builder builder);
    }

    /**
     * Listed only by ActivityRetainedC, which is why ViewModelC sees retained and singleton
     * bindings but not activity ones.
     */
    @Module(subcomponents = ViewModelC.class)
    @DisableInstallInCheck
    public interface ViewModelCBuilderModule {
        /**
         * Maps ViewModelComponentBuilder onto ViewModelC.Builder, which HiltViewModelFactory uses
         * for each new view model.
         */
        @Binds
        ViewModelComponentBuilder bind(ViewModelC.Builder builder);
    }

    /**
     * Listed only by ActivityRetainedC, so every ActivityC is created beneath a retained
     * component.
     */
    @Module(subcomponents = ActivityC.class)
    @DisableInstallInCheck
    public interface ActivityCBuilderModule {
        /**
         * Maps ActivityComponentBuilder onto ActivityC.Builder, returned through
         * ActivityComponentBuilderEntryPoint on ActivityRetainedC.
         */
        @Binds
        ActivityComponentBuilder bind(ActivityC.Builder builder);
    }

    /**
     * Listed only by SingletonC, making ActivityRetainedC a direct child of the root.
     */
    @Module(subcomponents = ActivityRetainedC.class)
    @DisableInstallInCheck
    public interface ActivityRetainedCBuilderModule {
        /**
         * Maps ActivityRetainedComponentBuilder onto ActivityRetainedC.Builder, reached through
         * the matching entry point on SingletonC.
         */
        @Binds
        ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
    }

    /**
     * Listed only by SingletonC, so services sit directly under the root, apart from the activity
     * branch.
     */
    @Module(subcomponents = ServiceC.class)
    @DisableInstallInCheck
    public interface ServiceCBuilderModule {
        /**
         * Maps ServiceComponentBuilder onto ServiceC.Builder, which
         * ServiceComponentBuilderEntryPoint on SingletonC returns.
         */
        @Binds
        ServiceComponentBuilder bind(ServiceC.Builder builder);
    }
}
