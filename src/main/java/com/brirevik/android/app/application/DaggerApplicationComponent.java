/*
 * Builds and holds the app's dependency graph. A singleton component owns the app-wide managers,
 * the database and DAOs, and the layout composers. Nested child components for retained activity
 * state, activities, fragments, views, ViewModels and services keep direct references to their
 * parents and read those fields. Each component comes from a builder whose setters reject null and
 * whose build() checks that every required value was set. Scoped bindings are DoubleCheck-wrapped
 * SwitchingProviders that pick a construction by integer id and cache the first result for the
 * life of their component, while plain methods build a new object on every call. Nothing is built
 * until requested, so the first get() of an object such as BookManager also builds the singletons
 * it depends on.
 */
package com.brirevik.android.app.application;

import android.app.Activity;
import android.app.Service;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import app.book.advert.PageComposer;
import com.brirevik.android.app.application.receive.MainReceiverObserver;
import com.brirevik.android.app.component.behavior.BehaviorCustomManager;
import com.brirevik.android.app.component.behavior.BehaviorCustomManager_Factory;
import com.brirevik.android.app.component.behavior.BehaviorCustomManager_MembersInjector;
import com.brirevik.android.app.component.behavior.BehaviorLocalManager;
import com.brirevik.android.app.component.behavior.BehaviorLocalManager_Factory;
import com.brirevik.android.app.component.behavior.BehaviorLocalManager_MembersInjector;
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager;
import com.brirevik.android.app.data.room.AppDatabase;
import com.brirevik.android.app.data.room.dao.AutoUnlockDao;
import com.brirevik.android.app.data.room.dao.BookDao;
import com.brirevik.android.app.data.room.dao.ChapterDao;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.data.room.repository.ChapterRepository;
import com.brirevik.android.app.ui.page.account.GenerateAccountActivity;
import com.brirevik.android.app.ui.page.account.GenerateAccountViewModel;
import com.brirevik.android.app.ui.page.audio.AudioBookActivity;
import com.brirevik.android.app.ui.page.audio.AudioBookService;
import com.brirevik.android.app.ui.page.audio.AudioBookServiceMembersInjector;
import com.brirevik.android.app.ui.page.audio.AudioBookViewModel;
import com.brirevik.android.app.ui.page.audio.AudioBookPlayer;
import com.brirevik.android.app.ui.page.audio.ShortAudioBookActivity;
import com.brirevik.android.app.ui.page.audio.ShortAudioBookActivityMembersInjector;
import com.brirevik.android.app.ui.page.audio.ShortAudioService;
import com.brirevik.android.app.ui.page.audio.ShortAudioServiceMembersInjector;
import com.brirevik.android.app.ui.page.audio.ShortAudioViewModel;
import com.brirevik.android.app.ui.page.audio.dialog.ShortAudioDirFragment;
import com.brirevik.android.app.ui.page.audio.dialog.ShortAudioRecommendFragment;
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager;
import com.brirevik.android.app.ui.page.audio.manager.AudioSplitTimeManager;
import com.brirevik.android.app.ui.page.audio.manager.ChapterPriceManager;
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager;
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioManagerMembersInjector;
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioSplitTimeManager;
import com.brirevik.android.app.ui.page.audio.viewmodel.ShortAudioSceneViewModel;
import com.brirevik.android.app.ui.page.book.BookActivity;
import com.brirevik.android.app.ui.page.book.BookActivityDelegate;
import com.brirevik.android.app.ui.page.book.ChapterListActivity;
import com.brirevik.android.app.ui.page.book.ChapterListActivityMembersInjector;
import com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager;
import com.brirevik.android.app.ui.page.book.core.advert.viewmodel.ReaderAdvertViewModel;
import com.brirevik.android.app.ui.page.book.fragment.OfflineDownloadBottomSheet;
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager;
import com.brirevik.android.app.ui.page.book.manager.BookCommentManager;
import com.brirevik.android.app.ui.page.book.manager.BookDirManager;
import com.brirevik.android.app.ui.page.book.manager.BookManager;
import com.brirevik.android.app.ui.page.book.manager.DrawLineManager;
import com.brirevik.android.app.ui.page.book.manager.ReadingSplitTimeManager;
import com.brirevik.android.app.ui.page.book.manager.RewardAdvertManager;
import com.brirevik.android.app.ui.page.book.manager.ScreenOnManager;
import com.brirevik.android.app.ui.page.book.view.BookHeaderView;
import com.brirevik.android.app.ui.page.book.view.BookView;
import com.brirevik.android.app.ui.page.book.view.element.AdElement;
import com.brirevik.android.app.ui.page.book.view.element.BubblesElement;
import com.brirevik.android.app.ui.page.book.view.element.ChapterEndElement;
import com.brirevik.android.app.ui.page.book.view.element.CommentElement;
import com.brirevik.android.app.ui.page.book.view.layer.ADLayer;
import com.brirevik.android.app.ui.page.book.view.layer.ContentLayer;
import com.brirevik.android.app.ui.page.book.view.layer.UiLayer;
import com.brirevik.android.app.ui.page.book.view.vertical.BookItemView;
import com.brirevik.android.app.ui.page.book.view.vertical.BookVerticalView;
import com.brirevik.android.app.ui.page.book.viewmodel.BookViewModel;
import com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadViewModel;
import com.brirevik.android.app.ui.page.book.widget.BookImageView;
import com.brirevik.android.app.ui.page.book.widget.ChapterLockView;
import com.brirevik.android.app.ui.page.book.widget.ChapterUnlockNewView;
import com.brirevik.android.app.ui.page.book.widget.ChapterUnlockView;
import com.brirevik.android.app.ui.page.book.widget.DrawLineView;
import com.brirevik.android.app.ui.page.book.widget.menu.FirstMenu;
import com.brirevik.android.app.ui.page.book.widget.menu.SecondMenu;
import com.brirevik.android.app.ui.page.book.widget.menu.SecondMenuMembersInjector;
import com.brirevik.android.app.ui.page.book.work.ReaderWorker;
import com.brirevik.android.app.ui.page.bookshelf.BookshelfFragment;
import com.brirevik.android.app.ui.page.bookshelf.BookshelfViewModel;
import com.brirevik.android.app.ui.page.bookshelf.ViewedHistoryViewModel;
import com.brirevik.android.app.ui.page.bookshelf.editlist.EditBookshelfListActivity;
import com.brirevik.android.app.ui.page.bookshelf.editlist.EditBookshelfListViewModel;
import com.brirevik.android.app.ui.page.bookstore.BookstoreFragment;
import com.brirevik.android.app.ui.page.bookstore.TopTabFragment;
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity;
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailViewModel;
import com.brirevik.android.app.ui.page.bookstore.label.NodeStyleSevenLabelActivity;
import com.brirevik.android.app.ui.page.bookstore.more.MoreNodeStyleFiveFragment;
import com.brirevik.android.app.ui.page.bookstore.more.MoreNodeStyleFiveViewModel;
import com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListActivity;
import com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListStyleFiveActivity;
import com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListStyleFiveViewModel;
import com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListViewModel;
import com.brirevik.android.app.ui.page.bookstore.more.NodeStyleSevenLabelViewModel;
import com.brirevik.android.app.ui.page.bookstore.search.SearchActivity;
import com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListActivity;
import com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListViewModel;
import com.brirevik.android.app.ui.page.bookstore.search.SearchViewModel;
import com.brirevik.android.app.ui.page.bookstore.viewmodel.BookstoreViewModel;
import com.brirevik.android.app.ui.page.bookstore.viewmodel.TopTabViewModel;
import com.brirevik.android.app.ui.page.comment.CommentDetailActivity;
import com.brirevik.android.app.ui.page.comment.CommentDetailFragment;
import com.brirevik.android.app.ui.page.comment.CommentListActivity;
import com.brirevik.android.app.ui.page.comment.CommentListFragment;
import com.brirevik.android.app.ui.page.comment.viewmodel.CommentViewModel;
import com.brirevik.android.app.ui.page.debug.viewmodel.DebugViewModel;
import com.brirevik.android.app.ui.page.download.OfflineDownloadManager;
import com.brirevik.android.app.ui.page.genres.GenresActivity;
import com.brirevik.android.app.ui.page.genres.GenresFragment;
import com.brirevik.android.app.ui.page.login.LoginActivity;
import com.brirevik.android.app.ui.page.login.LoginViewModel;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.brirevik.android.app.ui.page.main.MainActivityDelegate;
import com.brirevik.android.app.ui.page.main.viewmodel.MainViewModel;
import com.brirevik.android.app.ui.page.me.MeFragment;
import com.brirevik.android.app.ui.page.me.MeViewModel;
import com.brirevik.android.app.ui.page.me.about.AboutUsActivity;
import com.brirevik.android.app.ui.page.me.about.AboutUsViewModel;
import com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedBookActivity;
import com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedBookViewModel;
import com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedChapterActivity;
import com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedChapterViewModel;
import com.brirevik.android.app.ui.page.me.coinsandbonus.CoinsAndBonusDetailsActivity;
import com.brirevik.android.app.ui.page.me.coinsandbonus.CoinsAndBonusDetailsViewModel;
import com.brirevik.android.app.ui.page.me.coinsandbonus.ConsumedFragment;
import com.brirevik.android.app.ui.page.me.coinsandbonus.ConsumedViewModel;
import com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedFragment;
import com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedInfoActivity;
import com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedInfoViewModel;
import com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedViewModel;
import com.brirevik.android.app.ui.page.me.download.DownladsActivity;
import com.brirevik.android.app.ui.page.me.download.DownladsViewModel;
import com.brirevik.android.app.ui.page.me.inbox.ActivityMessagesFragment;
import com.brirevik.android.app.ui.page.me.inbox.ActivityMessagesViewModel;
import com.brirevik.android.app.ui.page.me.inbox.InboxActivity;
import com.brirevik.android.app.ui.page.me.inbox.InboxViewModel;
import com.brirevik.android.app.ui.page.me.inbox.InteractiveMessagesFragment;
import com.brirevik.android.app.ui.page.me.inbox.InteractiveMessagesViewModel;
import com.brirevik.android.app.ui.page.me.language.SelectLanguageViewModel;
import com.brirevik.android.app.ui.page.me.mywallet.MyWalletActivity;
import com.brirevik.android.app.ui.page.me.mywallet.MyWalletViewModel;
import com.brirevik.android.app.ui.page.me.rechargerecord.RechargeRecordActivity;
import com.brirevik.android.app.ui.page.me.rechargerecord.RechargeRecordViewModel;
import com.brirevik.android.app.ui.page.me.setting.SettingActivity;
import com.brirevik.android.app.ui.page.me.setting.SettingViewModel;
import com.brirevik.android.app.ui.page.me.teenmode.TeenModeViewModel;
import com.brirevik.android.app.ui.page.rank.RankActivity;
import com.brirevik.android.app.ui.page.rank.RankFragment;
import com.brirevik.android.app.ui.page.scene.BookExitActivity;
import com.brirevik.android.app.ui.page.scene.ChapterEndActivity;
import com.brirevik.android.app.ui.page.scene.ChapterEndActivity_MembersInjector;
import com.brirevik.android.app.ui.page.scene.viewmodel.SceneViewModel;
import com.brirevik.android.app.ui.page.shorts.ShortActivity;
import com.brirevik.android.app.ui.page.shorts.ShortActivityDelegate;
import com.brirevik.android.app.ui.page.shorts.ShortTabFragment;
import com.brirevik.android.app.ui.page.shorts.manager.ShortBookPreloadManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortDirManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortMemberProductsManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortScreenOnManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortSplitTimeManager;
import com.brirevik.android.app.ui.page.shorts.repository.ShortChapterRepository;
import com.brirevik.android.app.ui.page.shorts.usecase.DownloadChapterUseCase;
import com.brirevik.android.app.ui.page.shorts.usecase.UnlockChapterUseCase;
import com.brirevik.android.app.ui.page.shorts.view.ShortHeaderView;
import com.brirevik.android.app.ui.page.shorts.view.ShortView;
import com.brirevik.android.app.ui.page.shorts.view.layer.ShortContentLayer;
import com.brirevik.android.app.ui.page.shorts.view.layer.ShortUiLayer;
import com.brirevik.android.app.ui.page.shorts.view.vertical.ShortItemView;
import com.brirevik.android.app.ui.page.shorts.view.vertical.ShortVerticalView;
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortDirViewModel;
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortSceneViewModel;
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortTabViewModel;
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel;
import com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskView;
import com.brirevik.android.app.ui.page.shorts.widget.dialog.ShortDirFragment;
import com.brirevik.android.app.ui.page.shorts.widget.menu.ShortFirstMenu;
import com.brirevik.android.app.ui.page.shorts.widget.menu.ShortSecondMenuShort;
import com.brirevik.android.app.ui.page.splash.HotStartSplashActivity;
import com.brirevik.android.app.ui.page.splash.SplashActivity;
import com.brirevik.android.app.ui.page.splash.viewmodel.HotStartSplashViewModel;
import com.brirevik.android.app.ui.page.splash.viewmodel.SplashViewModel;
import com.brirevik.android.app.ui.page.taskcenter.TaskCenterActivity;
import com.brirevik.android.app.ui.page.taskcenter.TaskCenterFragment;
import com.brirevik.android.app.ui.page.taskcenter.TaskCenterViewModel;
import com.brirevik.android.app.ui.page.taskcenter.TaskFragment;
import com.brirevik.android.app.ui.page.taskcenter.VipCenterFragment;
import com.brirevik.android.app.ui.page.web.H5Activity;
import com.brirevik.android.app.ui.page.web.H5PayActivity;
import com.brirevik.android.app.ui.page.web.H5PayActivity_MembersInjector;
import com.brirevik.android.app.ui.page.web.viewmodel.H5ViewModel;
import com.brirevik.android.app.ui.page.widget.WebViewPreloader;

import dagger.internal.Preconditions;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Holds the whole dependency graph as nested component classes, and outside code starts it with
 * builder(). Each child keeps direct final references to its ancestors, so ViewCImpl can read
 * activityCImpl.readerAdvertManager or singletonCImpl.bookManager as plain field access. The
 * class-wide warning suppression also covers the unchecked casts each SwitchingProvider makes when
 * it returns its result as T.
 */
@dagger.internal.DaggerGenerated
@SuppressWarnings("ALL")
public final class DaggerApplicationComponent {
    /**
     * Returns a new empty Builder on every call, and builders share nothing. Building twice gives
     * two independent SingletonCImpl graphs, each with its own AppDatabase, BookManager and other
     * cached singletons. A caller that wants one app-wide graph must build once and keep the
     * result.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the application context module, which build() requires.
     */
    public static final class Builder {
        /**
         * Null until applicationContextModule(...) is called. The field is public, so code that
         * assigns it directly skips the setter's null check, but build() still refuses a null
         * value with IllegalStateException.
         */
        public dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule;

        public Builder() {}

        /**
         * Rejects a null module with NullPointerException at the call instead of at build(). A
         * second call replaces the module set earlier, and returning this lets the call chain
         * straight into build().
         */
        public Builder applicationContextModule(
                dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule) {
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        /**
         * Throws IllegalStateException if applicationContextModule was never set.
         */
        public HiltComponents.SingletonC build() {
            Preconditions.checkBuilderRequirement(applicationContextModule, dagger.hilt.android.internal.modules.ApplicationContextModule.class);
            // The module goes to a new SingletonCImpl, which stores it and installs all 45
            // providers without creating any bound object. Each build() returns a different
            // SingletonCImpl, even when called twice on the same Builder.
            return new SingletonCImpl(applicationContextModule);
        }
    }

    /**
     * Builds one retained component. savedStateHandleHolder() must be called with a non-null SavedStateHandleHolder
     * before build().
     */
    public static final class ActivityRetainedCBuilder implements HiltComponents.ActivityRetainedC.Builder {
        /**
         * The singleton graph that created this builder through retainedComponentBuilder(). Every
         * retained component built here reads its app-wide objects from it.
         */
        public final SingletonCImpl singletonCImpl;

        /**
         * Null until savedStateHandleHolder(...) runs. build() checks it before any component is
         * created.
         */
        public dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;

        /**
         * Only stores the parent. The builder keeps no state besides the holder, so several
         * build() calls give several separate ActivityRetainedCImpl objects under the same
         * singleton graph.
         */
        public ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public ActivityRetainedCBuilder savedStateHandleHolder(
                dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder) {
            // A null holder fails here with NullPointerException. A later call overwrites the
            // earlier holder before build().
            this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
            return this;
        }

        @Override
        public HiltComponents.ActivityRetainedC build() {
            // Throws IllegalStateException when savedStateHandleHolder() was skipped.
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, dagger.hilt.android.internal.managers.SavedStateHandleHolder.class);
            // Each build() creates a new ActivityRetainedCImpl whose lifecycle is cached inside
            // that instance. Two builds from one builder therefore give two separate
            // ActivityRetainedLifecycle objects.
            return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
        }
    }

    /**
     * Builds one ActivityCImpl for one Activity. ActivityRetainedCImpl.activityComponentBuilder()
     * hands it out, so the new component reaches the same retained component and singleton graph
     * as the builder. activity(...) must be called before build(), or build() throws
     * IllegalStateException.
     */
    public static final class ActivityCBuilder implements HiltComponents.ActivityC.Builder {
        public final SingletonCImpl singletonCImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        /**
         * Null until activity(...) is set. This Activity is later passed to BookDirManager,
         * ScreenOnManager, both delegates and the unscoped dialog, guide and split-time managers.
         */
        public Activity activity;

        public ActivityCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ActivityCBuilder activity(Activity activity) {
            // A null activity fails here with NullPointerException. A later call replaces the
            // earlier activity.
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public HiltComponents.ActivityC build() {
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            // Each build() makes a new ActivityCImpl whose 18 DoubleCheck fields start empty.
            // Activity-scoped managers such as BookDirManager and ReaderAdvertManager are
            // therefore created again for the new component on their first get().
            return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
        }
    }

    /**
     * Builds one fragment component under a given activity component. fragment() must be called first.
     */
    public static final class FragmentCBuilder implements HiltComponents.FragmentC.Builder {
        public final SingletonCImpl singletonCImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        /**
         * The three ancestor references pass unchanged to the FragmentCImpl. It needs
         * activityCImpl to answer getHiltInternalFactoryFactory(), and all three to build
         * view-with-fragment components.
         */
        public final ActivityCImpl activityCImpl;

        public Fragment fragment;

        public FragmentCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
            // NullPointerException on a null fragment. Repeated calls keep only the last fragment.
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        @Override
        public HiltComponents.FragmentC build() {
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            // A new FragmentCImpl per build(), linked to the same activity component, retained
            // component and singleton graph as this builder.
            return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
        }
    }

    /**
     * Builds a component for a view hosted inside a fragment.
     * FragmentCImpl.viewWithFragmentComponentBuilder() creates this builder with the fragment
     * component and its three ancestors. view(...) must be called before build().
     */
    public static final class ViewWithFragmentCBuilder implements HiltComponents.ViewWithFragmentC.Builder {
        public final SingletonCImpl singletonCImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public final ActivityCImpl activityCImpl;

        public final FragmentCImpl fragmentCImpl;

        public View view;

        public ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
                FragmentCImpl fragmentCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
        }

        @Override
        public ViewWithFragmentCBuilder view(View view) {
            // Rejects a null view with NullPointerException. build() then checks that a view was
            // set at all.
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public HiltComponents.ViewWithFragmentC build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            // Every ancestor reference is forwarded, so the new component shares the fragment's
            // activity-scoped and singleton objects.
            return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl,
                    fragmentCImpl, view);
        }
    }

    /**
     * Builds a ViewCImpl for a view whose parent component is the activity, not a fragment. Each
     * build() yields a new ViewCImpl and with it a new, empty BookCanvas and ShortCanvas cache.
     */
    public static final class ViewCBuilder implements HiltComponents.ViewC.Builder {
        public final SingletonCImpl singletonCImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public final ActivityCImpl activityCImpl;

        /**
         * Null until view(...) runs. build() throws IllegalStateException if it is still null.
         */
        public View view;

        public ViewCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public ViewCBuilder view(View view) {
            // Null views are rejected here with NullPointerException, and a later call replaces
            // the earlier view.
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public HiltComponents.ViewC build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            // The new ViewCImpl runs initialize() inside its constructor, so both canvas providers
            // exist when it is returned. No canvas is built until a view that needs one is
            // injected.
            return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
        }
    }

    /**
     * Creates a ViewModelCImpl under one retained component. ActivityCImpl hands out new builders
     * from getViewModelComponentBuilder() and inside getHiltInternalFactoryFactory(). Both setters
     * must be called before build(), in either order.
     */
    public static final class ViewModelCBuilder implements HiltComponents.ViewModelC.Builder {
        public final SingletonCImpl singletonCImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        /**
         * Null until savedStateHandle(...). The ViewModels built by the resulting component that
         * take a handle receive this object.
         */
        public SavedStateHandle savedStateHandle;

        /**
         * Required by build() and forwarded to ViewModelCImpl, which passes it to both
         * initialize() and initialize2().
         */
        public dagger.hilt.android.ViewModelLifecycle viewModelLifecycle;

        public ViewModelCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        /**
         * The handle setter and the lifecycle setter both reject null.
         */
        @Override
        public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public ViewModelCBuilder viewModelLifecycle(dagger.hilt.android.ViewModelLifecycle viewModelLifecycle) {
            // A null lifecycle fails here with NullPointerException. A later call replaces the
            // earlier lifecycle.
            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }

        @Override
        public HiltComponents.ViewModelC build() {
            // Throws IllegalStateException if savedStateHandle() was never called.
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            // Throws IllegalStateException if viewModelLifecycle() was never called.
            Preconditions.checkBuilderRequirement(viewModelLifecycle, dagger.hilt.android.ViewModelLifecycle.class);
            // The handle and lifecycle go into a new ViewModelCImpl. Because the handle is stored
            // on that component, every ViewModel it builds that takes a handle sees this same
            // SavedStateHandle object.
            return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
        }
    }

    /**
     * Builds a service component directly under the singleton graph, with no retained or activity
     * component in between. SingletonCImpl.serviceComponentBuilder() supplies it, and service(...)
     * must be called before build().
     */
    public static final class ServiceCBuilder implements HiltComponents.ServiceC.Builder {
        public final SingletonCImpl singletonCImpl;

        /**
         * Null until service(...) runs. build() throws IllegalStateException if it is still null.
         */
        public Service service;

        public ServiceCBuilder(SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public ServiceCBuilder service(Service service) {
            // NullPointerException on null. A later call replaces the earlier service.
            this.service = Preconditions.checkNotNull(service);
            return this;
        }

        @Override
        public HiltComponents.ServiceC build() {
            Preconditions.checkBuilderRequirement(service, Service.class);
            // Each build() returns a new ServiceCImpl. It holds no cached objects of its own, so
            // everything it injects comes from the singleton graph.
            return new ServiceCImpl(singletonCImpl, service);
        }
    }

    /**
     * Component for a view under a fragment. It stores its four ancestors and declares no inject
     * methods or providers, so every object reachable through it lives in a parent component.
     */
    public static final class ViewWithFragmentCImpl extends HiltComponents.ViewWithFragmentC {
        public final SingletonCImpl singletonCImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public final ActivityCImpl activityCImpl;

        public final FragmentCImpl fragmentCImpl;

        /**
         * Self-reference set by a field initializer. Java runs field initializers before the
         * constructor body, so it is assigned before anything in the constructor could read it.
         */
        public final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

        public ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
                FragmentCImpl fragmentCImpl, View viewParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
        }
    }

    /**
     * Component for one fragment under an activity. Every inject method below has an empty body,
     * so a fragment injected here gets no fields from it. Its two working methods build
     * view-with-fragment components and return the activity's ViewModel factory.
     */
    public static final class FragmentCImpl extends HiltComponents.FragmentC {
        public final SingletonCImpl singletonCImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public final ActivityCImpl activityCImpl;

        /**
         * Self-reference, set before the constructor body runs. It is passed into each
         * ViewWithFragmentCBuilder as the fragment parent.
         */
        public final FragmentCImpl fragmentCImpl = this;

        public FragmentCImpl(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
                Fragment fragmentParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        /**
         * Empty, so a RankFragment passed here is left as it was. The same holds for every
         * fragment inject method in this class, whatever its name.
         */
        @Override
        public void inject(RankFragment rankFragment) {
        }

        @Override
        public void inject(CommentListFragment commentListFragment) {
        }

        @Override
        public void injectConsumedFragment(ConsumedFragment consumedFragment) {
        }

        @Override
        public void inject(ShortAudioDirFragment shortAudioDirFragment) {
        }

        @Override
        public void injectMoreNodeStyleFiveFragment(
                MoreNodeStyleFiveFragment moreNodeStyleFiveFragment) {
        }

        @Override
        public void injectReceivedFragment(ReceivedFragment receivedFragment) {
        }

        @Override
        public void injectFragment(InteractiveMessagesFragment interactiveMessagesFragment) {
        }

        @Override
        public void inject(ShortDirFragment shortDirFragment) {
        }

        @Override
        public void inject(BookstoreFragment bookstoreFragment) {
        }

        @Override
        public void inject(TopTabFragment topTabFragment) {
        }

        @Override
        public void inject(ShortAudioRecommendFragment shortAudioRecommendFragment) {
        }

        @Override
        public void inject(MeFragment meFragment) {
        }

        @Override
        public void injectTaskCenterFragment(TaskCenterFragment taskCenterFragment) {
        }

        @Override
        public void injectTaskFragment(TaskFragment taskFragment) {
        }

        @Override
        public void inject(ShortTabFragment shortTabFragment) {
        }

        @Override
        public void inject(OfflineDownloadBottomSheet offlineDownloadBottomSheet) {
        }

        @Override
        public void injectFragment(GenresFragment genresFragment) {
        }

        @Override
        public void injectBookshelfFragment(BookshelfFragment bookshelfFragment) {
        }

        @Override
        public void injectBookListShelfFragment(
                com.brirevik.android.app.ui.page.bookshelf.BookListShelfFragment bookListShelfFragment) {
        }

        @Override
        public void injectVipCenterFragment(VipCenterFragment vipCenterFragment) {
        }

        @Override
        public void inject(CommentDetailFragment commentDetailFragment) {
        }

        @Override
        public void injectFragment(ActivityMessagesFragment activityMessagesFragment) {
        }

        /**
         * Each call returns a new builder carrying this fragment component and its three
         * ancestors. Every view-with-fragment component made from it sees the same activity-scoped
         * objects as the fragment.
         */
        @Override
        public dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
        }

        /**
         * Delegates to the activity, so fragment ViewModels are looked up in the same kind of key
         * map the activity uses. The activity method builds a new factory and a new
         * ViewModelCBuilder on every call, so nothing is cached here.
         */
        @Override
        public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return activityCImpl.getHiltInternalFactoryFactory();
        }
    }

    /**
     * Component for one view hosted directly by an activity. bookCanvas and shortCanvas are
     * cached per ViewCImpl. Views injected through the same ViewCImpl share one BookCanvas, while a
     * view injected through another ViewCBuilder.build() gets its own.
     */
    public static final class ViewCImpl extends HiltComponents.ViewC {
        public final SingletonCImpl singletonCImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public final ActivityCImpl activityCImpl;

        /**
         * Set by a field initializer before the constructor body runs. initialize() passes it to
         * both SwitchingProviders so that they can reach this component when get() runs.
         */
        public final ViewCImpl viewCImpl = this;

        /**
         * Null until initialize() runs. The constructor calls initialize() before returning, so
         * every inject method sees it set. DoubleCheck synchronises the first get(), so two
         * threads asking at once still get one BookCanvas.
         */
        public dagger.internal.Provider<app.book.advert.BookCanvas> bookCanvas;

        /**
         * Id 1 of this class's SwitchingProvider. It is built from ShortComposer alone, so
         * requesting it never builds the reader's PageComposer chain.
         */
        public dagger.internal.Provider<app.layout.ShortCanvas> shortCanvas;

        /**
         * The three parent references are assigned before initialize() because each
         * SwitchingProvider copies them when it is constructed. Calling initialize() first would
         * leave the providers holding null parents.
         */
        public ViewCImpl(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
                View viewParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;

            initialize(viewParam);

        }

        @SuppressWarnings("unchecked")
        public final void initialize(final View viewParam) {
            // With DoubleCheck, the first get() builds the canvas and every later get() on this
            // ViewCImpl returns the same object.
            this.bookCanvas = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, viewCImpl, 0));
            this.shortCanvas = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, viewCImpl, 1));
        }

        /**
         * Unscoped: every call builds a new BookViewAdapter over the application context. Only the
         * BookManager singleton is shared between adapters.
         */
        public bookreader.BookViewAdapter bookViewAdapter() {
            return new bookreader.BookViewAdapter(this.singletonCImpl.applicationContext(), this.singletonCImpl.bookManager.get());
        }

        /**
         * Unscoped: each call builds a new ShortViewAdapter. Only the ShortManager singleton is
         * shared between adapters.
         */
        public shortview.ShortViewAdapter shortViewAdapter() {
            return new shortview.ShortViewAdapter(this.singletonCImpl.applicationContext(), this.singletonCImpl.shortManager.get());
        }

        /**
         * BookManager is set first, then the activity's ReaderAdvertManager. If this is the first
         * request under the activity, the second get() builds ReaderAdvertViewModel,
         * AdvertMomentManager and AdvertCoreManager before the manager is cached.
         */
        @CanIgnoreReturnValue
        public final ADLayer injectADLayer2(ADLayer instance) {
            calnotro.ADLayerMembersInjector.injectManager(instance, this.singletonCImpl.bookManager.get());
            calnotro.ADLayerMembersInjector.injectReaderAdvertManager(instance, this.activityCImpl.readerAdvertManager.get());
            return instance;
        }

        /**
         * Receives the ReaderAdvertManager cached on this activity component, the same object
         * ADLayer and BookActivity get under this activity. A view under a different activity
         * component gets a different manager.
         */
        @CanIgnoreReturnValue
        public final AdElement injectAdElement2(AdElement instance) {
            com.brirevik.android.app.ui.page.book.view.element.AdElement_MembersInjector.injectReaderAdvertManager(instance, this.activityCImpl.readerAdvertManager.get());
            return instance;
        }

        /**
         * All four values are app-wide singletons, so this view sees the same price and
         * member-product state as ShortActivity.
         */
        @CanIgnoreReturnValue
        public final BookEndMaskView injectBookEndMaskView2(BookEndMaskView instance) {
            com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskView_MembersInjector.injectShortManager(instance, this.singletonCImpl.shortManager.get());
            com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskView_MembersInjector.injectBehaviorLocalManager(instance, this.singletonCImpl.behaviorLocalManager.get());
            com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskView_MembersInjector.injectShortPriceManager(instance, this.singletonCImpl.shortChapterPriceManager.get());
            com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskView_MembersInjector.injectMemberProductsManager(instance, this.singletonCImpl.shortMemberProductsManager.get());
            return instance;
        }

        /**
         * Only the BookManager singleton is set. Headers in any activity therefore read the same
         * manager object that BookActivity, BookView and UiLayer hold.
         */
        @CanIgnoreReturnValue
        public final BookHeaderView injectBookHeaderView2(BookHeaderView instance) {
            com.brirevik.android.app.ui.page.book.view.BookHeaderViewMembersInjector.injectManager(instance, this.singletonCImpl.bookManager.get());
            return instance;
        }

        /**
         * Receives this ViewCImpl's cached BookCanvas, the same one ContentLayer gets when
         * injected through this component.
         */
        @CanIgnoreReturnValue
        public final BookItemView injectBookItemView2(BookItemView instance) {
            app.book.inject.BookItemViewMembersInjector.injectBookCanvas(instance, this.bookCanvas.get());
            return instance;
        }

        /**
         * Both values are singletons. The ChapterRepository set as chapter data source is the same
         * object BookManager holds and ShortVerticalView receives.
         */
        @CanIgnoreReturnValue
        public final BookVerticalView injectBookVerticalView2(BookVerticalView instance) {
            app.book.inject.BookVerticalViewMembersInjector.injectManager(instance, this.singletonCImpl.bookManager.get());
            app.book.inject.BookVerticalViewMembersInjector.injectChapterDataSource(instance, this.singletonCImpl.chapterRepository.get());
            return instance;
        }

        /**
         * The adapter is built new for this view. BookManager is the singleton.
         */
        @CanIgnoreReturnValue
        public final BookView injectBookView2(BookView instance) {
            com.brirevik.android.app.ui.page.book.view.BookViewMembersInjector.injectManager(instance, this.singletonCImpl.bookManager.get());
            com.brirevik.android.app.ui.page.book.view.BookViewMembersInjector.injectAdapter(instance, bookViewAdapter());
            return instance;
        }

        /**
         * The CharMeasurer is the one passed into PageComposer's constructor in SingletonCImpl
         * case 13. This element measures with the same object the page composer uses.
         */
        @CanIgnoreReturnValue
        public final BubblesElement injectBubblesElement2(BubblesElement instance) {
            com.brirevik.android.app.ui.page.book.view.element.BubblesElement_MembersInjector.injectManger(instance, this.singletonCImpl.bookManager.get());
            com.brirevik.android.app.ui.page.book.view.element.BubblesElement_MembersInjector.injectCharMeasurer(instance, this.singletonCImpl.charMeasurer.get());
            return instance;
        }

        /**
         * Receives BookManager and BookChapterPriceManager. The price manager was itself injected
         * with that same BookManager, so the view and its price manager refer to one manager.
         */
        @CanIgnoreReturnValue
        public final ChapterLockView injectChapterLockView2(ChapterLockView instance) {
            com.brirevik.android.app.ui.page.book.widget.ChapterLockView_MembersInjector.injectBookManager(instance, this.singletonCImpl.bookManager.get());
            com.brirevik.android.app.ui.page.book.widget.ChapterLockView_MembersInjector.injectChapterPriceManager(instance, this.singletonCImpl.bookChapterPriceManager.get());
            return instance;
        }

        /**
         * Adds BehaviorLocalManager to the pair ChapterLockView receives. The injection of
         * BehaviorLocalManager reads AudioBookManager and BehaviorOnlineManager, so a first
         * request can build the whole audio chain, including the AudioBookPlayer, while this view
         * is injected.
         */
        @CanIgnoreReturnValue
        public final ChapterUnlockNewView injectChapterUnlockNewView2(ChapterUnlockNewView instance) {
            com.brirevik.android.app.ui.page.book.widget.ChapterUnlockNewView_MembersInjector.injectBookManager(instance, this.singletonCImpl.bookManager.get());
            com.brirevik.android.app.ui.page.book.widget.ChapterUnlockNewView_MembersInjector.injectChapterPriceManager(instance, this.singletonCImpl.bookChapterPriceManager.get());
            com.brirevik.android.app.ui.page.book.widget.ChapterUnlockNewView_MembersInjector.injectBehaviorLocalManager(instance, this.singletonCImpl.behaviorLocalManager.get());
            return instance;
        }

        /**
         * Receives the same three singletons as ChapterUnlockNewView, set in the same order.
         */
        @CanIgnoreReturnValue
        public final ChapterUnlockView injectChapterUnlockView2(ChapterUnlockView instance) {
            com.brirevik.android.app.ui.page.book.widget.ChapterUnlockView_MembersInjector.injectBookManager(instance, this.singletonCImpl.bookManager.get());
            com.brirevik.android.app.ui.page.book.widget.ChapterUnlockView_MembersInjector.injectChapterPriceManager(instance, this.singletonCImpl.bookChapterPriceManager.get());
            com.brirevik.android.app.ui.page.book.widget.ChapterUnlockView_MembersInjector.injectBehaviorLocalManager(instance, this.singletonCImpl.behaviorLocalManager.get());
            return instance;
        }

        /**
         * Only the BookManager singleton.
         */
        @CanIgnoreReturnValue
        public final CommentElement injectCommentElement2(CommentElement instance) {
            com.brirevik.android.app.ui.page.book.view.element.CommentElement_MembersInjector.injectManger(instance, this.singletonCImpl.bookManager.get());
            return instance;
        }

        /**
         * Shares this ViewCImpl's BookCanvas with BookItemView.
         */
        @CanIgnoreReturnValue
        public final ContentLayer injectContentLayer2(ContentLayer instance) {
            calnotro.ContentLayerMembersInjector.injectBookCanvas(instance, this.bookCanvas.get());
            return instance;
        }

        /**
         * Sets BookManager, then BehaviorLocalManager, both singletons. SecondMenu receives the
         * same two objects, and the short-reader menus receive the same BehaviorLocalManager.
         */
        @CanIgnoreReturnValue
        public final FirstMenu injectFirstMenu2(FirstMenu instance) {
            com.brirevik.android.app.ui.page.book.widget.menu.FirstMenuMembersInjector.injectBookManager(instance, this.singletonCImpl.bookManager.get());
            com.brirevik.android.app.ui.page.book.widget.menu.FirstMenuMembersInjector.injectBehaviorManager(instance, this.singletonCImpl.behaviorLocalManager.get());
            return instance;
        }

        /**
         * Mirrors injectFirstMenu2, with the same two objects in the same order.
         */
        @CanIgnoreReturnValue
        public final SecondMenu injectSecondMenu2(SecondMenu instance) {
            com.brirevik.android.app.ui.page.book.widget.menu.SecondMenuMembersInjector.injectBookManager(instance, this.singletonCImpl.bookManager.get());
            com.brirevik.android.app.ui.page.book.widget.menu.SecondMenuMembersInjector.injectBehaviorManager(instance, this.singletonCImpl.behaviorLocalManager.get());
            return instance;
        }

        /**
         * The injector method named injectBookCanvas is given this component's cached ShortCanvas,
         * not the bookCanvas field. The first injection through this ViewCImpl builds it.
         */
        @CanIgnoreReturnValue
        public final ShortContentLayer injectShortContentLayer2(ShortContentLayer instance) {
            com.brirevik.android.app.ui.page.shorts.view.layer.ShortContentLayer_MembersInjector.injectBookCanvas(instance, this.shortCanvas.get());
            return instance;
        }

        /**
         * Short-reader counterpart of FirstMenu. ShortManager replaces BookManager, and the
         * BehaviorLocalManager is the same one.
         */
        @CanIgnoreReturnValue
        public final ShortFirstMenu injectShortFirstMenu2(ShortFirstMenu instance) {
            com.brirevik.android.app.ui.page.shorts.widget.menu.ShortFirstMenu_MembersInjector.injectManger(instance, this.singletonCImpl.shortManager.get());
            com.brirevik.android.app.ui.page.shorts.widget.menu.ShortFirstMenu_MembersInjector.injectBehaviorManager(instance, this.singletonCImpl.behaviorLocalManager.get());
            return instance;
        }

        /**
         * Only the ShortManager singleton, the same object that ShortView and ShortUiLayer
         * receive.
         */
        @CanIgnoreReturnValue
        public final ShortHeaderView injectShortHeaderView2(ShortHeaderView instance) {
            app.shorts.inject.ShortHeaderViewMembersInjector.injectManager(instance, this.singletonCImpl.shortManager.get());
            return instance;
        }

        /**
         * Shares this ViewCImpl's ShortCanvas with ShortContentLayer.
         */
        @CanIgnoreReturnValue
        public final ShortItemView injectShortItemView2(ShortItemView instance) {
            com.brirevik.android.app.ui.page.shorts.view.vertical.ShortItemView_MembersInjector.injectBookCanvas(instance, this.shortCanvas.get());
            return instance;
        }

        /**
         * Receives the same two objects as ShortFirstMenu, in the same order.
         */
        @CanIgnoreReturnValue
        public final ShortSecondMenuShort injectShortSecondMenuShort2(ShortSecondMenuShort instance) {
            com.brirevik.android.app.ui.page.shorts.widget.menu.ShortSecondMenuShort_MembersInjector.injectManger(instance, this.singletonCImpl.shortManager.get());
            com.brirevik.android.app.ui.page.shorts.widget.menu.ShortSecondMenuShort_MembersInjector.injectBehaviorManager(instance, this.singletonCImpl.behaviorLocalManager.get());
            return instance;
        }

        /**
         * Only ShortManager.
         */
        @CanIgnoreReturnValue
        public final ShortUiLayer injectShortUiLayer2(ShortUiLayer instance) {
            com.brirevik.android.app.ui.page.shorts.view.layer.ShortUiLayer_MembersInjector.injectManager(instance, this.singletonCImpl.shortManager.get());
            return instance;
        }

        /**
         * Sets ShortManager plus the book-side ChapterRepository singleton as chapter data source.
         * ShortChapterRepository is not the one passed here.
         */
        @CanIgnoreReturnValue
        public final ShortVerticalView injectShortVerticalView2(ShortVerticalView instance) {
            com.brirevik.android.app.ui.page.shorts.view.vertical.ShortVerticalView_MembersInjector.injectManager(instance, this.singletonCImpl.shortManager.get());
            com.brirevik.android.app.ui.page.shorts.view.vertical.ShortVerticalView_MembersInjector.injectChapterDataSource(instance, this.singletonCImpl.chapterRepository.get());
            return instance;
        }

        /**
         * Each ShortView gets a new ShortViewAdapter.
         */
        @CanIgnoreReturnValue
        public final ShortView injectShortView2(ShortView instance) {
            app.shorts.inject.ShortViewMembersInjector.injectManager(instance, this.singletonCImpl.shortManager.get());
            app.shorts.inject.ShortViewMembersInjector.injectAdapter(instance, shortViewAdapter());
            return instance;
        }

        /**
         * The reader UI layer receives only BookManager.
         */
        @CanIgnoreReturnValue
        public final UiLayer injectUiLayer2(UiLayer instance) {
            calnotro.UiLayerMembersInjector.injectManager(instance, this.singletonCImpl.bookManager.get());
            return instance;
        }

        /**
         * Each non-empty override below forwards to its matching injectX2 helper and drops the
         * return value. The helpers return the instance so they can also be used inside an
         * expression.
         */
        @Override
        public void inject(BookHeaderView bookHeaderView) {
            injectBookHeaderView2(bookHeaderView);
        }

        @Override
        public void injectShortVerticalView(ShortVerticalView shortVerticalView) {
            injectShortVerticalView2(shortVerticalView);
        }

        @Override
        public void inject(ChapterUnlockNewView chapterUnlockNewView) {
            injectChapterUnlockNewView2(chapterUnlockNewView);
        }

        @Override
        public void inject(ChapterLockView chapterLockView) {
            injectChapterLockView2(chapterLockView);
        }

        @Override
        public void injectFirstMenu(FirstMenu firstMenu) {
            injectFirstMenu2(firstMenu);
        }

        @Override
        public void inject(ShortFirstMenu shortFirstMenu) {
            injectShortFirstMenu2(shortFirstMenu);
        }

        @Override
        public void inject(CommentElement commentElement) {
            injectCommentElement2(commentElement);
        }

        @Override
        public void inject(ShortSecondMenuShort shortSecondMenuShort) {
            injectShortSecondMenuShort2(shortSecondMenuShort);
        }

        /**
         * Empty body, so a DrawLineView passed here receives nothing from this component.
         * ChapterEndElement and BookImageView are handled the same way further down.
         */
        @Override
        public void accept(DrawLineView drawLineView) {
        }

        @Override
        public void inject(ContentLayer contentLayer) {
            injectContentLayer2(contentLayer);
        }

        @Override
        public void inject(ChapterEndElement chapterEndElement) {
        }

        @Override
        public void inject(BookEndMaskView bookEndMaskView) {
            injectBookEndMaskView2(bookEndMaskView);
        }

        @Override
        public void inject(AdElement adElement) {
            injectAdElement2(adElement);
        }

        @Override
        public void injectSecondMenu(SecondMenu secondMenu) {
            injectSecondMenu2(secondMenu);
        }

        @Override
        public void inject(BubblesElement bubblesElement) {
            injectBubblesElement2(bubblesElement);
        }

        @Override
        public void inject(UiLayer uiLayer) {
            injectUiLayer2(uiLayer);
        }

        @Override
        public void injectShortContentLayer(ShortContentLayer shortContentLayer) {
            injectShortContentLayer2(shortContentLayer);
        }

        @Override
        public void inject(ChapterUnlockView chapterUnlockView) {
            injectChapterUnlockView2(chapterUnlockView);
        }

        @Override
        public void injectShortItemView(ShortItemView shortItemView) {
            injectShortItemView2(shortItemView);
        }

        @Override
        public void inject(ADLayer aDLayer) {
            injectADLayer2(aDLayer);
        }

        @Override
        public void inject(BookView bookView) {
            injectBookView2(bookView);
        }

        @Override
        public void injectBookVerticalView(BookVerticalView bookVerticalView) {
            injectBookVerticalView2(bookVerticalView);
        }

        @Override
        public void inject(BookImageView bookImageView) {
        }

        @Override
        public void injectBookItemView(BookItemView bookItemView) {
            injectBookItemView2(bookItemView);
        }

        @Override
        public void injectShortView(ShortView shortView) {
            injectShortView2(shortView);
        }

        @Override
        public void injectShortUiLayer(ShortUiLayer shortUiLayer) {
            injectShortUiLayer2(shortUiLayer);
        }

        @Override
        public void injectHeaderView(ShortHeaderView shortHeaderView) {
            injectShortHeaderView2(shortHeaderView);
        }

        /**
         * One provider class for both canvas bindings. initialize() creates it with id 0 for
         * BookCanvas and id 1 for ShortCanvas, and DoubleCheck caches whatever the first get() for
         * each returns.
         */
        public static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
            public final SingletonCImpl singletonCImpl;

            public final ActivityRetainedCImpl activityRetainedCImpl;

            public final ActivityCImpl activityCImpl;

            public final ViewCImpl viewCImpl;

            /**
             * Fixed at construction. Any value other than 0 or 1 makes get() throw AssertionError,
             * so adding a canvas type needs both a new case and a new field set in initialize().
             */
            public final int id;

            public SwitchingProvider(SingletonCImpl singletonCImpl,
                    ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
                    ViewCImpl viewCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.activityCImpl = activityCImpl;
                this.viewCImpl = viewCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                switch (id) {
                    case 0: // BookCanvas
                    // Both arguments are singletons, so every BookCanvas draws with one page
                    // composer and one set of layout parameters.
                    return (T) app.book.advert.BookCanvasFactory.newInstance(singletonCImpl.pageComposer.get(), singletonCImpl.paramsBuilder.get());

                    case 1: // ShortCanvas
                    // Built over the ShortComposer singleton.
                    return (T) new app.layout.ShortCanvas(singletonCImpl.shortComposer.get());

                    default: throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Component for one activity. Fields wrapped in DoubleCheck hold one object per ActivityCImpl.
     * The plain methods (guideDialogManager(), googlePayManager() and the others like them) build a
     * new object on every call.
     */
    public static final class ActivityCImpl extends HiltComponents.ActivityC {
        public final SingletonCImpl singletonCImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public final ActivityCImpl activityCImpl = this;

        /**
         * The activity this component was built for. Activity-scoped managers that take an
         * activity, and the unscoped factory methods such as bookDialogManager(), all receive this
         * object.
         */
        public final Activity activity;

        /**
         * Id 0. Each scoped field here is null until initialize(). It then holds a DoubleCheck
         * that builds its object on the first get() and returns that object for the life of this
         * ActivityCImpl.
         */
        public dagger.internal.Provider<BookDirManager> bookDirManager;

        public dagger.internal.Provider<ScreenOnManager> screenOnManager;

        public dagger.internal.Provider<BookActivityDelegate> bookActivityDelegate;

        public dagger.internal.Provider<RewardAdvertManager> rewardAdvertManager;

        public dagger.internal.Provider<advert.AdvertMomentManager> advertMomentManager;

        public dagger.internal.Provider<advert.AdvertCoreManager> advertCoreManager;

        /**
         * Id 6. ReaderAdvertManager's constructor, AdvertCoreManager's injection and BookActivity
         * all read this field, so there is one ReaderAdvertViewModel per activity component.
         */
        public dagger.internal.Provider<ReaderAdvertViewModel> readerAdvertViewModel;

        public dagger.internal.Provider<ReaderAdvertManager> readerAdvertManager;

        public dagger.internal.Provider<app.book.advert.DynamicPageExecutor> dynamicPageExecutor;

        public dagger.internal.Provider<MainActivityDelegate> mainActivityDelegate;

        /**
         * Id 10. It is built from the application context, not the activity, yet cached per
         * activity component. Each new ActivityCImpl that asks for it gets a new observer.
         */
        public dagger.internal.Provider<MainReceiverObserver> mainReceiverObserver;

        public dagger.internal.Provider<ShortDirManager> shortDirManager;

        public dagger.internal.Provider<ShortScreenOnManager> shortScreenOnManager;

        public dagger.internal.Provider<ShortActivityDelegate> shortActivityDelegate;

        public dagger.internal.Provider<ShortBookPreloadManager> shortBookPreloadManager;

        public dagger.internal.Provider<com.brirevik.android.app.ui.page.shorts.manager.ShortDataPersistenceManager> shortDataPersistenceManager;

        public dagger.internal.Provider<com.brirevik.android.app.ui.page.shorts.manager.ShortSettingChangeManager> shortSettingChangeManager;

        /**
         * Id 17, the last activity-scoped binding. Case 17 builds it from ShortManager and a newly
         * made ShortGuideManager.
         */
        public dagger.internal.Provider<com.brirevik.android.app.ui.page.shorts.manager.ShortRechargeManager> shortRechargeManager;

        /**
         * The activity and both parents are assigned before initialize(). Every SwitchingProvider
         * copies singletonCImpl and activityRetainedCImpl when constructed, and the cases read
         * activityCImpl.activity when they run.
         */
        public ActivityCImpl(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activity = activityParam;

            initialize(activityParam);

        }

        @SuppressWarnings("unchecked")
        public final void initialize(final Activity activityParam) {
            // Every field here must be set before anything calls get() on it, which holds because
            // the constructor runs this method before returning.
            this.bookDirManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 0));
            this.screenOnManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 1));
            this.bookActivityDelegate = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 2));
            this.rewardAdvertManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 3));
            this.advertMomentManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 4));
            this.advertCoreManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 5));
            this.readerAdvertViewModel = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 6));
            this.readerAdvertManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 7));
            this.dynamicPageExecutor = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 8));
            this.mainActivityDelegate = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 9));
            this.mainReceiverObserver = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 10));
            this.shortDirManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 11));
            this.shortScreenOnManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 12));
            this.shortActivityDelegate = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 13));
            this.shortBookPreloadManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 14));
            this.shortDataPersistenceManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 15));
            this.shortSettingChangeManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 16));
            this.shortRechargeManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 17));
        }

        /**
         * Unscoped: each call makes a new GuideDialogManager for this activity.
         */
        public com.brirevik.android.app.ui.page.book.manager.GuideDialogManager guideDialogManager() {
            return com.brirevik.android.app.ui.page.book.manager.GuideDialogManagerFactory.newInstance(this.activity, this.singletonCImpl.bookManager.get());
        }

        /**
         * Unscoped: a new BookDialogManager per call, from this activity and the BookManager
         * singleton. injectBookActivity2 calls it once per injection.
         */
        public com.brirevik.android.app.ui.page.book.manager.BookDialogManager bookDialogManager() {
            return com.brirevik.android.app.ui.page.book.manager.BookDialogManagerFactory.newInstance(this.activity, this.singletonCImpl.bookManager.get());
        }

        /**
         * Unscoped like bookDialogManager(). Each BookActivity injection gets a new
         * ReadingSplitTimeManager over the same BookManager.
         */
        public ReadingSplitTimeManager readingSplitTimeManager() {
            return com.brirevik.android.app.ui.page.book.manager.ReadingSplitTimeManagerFactory.newInstance(this.activity, this.singletonCImpl.bookManager.get());
        }

        /**
         * Unscoped: each call builds a new ShortGuideManager from this activity and the
         * ShortManager singleton. It is called both from ShortActivity's injection and from the
         * ShortRechargeManager case.
         */
        public com.brirevik.android.app.ui.page.shorts.manager.ShortGuideManager shortGuideManager() {
            return com.brirevik.android.app.ui.page.shorts.manager.ShortGuideManagerFactory.newInstance(this.activity, this.singletonCImpl.shortManager.get());
        }

        /**
         * Unscoped: each call creates a new ShortDialogManager.
         */
        public com.brirevik.android.app.ui.page.shorts.manager.ShortDialogManager shortDialogManager() {
            return com.brirevik.android.app.ui.page.shorts.manager.ShortDialogManagerFactory.newInstance(this.activity, this.singletonCImpl.shortManager.get());
        }

        /**
         * Unscoped: a new ShortSplitTimeManager per call, over this activity and ShortManager.
         */
        public ShortSplitTimeManager shortSplitTimeManager() {
            return com.brirevik.android.app.ui.page.shorts.manager.ShortSplitTimeManagerFactory.newInstance(this.activity, this.singletonCImpl.shortManager.get());
        }

        /**
         * Unscoped: MainActivity and H5PayActivity each receive a new GooglePayManager over the
         * application context.
         */
        public app.pay.GooglePayManager googlePayManager() {
            return new app.pay.GooglePayManager(this.singletonCImpl.applicationContext());
        }

        /**
         * Called only from case 4 with a no-argument instance. The moment manager therefore gets
         * its BookManager before DoubleCheck caches it, once per activity component.
         */
        @CanIgnoreReturnValue
        public final advert.AdvertMomentManager injectAdvertMomentManager(advert.AdvertMomentManager instance) {
            advert.AdvertMomentManager_MembersInjector.injectManger(instance, this.singletonCImpl.bookManager.get());
            return instance;
        }

        /**
         * Called from case 5 after the core manager is constructed with the activity. Reading
         * readerAdvertViewModel here builds that ViewModel if nothing under this activity has
         * asked for it yet.
         */
        @CanIgnoreReturnValue
        public final advert.AdvertCoreManager injectAdvertCoreManager(advert.AdvertCoreManager instance) {
            advert.AdvertCoreManager_MembersInjector.injectAdvertViewModel(instance, this.readerAdvertViewModel.get());
            return instance;
        }

        /**
         * AudioBookActivity receives the same AudioBookManager and price manager singletons as
         * AudioBookService.
         */
        @CanIgnoreReturnValue
        public final AudioBookActivity injectAudioBookActivity2(AudioBookActivity instance) {
            com.brirevik.android.app.ui.page.audio.AudioBookActivityMembersInjector.injectAudioBookManager(instance, this.singletonCImpl.audioBookManager.get());
            com.brirevik.android.app.ui.page.audio.AudioBookActivityMembersInjector.injectPriceManager(instance, this.singletonCImpl.chapterPriceManager.get());
            return instance;
        }

        /**
         * Fields are injected in this order, and each scoped get() may build its object and that
         * object's dependencies on first use. guideDialogManager(), bookDialogManager() and
         * readingSplitTimeManager() are unscoped, so each BookActivity injection gets new ones.
         * The DoubleCheck-backed values stay the same for the life of this ActivityCImpl.
         */
        @CanIgnoreReturnValue
        public final BookActivity injectBookActivity2(BookActivity instance) {
            com.brirevik.android.app.ui.page.book.BookActivityMembersInjector.injectAdvertViewModel(instance, this.readerAdvertViewModel.get());
            com.brirevik.android.app.ui.page.book.BookActivityMembersInjector.injectBehaviorManager(instance, this.singletonCImpl.behaviorLocalManager.get());
            com.brirevik.android.app.ui.page.book.BookActivityMembersInjector.injectBookGuideManager(instance, guideDialogManager());
            com.brirevik.android.app.ui.page.book.BookActivityMembersInjector.injectChapterPriceManager(instance, this.singletonCImpl.bookChapterPriceManager.get());
            com.brirevik.android.app.ui.page.book.BookActivityMembersInjector.injectCustomManager(instance, this.singletonCImpl.behaviorCustomManager.get());
            com.brirevik.android.app.ui.page.book.BookActivityMembersInjector.injectDialogManager(instance, bookDialogManager());
            com.brirevik.android.app.ui.page.book.BookActivityMembersInjector.injectDirManager(instance, this.bookDirManager.get());
            com.brirevik.android.app.ui.page.book.BookActivityMembersInjector.injectDynamicPageExecutor(instance, this.dynamicPageExecutor.get());
            com.brirevik.android.app.ui.page.book.BookActivityMembersInjector.injectDelegate(instance, this.bookActivityDelegate.get());
            com.brirevik.android.app.ui.page.book.BookActivityMembersInjector.injectReadingSplitTimeManager(instance, readingSplitTimeManager());
            com.brirevik.android.app.ui.page.book.BookActivityMembersInjector.injectScreenOnManager(instance, this.screenOnManager.get());
            com.brirevik.android.app.ui.page.book.BookActivityMembersInjector.injectManager(instance, this.singletonCImpl.bookManager.get());
            com.brirevik.android.app.ui.page.book.BookActivityMembersInjector.injectReaderAdvertManager(instance, this.readerAdvertManager.get());
            com.brirevik.android.app.ui.page.book.BookActivityMembersInjector.injectRewardAdvertManager(instance, this.rewardAdvertManager.get());
            return instance;
        }

        /**
         * Used by case 2 after the delegate is built from the activity. It receives the same four
         * singletons that injectBookActivity2 gives BookActivity: behavior, chapter price, custom
         * behavior and BookManager.
         */
        @CanIgnoreReturnValue
        public final BookActivityDelegate injectBookActivityDelegate(BookActivityDelegate instance) {
            com.brirevik.android.app.ui.page.book.BookActivityDelegateMembersInjector.injectBehaviorManager(instance, this.singletonCImpl.behaviorLocalManager.get());
            com.brirevik.android.app.ui.page.book.BookActivityDelegateMembersInjector.injectChapterPriceManager(instance, this.singletonCImpl.bookChapterPriceManager.get());
            com.brirevik.android.app.ui.page.book.BookActivityDelegateMembersInjector.injectCustomManager(instance, this.singletonCImpl.behaviorCustomManager.get());
            com.brirevik.android.app.ui.page.book.BookActivityDelegateMembersInjector.injectManager(instance, this.singletonCImpl.bookManager.get());
            return instance;
        }

        /**
         * Receives the singleton PageComposer, which the reader's canvases and BookManager also
         * hold.
         */
        @CanIgnoreReturnValue
        public final BookDirManager injectBookDirManager(BookDirManager instance) {
            com.brirevik.android.app.ui.page.book.manager.BookDirManagerMembersInjector.injectCompose(instance, this.singletonCImpl.pageComposer.get());
            return instance;
        }

        /**
         * BookExitActivity, ChapterEndActivity and ChapterListActivity each receive only the
         * BookManager singleton, the same object BookActivity holds.
         */
        @CanIgnoreReturnValue
        public final BookExitActivity injectBookExitActivity2(BookExitActivity instance) {
            com.brirevik.android.app.ui.page.scene.BookExitActivity_MembersInjector.injectManager(instance, this.singletonCImpl.bookManager.get());
            return instance;
        }

        @CanIgnoreReturnValue
        public final ChapterEndActivity injectChapterEndActivity2(ChapterEndActivity instance) {
            ChapterEndActivity_MembersInjector.injectManager(instance, this.singletonCImpl.bookManager.get());
            return instance;
        }

        @CanIgnoreReturnValue
        public final ChapterListActivity injectChapterListActivity2(ChapterListActivity instance) {
            com.brirevik.android.app.ui.page.book.ChapterListActivityMembersInjector.injectBookManager(instance, this.singletonCImpl.bookManager.get());
            return instance;
        }

        /**
         * Called from case 8. The AdvertMomentManager set here is the activity's cached one, which
         * ReaderAdvertManager also receives. If the executor is requested first, this call builds
         * the moment manager.
         */
        @CanIgnoreReturnValue
        public final app.book.advert.DynamicPageExecutor injectDynamicPageExecutor(app.book.advert.DynamicPageExecutor instance) {
            app.book.advert.DynamicPageExecutorMembersInjector.injectMomentManager(instance, this.advertMomentManager.get());
            return instance;
        }

        /**
         * H5PayActivity gets a new GooglePayManager for this injection.
         */
        @CanIgnoreReturnValue
        public final H5PayActivity injectH5PayActivity2(H5PayActivity instance) {
            H5PayActivity_MembersInjector.injectMGooglePayManager(instance, googlePayManager());
            return instance;
        }

        /**
         * MainActivity gets the same Initializer singleton that injectMyApp2 gives the
         * application. The GooglePayManager is a new object for this injection only.
         */
        @CanIgnoreReturnValue
        public final MainActivity injectMainActivity2(MainActivity instance) {
            com.brirevik.android.app.ui.page.main.MainActivityMembersInjector.injectMainDelegate(instance, this.mainActivityDelegate.get());
            com.brirevik.android.app.ui.page.main.MainActivityMembersInjector.injectMainReceiverObserver(instance, this.mainReceiverObserver.get());
            com.brirevik.android.app.ui.page.main.MainActivityMembersInjector.injectMGooglePayManager(instance, googlePayManager());
            com.brirevik.android.app.ui.page.main.MainActivityMembersInjector.injectWebViewPreloader(instance, this.singletonCImpl.webViewPreloader.get());
            com.brirevik.android.app.ui.page.main.MainActivityMembersInjector.injectInitializer(instance, this.singletonCImpl.initializer.get());
            return instance;
        }

        /**
         * advertCoreManager.get() may build the core manager here, and it reads
         * readerAdvertViewModel, which is already cached by this point.
         */
        @CanIgnoreReturnValue
        public final ReaderAdvertManager injectReaderAdvertManager(ReaderAdvertManager instance) {
            advert.ReaderAdvertManager_MembersInjector.injectManger(instance, this.singletonCImpl.bookManager.get());
            advert.ReaderAdvertManager_MembersInjector.injectMomentManager(instance, this.advertMomentManager.get());
            advert.ReaderAdvertManager_MembersInjector.injectAdvertCoreManager(instance, this.advertCoreManager.get());
            return instance;
        }

        /**
         * ShortGuideManager, ShortDialogManager and ShortSplitTimeManager are built fresh for this
         * injection. The remaining values are activity-scoped or singleton.
         */
        @CanIgnoreReturnValue
        public final ShortActivity injectShortActivity2(ShortActivity instance) {
            com.brirevik.android.app.ui.page.shorts.ShortActivityMembersInjector.injectBehaviorManager(instance, this.singletonCImpl.behaviorLocalManager.get());
            com.brirevik.android.app.ui.page.shorts.ShortActivityMembersInjector.injectBookGuideManager(instance, shortGuideManager());
            com.brirevik.android.app.ui.page.shorts.ShortActivityMembersInjector.injectChapterPriceManager(instance, this.singletonCImpl.shortChapterPriceManager.get());
            com.brirevik.android.app.ui.page.shorts.ShortActivityMembersInjector.injectDialogManager(instance, shortDialogManager());
            com.brirevik.android.app.ui.page.shorts.ShortActivityMembersInjector.injectDirManager(instance, this.shortDirManager.get());
            com.brirevik.android.app.ui.page.shorts.ShortActivityMembersInjector.injectDelegate(instance, this.shortActivityDelegate.get());
            com.brirevik.android.app.ui.page.shorts.ShortActivityMembersInjector.injectSplitTimeManager(instance, shortSplitTimeManager());
            com.brirevik.android.app.ui.page.shorts.ShortActivityMembersInjector.injectScreenOnManager(instance, this.shortScreenOnManager.get());
            com.brirevik.android.app.ui.page.shorts.ShortActivityMembersInjector.injectManager(instance, this.singletonCImpl.shortManager.get());
            com.brirevik.android.app.ui.page.shorts.ShortActivityMembersInjector.injectPersistenceManager(instance, this.shortDataPersistenceManager.get());
            com.brirevik.android.app.ui.page.shorts.ShortActivityMembersInjector.injectPreloadManager(instance, this.shortBookPreloadManager.get());
            com.brirevik.android.app.ui.page.shorts.ShortActivityMembersInjector.injectRechargeManager(instance, this.shortRechargeManager.get());
            com.brirevik.android.app.ui.page.shorts.ShortActivityMembersInjector.injectSettingChangeManager(instance, this.shortSettingChangeManager.get());
            return instance;
        }

        /**
         * Called from case 13 after construction from the activity. The delegate holds the same
         * BehaviorLocalManager, ShortChapterPriceManager and ShortManager that ShortActivity
         * receives.
         */
        @CanIgnoreReturnValue
        public final ShortActivityDelegate injectShortActivityDelegate(ShortActivityDelegate instance) {
            com.brirevik.android.app.ui.page.shorts.ShortActivityDelegateMembersInjector.injectBehaviorManager(instance, this.singletonCImpl.behaviorLocalManager.get());
            com.brirevik.android.app.ui.page.shorts.ShortActivityDelegateMembersInjector.injectChapterPriceManager(instance, this.singletonCImpl.shortChapterPriceManager.get());
            com.brirevik.android.app.ui.page.shorts.ShortActivityDelegateMembersInjector.injectManager(instance, this.singletonCImpl.shortManager.get());
            return instance;
        }

        /**
         * Sets the ShortAudioManager singleton, the same one ShortAudioService holds.
         */
        @CanIgnoreReturnValue
        public final ShortAudioBookActivity injectShortAudioBookActivity2(ShortAudioBookActivity instance) {
            com.brirevik.android.app.ui.page.audio.ShortAudioBookActivityMembersInjector.injectShortAudioManager(instance, this.singletonCImpl.shortAudioManager.get());
            return instance;
        }

        /**
         * Receives the singleton ShortComposer, shared with ShortManager and every ShortCanvas.
         */
        @CanIgnoreReturnValue
        public final ShortDirManager injectShortDirManager(ShortDirManager instance) {
            com.brirevik.android.app.ui.page.shorts.manager.ShortDirManagerMembersInjector.injectCompose(instance, this.singletonCImpl.shortComposer.get());
            return instance;
        }

        /**
         * Empty: InboxActivity, like each activity inject method here with no body, receives
         * nothing from this component.
         */
        @Override
        public void inject(InboxActivity inboxActivity) {
        }

        @Override
        public void inject(NodeMoreListStyleFiveActivity nodeMoreListStyleFiveActivity) {
        }

        @Override
        public void injectActivity(GenresActivity genresActivity) {
        }

        /**
         * Non-empty activity overrides forward to their injectX2 helper and discard its return
         * value.
         */
        @Override
        public void inject(ChapterEndActivity chapterEndActivity) {
            injectChapterEndActivity2(chapterEndActivity);
        }

        @Override
        public void injectCoinsAndBonusDetailsActivity(
                CoinsAndBonusDetailsActivity coinsAndBonusDetailsActivity) {
        }

        @Override
        public void inject(UnlockedBookActivity unlockedBookActivity) {
        }

        @Override
        public void inject(MyWalletActivity myWalletActivity) {
        }

        @Override
        public void inject(ChapterListActivity chapterListActivity) {
            injectChapterListActivity2(chapterListActivity);
        }

        @Override
        public void inject(SearchActivity searchActivity) {
        }

        @Override
        public void inject(RankActivity rankActivity) {
        }

        @Override
        public void injectActivity(DownladsActivity downladsActivity) {
        }

        @Override
        public void inject(AudioBookActivity audioBookActivity) {
            injectAudioBookActivity2(audioBookActivity);
        }

        @Override
        public void inject(LoginActivity loginActivity) {
        }

        @Override
        public void inject(EditBookshelfListActivity editBookshelfListActivity) {
        }

        @Override
        public void inject(BookExitActivity bookExitActivity) {
            injectBookExitActivity2(bookExitActivity);
        }

        @Override
        public void injectBookDetailActivity(BookDetailActivity bookDetailActivity) {
        }

        @Override
        public void inject(BookActivity bookActivity) {
            injectBookActivity2(bookActivity);
        }

        @Override
        public void inject(MainActivity mainActivity) {
            injectMainActivity2(mainActivity);
        }

        @Override
        public void inject(UnlockedChapterActivity unlockedChapterActivity) {
        }

        @Override
        public void inject(SearchLabelListActivity searchLabelListActivity) {
        }

        @Override
        public void inject(HotStartSplashActivity hotStartSplashActivity) {
        }

        @Override
        public void injectTaskCenterActivity(TaskCenterActivity taskCenterActivity) {
        }

        @Override
        public void inject(ShortActivity shortActivity) {
            injectShortActivity2(shortActivity);
        }

        @Override
        public void inject(ShortAudioBookActivity shortAudioBookActivity) {
            injectShortAudioBookActivity2(shortAudioBookActivity);
        }

        @Override
        public void inject(SplashActivity splashActivity) {
        }

        @Override
        public void inject(H5PayActivity h5PayActivity) {
            injectH5PayActivity2(h5PayActivity);
        }

        @Override
        public void inject(CommentListActivity commentListActivity) {
        }

        @Override
        public void injectReceivedInfoActivity(ReceivedInfoActivity receivedInfoActivity) {
        }

        @Override
        public void inject(NodeMoreListActivity nodeMoreListActivity) {
        }

        @Override
        public void injectNodeStyleSevenLabelActivity(
                NodeStyleSevenLabelActivity nodeStyleSevenLabelActivity) {
        }

        @Override
        public void inject(AboutUsActivity aboutUsActivity) {
        }

        @Override
        public void inject(H5Activity h5Activity) {
        }

        @Override
        public void inject(GenerateAccountActivity generateAccountActivity) {
        }

        @Override
        public void inject(CommentDetailActivity commentDetailActivity) {
        }

        @Override
        public void injectRechargeRecordActivity(RechargeRecordActivity rechargeRecordActivity) {
        }

        @Override
        public void injectSettingActivity(SettingActivity settingActivity) {
        }

        /**
         * Each call returns a new factory holding a freshly built key map and a new
         * ViewModelCBuilder tied to this activity's retained component, so no ViewModel builder is
         * reused across calls.
         */
        @Override
        public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
        }

        /**
         * Builds 48 entries, one per ViewModel that ViewModelCImpl builds. Keys are class-name
         * strings that LazyClassKeyMap matches against a Class by its name. Each value is the
         * Boolean that ViewModel's static key-set method returns at call time. ImmutableMap's
         * build() throws IllegalArgumentException on duplicate keys, and put() throws
         * NullPointerException on a null key, so each new ViewModel needs a distinct non-null name
         * here.
         */
        @Override
        public Map<Class<?>, Boolean> getViewModelKeys() {
            return dagger.internal.LazyClassKeyMap.of((Map) ImmutableMap.builderWithExpectedSize(48)
                    .put(com.brirevik.android.app.ui.page.me.about.AboutUsViewModelKeys.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.me.about.AboutUsViewModelKeySet.keyEnabled()))
                    .put(com.brirevik.android.app.ui.page.me.inbox.ActivityMessagesViewModelKeyHolder.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.me.inbox.ActivityMessagesViewModelKeySetProvider.isViewModelKeyEnabled()))
                    .put(com.brirevik.android.app.ui.page.audio.AudioBookViewModelClassKeys.viewModelClassName, Boolean.valueOf(com.brirevik.android.app.ui.page.audio.AudioBookViewModelKeySetProvider.provideAudioBookViewModelKeySet()))
                    .put(com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailViewModelHolder.viewModelClassName,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailKeySetProvider.isKeySetEnabled()))
                    .put(com.brirevik.android.app.ui.page.book.viewmodel.BookViewModelKeyClassHolder.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.book.viewmodel.BookViewModelKeySetProvider.isEnabled()))
                    .put(com.brirevik.android.app.ui.page.bookshelf.BookshelfViewModelHolder.viewModelClassName,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.bookshelf.BookshelfViewModelKeySetFactory.provideKeySet()))
                    .put(com.brirevik.android.app.ui.page.bookstore.viewmodel.BookstoreViewModelCache.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.bookstore.viewmodel.BookstoreViewModelKeySetProvider.provideValue()))
                    .put(com.brirevik.android.app.ui.page.me.coinsandbonus.CoinsAndBonusDetailsViewModelHolder.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.me.coinsandbonus.CoinsAndBonusDetailsViewModelKeySetProvider.isEnabled()))
                    .put(com.brirevik.android.app.ui.page.comment.viewmodel.CommentViewModelSlot.viewModelClassName,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.comment.viewmodel.CommentViewModelKeySet.keySetEnabled()))
                    .put(com.brirevik.android.app.ui.page.me.coinsandbonus.ConsumedViewModelRegistry.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.me.coinsandbonus.ConsumedViewModelKeySetProvider.isEnabled()))
                    .put(app.debug.di.DebugViewModelKeyHolderAlt.viewModelClassName, Boolean.valueOf(app.debug.di.ViewModelKeySetFactory.provideKeySetEnabled()))
                    .put(com.brirevik.android.app.ui.page.me.download.DownladsViewModelKeyHolder.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.me.download.DownladsViewModelKeySetProvider.isKeySetEnabled()))
                    .put(com.brirevik.android.app.ui.page.bookshelf.editlist.EditBookshelfListViewModelHolder.viewModelClassName,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.bookshelf.editlist.EditBookshelfListKeySetProvider.isKeySetEnabled()))
                    .put(com.brirevik.android.app.ui.page.account.GenerateAccountViewModelKeyHolder.viewModelName,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.account.GenerateAccountKeySetProvider.isKeySetEnabled()))
                    .put(com.brirevik.android.app.ui.page.web.viewmodel.H5ViewModelRefHolder.h5ViewModelClassName,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.web.viewmodel.ViewModelKeySetProvider.isEnabled()))
                    .put(app.splash.di.HotStartSplashViewModelHolder.className, Boolean.valueOf(app.splash.di.HotStartKeySetProvider.provideEnabled()))
                    .put(com.brirevik.android.app.ui.page.me.inbox.InboxViewModelKeyHolder.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.me.inbox.InboxViewModelKeySetProvider.isViewModelKeyEnabled()))
                    .put(com.brirevik.android.app.ui.page.me.inbox.InteractiveMessagesViewModelKeyHolder.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.me.inbox.InteractiveMessagesViewModelKeySetProvider.isKeySetEnabled()))
                    .put(com.brirevik.android.app.ui.page.login.LoginViewModelKeyHolderAlt.viewModelClassName,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.login.ViewModelKeySetProvider.isKeySetEnabled()))
                    .put(com.brirevik.android.app.ui.page.main.viewmodel.MainViewModelKeys.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.main.viewmodel.MainViewModelKeySet.keyEnabled()))
                    .put(com.brirevik.android.app.ui.page.me.MeViewModelKeys.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.me.MeViewModelKeySet.keyEnabled()))
                    .put(com.brirevik.android.app.ui.page.bookstore.more.MoreNodeStyleFiveViewModelKeyHolder.viewModelClassName,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.bookstore.more.MoreNodeStyleFiveKeySetProvider.isViewModelEnabled()))
                    .put(com.brirevik.android.app.ui.page.me.mywallet.MyWalletViewModelKeyHolder.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.me.mywallet.MyWalletViewModelKeySetProvider.isViewModelKeyEnabled()))
                    .put(com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListStyleFiveViewModelKeyHolder.viewModelClassName,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListStyleFiveKeySetProvider.isViewModelEnabled()))
                    .put(com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListViewModelHolder.viewModelClassName,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListKeySetProvider.isKeySetEnabled()))
                    .put(com.brirevik.android.app.ui.page.bookstore.more.NodeStyleSevenLabelViewModelKeyHolder.viewModelClassName, Boolean.valueOf(com.brirevik.android.app.ui.page.bookstore.more.NodeStyleSevenLabelKeySetProvider.isViewModelEnabled()))
                    .put(com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadViewModelKeyClassHolder.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadViewModelKeySetProvider.isEnabled()))
                    .put(com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedInfoViewModelKeyHolder.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedInfoViewModelKeySetProvider.isKeySetEnabled()))
                    .put(com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedViewModelRegistry.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedViewModelKeySetProvider.isEnabled()))
                    .put(com.brirevik.android.app.ui.page.me.rechargerecord.RechargeRecordViewModelMetadata.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.me.rechargerecord.RechargeRecordKeySetProvider.isKeySetEnabled()))
                    .put(com.brirevik.android.app.ui.page.scene.viewmodel.SceneViewModelHolderAlt.viewModelClassName,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.scene.viewmodel.SceneViewModelKeySetProvider.isKeySetEnabled()))
                    .put(com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListViewModelKeyHolder.viewModelClassName,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListKeySetProvider.isViewModelEnabled()))
                    .put(com.brirevik.android.app.ui.page.bookstore.search.SearchViewModelKeyHolder.viewModelClassName,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.bookstore.search.SearchViewModelKeySetProvider.isViewModelEnabled()))
                    .put(com.brirevik.android.app.ui.page.me.language.SelectLanguageViewModelKeyHolder.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.me.language.SelectLanguageViewModelKeySetProvider.isViewModelKeyEnabled()))
                    .put(com.brirevik.android.app.ui.page.me.setting.SettingViewModelRegistry.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.me.setting.SettingKeySetProvider.isKeySetEnabled()))
                    .put(com.brirevik.android.app.ui.page.audio.viewmodel.ShortAudioSceneViewModelKeys.viewModel,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.audio.viewmodel.ViewModelKeySetEnabledProvider.isEnabled()))
                    .put(com.brirevik.android.app.ui.page.audio.ShortAudioViewModelClassKeys.viewModelClassName, Boolean.valueOf(com.brirevik.android.app.ui.page.audio.ShortAudioViewModelKeySetProvider.provideShortAudioViewModelKeySet()))
                    .put(com.brirevik.android.app.ui.page.shorts.viewmodel.ShortDirViewModelRegistry.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.shorts.viewmodel.ShortDirViewModelKeySetProvider.isEnabled()))
                    .put(com.brirevik.android.app.ui.page.shorts.viewmodel.ShortSceneViewModelRegistry.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.shorts.viewmodel.ShortSceneViewModelKeySetProvider.isEnabled()))
                    .put(com.brirevik.android.app.ui.page.shorts.viewmodel.ShortTabViewModelClassHolder.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.shorts.viewmodel.ShortTabViewModelKeySetProvider.isEnabled()))
                    .put(com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModelClassHolder.className, Boolean.valueOf(com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModelKeySetProvider.isEnabled()))
                    .put(app.splash.di.SplashViewModelRef.className, Boolean.valueOf(app.splash.di.SplashViewModelKeySetProvider.provideEnabled()))
                    .put(com.brirevik.android.app.ui.page.taskcenter.TaskCenterViewModelProviderHolder.viewModelClassName, Boolean.valueOf(com.brirevik.android.app.ui.page.taskcenter.TaskCenterViewModelKeySetProvider.isKeySetEnabled()))
                    .put(com.brirevik.android.app.ui.page.me.teenmode.TeenModeViewModelHolder.viewModelClassName,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.me.teenmode.TeenModeEnabledProvider.isEnabled()))
                    .put(com.brirevik.android.app.ui.page.bookstore.viewmodel.TopTabViewModelCache.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.bookstore.viewmodel.TopTabViewModelKeySetProvider.provideValue()))
                    .put(com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedBookViewModelRef.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedBookKeySetProvider.provideKeySet()))
                    .put(com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedChapterViewModelHolder.className,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedChapterKeySetProvider.provideKeySet()))
                    .put(com.brirevik.android.app.ui.page.bookshelf.ViewedHistoryViewModelRegistry.viewModelClassName,
                    Boolean.valueOf(com.brirevik.android.app.ui.page.bookshelf.ViewedHistoryKeySetFactory.provideKeySet())).build());
        }

        /**
         * A new builder per call. Each ViewCImpl built from it has its own canvas cache but shares
         * this activity's ReaderAdvertManager and the singletons.
         */
        @Override
        public dagger.hilt.android.internal.builders.ViewComponentBuilder viewComponentBuilder() {
            return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        /**
         * A new builder per call, carrying this activity component as the fragment's parent.
         */
        @Override
        public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        /**
         * Returns an unconfigured builder. The caller must set both the SavedStateHandle and the
         * ViewModelLifecycle before build().
         */
        @Override
        public dagger.hilt.android.internal.builders.ViewModelComponentBuilder getViewModelComponentBuilder() {
            return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
        }

        /**
         * One provider class for all 18 activity-scoped bindings, chosen by ids 0 to 17 set in
         * initialize(). Several cases construct an object and pass it through an
         * activityCImpl.injectX method, so the value DoubleCheck caches is the injected one.
         */
        public static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
            public final SingletonCImpl singletonCImpl;

            public final ActivityRetainedCImpl activityRetainedCImpl;

            public final ActivityCImpl activityCImpl;

            /**
             * Must match a case below. Any other value throws AssertionError from get().
             */
            public final int id;

            public SwitchingProvider(SingletonCImpl singletonCImpl,
                    ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
                    int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.activityCImpl = activityCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                switch (id) {
                    case 0: // BookDirManager
                    // BookDirManager is built with the activity and BookManager, then has the
                    // page composer set before DoubleCheck caches it.
                    return (T) activityCImpl.injectBookDirManager(com.brirevik.android.app.ui.page.book.manager.BookDirManagerFactory.newInstance(activityCImpl.activity, this.singletonCImpl.bookManager.get()));

                    case 1: // ScreenOnManager
                    // Needs only the activity.
                    return (T) com.brirevik.android.app.ui.page.book.manager.ScreenOnManagerFactory.newInstance(activityCImpl.activity);

                    case 2: // BookActivityDelegate
                    // Constructed from the activity, then member-injected with four singletons
                    // before DoubleCheck stores it.
                    return (T) activityCImpl.injectBookActivityDelegate(com.brirevik.android.app.ui.page.book.BookActivityDelegateFactory.newInstance(activityCImpl.activity));

                    case 3: // RewardAdvertManager
                    // Built from the activity and BookManager, with no member injection.
                    return (T) com.brirevik.android.app.ui.page.book.manager.RewardAdvertManagerFactory.newInstance(activityCImpl.activity, this.singletonCImpl.bookManager.get());

                    case 4: // AdvertMomentManager
                    // No constructor arguments; its BookManager arrives through
                    // injectAdvertMomentManager.
                    return (T) activityCImpl.injectAdvertMomentManager(advert.AdvertMomentManagerFactory.newInstance());

                    case 5: // AdvertCoreManager
                    // Constructed with the activity; its injection then reads
                    // readerAdvertViewModel, building it if needed. This case never reads
                    // readerAdvertManager, so building it cannot loop back through case 7.
                    return (T) activityCImpl.injectAdvertCoreManager(advert.AdvertCoreManagerFactory.newInstance(activityCImpl.activity));

                    case 6: // ReaderAdvertViewModel
                    // The activity graph constructs ReaderAdvertViewModel directly and DoubleCheck
                    // caches it. That gives one instance per ActivityCImpl, separate from anything
                    // ViewModelCImpl builds. BookActivity, AdvertCoreManager and
                    // ReaderAdvertManager all receive this same object.
                    return (T) new ReaderAdvertViewModel();

                    case 7: // ReaderAdvertManager
                    // ReaderAdvertManager gets the cached activity ReaderAdvertViewModel through
                    // its constructor, then BookManager and the two advert managers through member
                    // injection.
                    return (T) activityCImpl.injectReaderAdvertManager(advert.ReaderAdvertManagerFactory.newInstance(activityCImpl.activity, activityCImpl.readerAdvertViewModel.get()));

                    case 8: // DynamicPageExecutor
                    // Constructed from the activity and BookManager before injection adds the
                    // moment manager.
                    return (T) activityCImpl.injectDynamicPageExecutor(app.book.advert.DynamicPageExecutorFactory.newInstance(activityCImpl.activity, this.singletonCImpl.bookManager.get()));

                    case 9: // MainActivityDelegate
                    // Built from the activity only, with no member injection, unlike the book and
                    // short delegates.
                    return (T) com.brirevik.android.app.ui.page.main.MainActivityDelegateFactory.newInstance(activityCImpl.activity);

                    case 10: // MainReceiverObserver
                    // connectivityManager() is unscoped. Because MainReceiverObserver is
                    // activity-scoped, it holds whatever was returned on its first creation.
                    return (T) new MainReceiverObserver(this.singletonCImpl.applicationContext(), this.singletonCImpl.connectivityManager());

                    case 11: // ShortDirManager
                    // ShortDirManager is built with the activity and ShortManager, then gets the
                    // short composer before it is cached.
                    return (T) activityCImpl.injectShortDirManager(com.brirevik.android.app.ui.page.shorts.manager.ShortDirManagerFactory.newInstance(activityCImpl.activity, this.singletonCImpl.shortManager.get()));

                    case 12: // ShortScreenOnManager
                    // Built from the activity alone, like ScreenOnManager.
                    return (T) com.brirevik.android.app.ui.page.shorts.manager.ShortScreenOnManagerFactory.newInstance(activityCImpl.activity);

                    case 13: // ShortActivityDelegate
                    // Constructed from the activity, then injected with three singletons.
                    return (T) activityCImpl.injectShortActivityDelegate(com.brirevik.android.app.ui.page.shorts.ShortActivityDelegateFactory.newInstance(activityCImpl.activity));

                    case 14: // ShortBookPreloadManager
                    // ShortBookPreloadManager, ShortDataPersistenceManager and
                    // ShortSettingChangeManager are each built once per activity over the same
                    // ShortManager singleton.
                    return (T) com.brirevik.android.app.ui.page.shorts.manager.ShortBookPreloadManagerFactory.newInstance(this.singletonCImpl.shortManager.get());

                    case 15: // ShortDataPersistenceManager
                    return (T) com.brirevik.android.app.ui.page.shorts.manager.ShortDataPersistenceManagerFactory.newInstance(this.singletonCImpl.shortManager.get());

                    case 16: // ShortSettingChangeManager
                    return (T) com.brirevik.android.app.ui.page.shorts.manager.ShortSettingChangeManagerFactory.newInstance(this.singletonCImpl.shortManager.get());

                    case 17: // ShortRechargeManager
                    // This ShortGuideManager comes from activityCImpl.shortGuideManager(), which
                    // is unscoped, so it is a different object from the one injected into
                    // ShortActivity.
                    return (T) com.brirevik.android.app.ui.page.shorts.manager.ShortRechargeManagerFactory.newInstance(this.singletonCImpl.shortManager.get(), activityCImpl.shortGuideManager());

                    default: throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Component for one ViewModel creation. It stores the SavedStateHandle and 48 providers, one
     * per ViewModel class, and exposes them through getHiltViewModelMap(). None of the providers
     * is wrapped in DoubleCheck, so each get() constructs a new ViewModel.
     */
    public static final class ViewModelCImpl extends HiltComponents.ViewModelC {
        public final SingletonCImpl singletonCImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public final ViewModelCImpl viewModelCImpl = this;

        /**
         * Every ViewModel built here that takes a SavedStateHandle gets this one.
         * AudioBookViewModel, OfflineDownloadViewModel, SceneViewModel, ShortAudioSceneViewModel,
         * ShortAudioViewModel and ShortSceneViewModel take no handle.
         */
        public final SavedStateHandle savedStateHandle;

        public dagger.internal.Provider<AboutUsViewModel> aboutUsViewModel;

        public dagger.internal.Provider<ActivityMessagesViewModel> activityMessagesViewModel;

        public dagger.internal.Provider<AudioBookViewModel> audioBookViewModel;

        public dagger.internal.Provider<BookDetailViewModel> bookDetailViewModel;

        public dagger.internal.Provider<BookViewModel> bookViewModel;

        public dagger.internal.Provider<BookshelfViewModel> bookshelfViewModel;

        public dagger.internal.Provider<BookstoreViewModel> bookstoreViewModel;

        public dagger.internal.Provider<CoinsAndBonusDetailsViewModel> coinsAndBonusDetailsViewModel;

        public dagger.internal.Provider<CommentViewModel> commentViewModel;

        public dagger.internal.Provider<ConsumedViewModel> consumedViewModel;

        public dagger.internal.Provider<DebugViewModel> debugViewModel;

        public dagger.internal.Provider<DownladsViewModel> downladsViewModel;

        public dagger.internal.Provider<EditBookshelfListViewModel> editBookshelfListViewModel;

        public dagger.internal.Provider<GenerateAccountViewModel> generateAccountViewModel;

        public dagger.internal.Provider<H5ViewModel> h5ViewModel;

        public dagger.internal.Provider<HotStartSplashViewModel> hotStartSplashViewModel;

        public dagger.internal.Provider<InboxViewModel> inboxViewModel;

        public dagger.internal.Provider<InteractiveMessagesViewModel> interactiveMessagesViewModel;

        public dagger.internal.Provider<LoginViewModel> loginViewModel;

        public dagger.internal.Provider<MainViewModel> mainViewModel;

        public dagger.internal.Provider<MeViewModel> meViewModel;

        public dagger.internal.Provider<MoreNodeStyleFiveViewModel> moreNodeStyleFiveViewModel;

        public dagger.internal.Provider<MyWalletViewModel> myWalletViewModel;

        public dagger.internal.Provider<NodeMoreListStyleFiveViewModel> nodeMoreListStyleFiveViewModel;

        public dagger.internal.Provider<NodeMoreListViewModel> nodeMoreListViewModel;

        public dagger.internal.Provider<NodeStyleSevenLabelViewModel> nodeStyleSevenLabelViewModel;

        public dagger.internal.Provider<OfflineDownloadViewModel> offlineDownloadViewModel;

        public dagger.internal.Provider<ReceivedInfoViewModel> receivedInfoViewModel;

        public dagger.internal.Provider<ReceivedViewModel> receivedViewModel;

        public dagger.internal.Provider<RechargeRecordViewModel> rechargeRecordViewModel;

        public dagger.internal.Provider<SceneViewModel> sceneViewModel;

        public dagger.internal.Provider<SearchLabelListViewModel> searchLabelListViewModel;

        public dagger.internal.Provider<SearchViewModel> searchViewModel;

        public dagger.internal.Provider<SelectLanguageViewModel> selectLanguageViewModel;

        public dagger.internal.Provider<SettingViewModel> settingViewModel;

        public dagger.internal.Provider<ShortAudioSceneViewModel> shortAudioSceneViewModel;

        public dagger.internal.Provider<ShortAudioViewModel> shortAudioViewModel;

        public dagger.internal.Provider<ShortDirViewModel> shortDirViewModel;

        public dagger.internal.Provider<ShortSceneViewModel> shortSceneViewModel;

        public dagger.internal.Provider<ShortTabViewModel> shortTabViewModel;

        public dagger.internal.Provider<ShortViewModel> shortViewModel;

        public dagger.internal.Provider<SplashViewModel> splashViewModel;

        public dagger.internal.Provider<TaskCenterViewModel> taskCenterViewModel;

        public dagger.internal.Provider<TeenModeViewModel> teenModeViewModel;

        public dagger.internal.Provider<TopTabViewModel> topTabViewModel;

        public dagger.internal.Provider<UnlockedBookViewModel> unlockedBookViewModel;

        public dagger.internal.Provider<UnlockedChapterViewModel> unlockedChapterViewModel;

        public dagger.internal.Provider<ViewedHistoryViewModel> viewedHistoryViewModel;

        /**
         * singletonCImpl and activityRetainedCImpl are assigned before the two initialize methods
         * because each SwitchingProvider copies them when constructed. The handle is only read
         * later, inside get().
         */
        public ViewModelCImpl(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
                dagger.hilt.android.ViewModelLifecycle viewModelLifecycleParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.savedStateHandle = savedStateHandleParam;

            // Ids 0 to 24 are installed by initialize() and 25 to 47 by initialize2(). Both must
            // run before getHiltViewModelMap(), since ImmutableMap's put() throws
            // NullPointerException on a null provider.
            initialize(savedStateHandleParam, viewModelLifecycleParam);
            initialize2(savedStateHandleParam, viewModelLifecycleParam);

        }

        /**
         * Unscoped: each call builds a new DownloadChapterUseCase over the ShortChapterRepository
         * and ShortManager singletons. Case 40 calls it once per ShortViewModel, so no two
         * ShortViewModels share one.
         */
        public DownloadChapterUseCase downloadChapterUseCase() {
            return com.brirevik.android.app.ui.page.shorts.usecase.DownloadChapterUseCaseFactory.newInstance(this.singletonCImpl.shortChapterRepository.get(), this.singletonCImpl.shortManager.get());
        }

        @SuppressWarnings("unchecked")
        public final void initialize(final SavedStateHandle savedStateHandleParam,
                final dagger.hilt.android.ViewModelLifecycle viewModelLifecycleParam) {
            // Plain SwitchingProviders, not DoubleCheck. Asking the same provider twice runs the
            // case twice and returns two ViewModels.
            this.aboutUsViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
            this.activityMessagesViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
            this.audioBookViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
            this.bookDetailViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
            this.bookViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
            this.bookshelfViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
            this.bookstoreViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
            this.coinsAndBonusDetailsViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
            this.commentViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
            this.consumedViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
            this.debugViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
            this.downladsViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
            this.editBookshelfListViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
            this.generateAccountViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
            this.h5ViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
            this.hotStartSplashViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
            this.inboxViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
            this.interactiveMessagesViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
            this.loginViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
            this.mainViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
            this.meViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
            this.moreNodeStyleFiveViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
            this.myWalletViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
            this.nodeMoreListStyleFiveViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
            this.nodeMoreListViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
        }

        @SuppressWarnings("unchecked")
        public final void initialize2(final SavedStateHandle savedStateHandleParam,
                final dagger.hilt.android.ViewModelLifecycle viewModelLifecycleParam) {
            // The id sequence continues at 25, where initialize() stopped. A gap or overlap would
            // point a field at another ViewModel's case.
            this.nodeStyleSevenLabelViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
            this.offlineDownloadViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
            this.receivedInfoViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
            this.receivedViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
            this.rechargeRecordViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
            this.sceneViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
            this.searchLabelListViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
            this.searchViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32);
            this.selectLanguageViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 33);
            this.settingViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 34);
            this.shortAudioSceneViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 35);
            this.shortAudioViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 36);
            this.shortDirViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 37);
            this.shortSceneViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 38);
            this.shortTabViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 39);
            this.shortViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 40);
            this.splashViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 41);
            this.taskCenterViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 42);
            this.teenModeViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 43);
            this.topTabViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 44);
            this.unlockedBookViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 45);
            this.unlockedChapterViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 46);
            this.viewedHistoryViewModel = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 47);
        }

        /**
         * Unscoped: a new UnlockChapterUseCase over the ShortManager singleton per call. Case 40
         * calls it once per ShortViewModel.
         */
        public UnlockChapterUseCase unlockChapterUseCase() {
            return com.brirevik.android.app.ui.page.shorts.usecase.UnlockChapterUseCaseFactory.newInstance(this.singletonCImpl.shortManager.get());
        }

        @Override
        public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
            // Rebuilt on every call, but its values are the provider fields set during
            // construction, so repeated calls map to the same provider objects. Its key strings
            // come from different holder classes than getViewModelKeys() uses, so the two maps
            // line up only as far as those strings name the same classes.
            return dagger.internal.LazyClassKeyMap.of((Map) ImmutableMap.builderWithExpectedSize(48)
                    .put(com.brirevik.android.app.ui.page.me.about.AboutUsViewModelInfo.className, aboutUsViewModel)
                    .put(com.brirevik.android.app.ui.page.me.inbox.ActivityMessagesViewModelHolder.className, activityMessagesViewModel)
                    .put(com.brirevik.android.app.ui.page.audio.AudioBookViewModelKeyLookup.viewModelClassName, audioBookViewModel)
                    .put(com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailViewModelRegistry.viewModelClassName, bookDetailViewModel)
                    .put(com.brirevik.android.app.ui.page.book.viewmodel.BookViewModelClassHolder.className, bookViewModel)
                    .put(com.brirevik.android.app.ui.page.bookshelf.BookshelfViewModelRegistry.viewModelClassName, bookshelfViewModel)
                    .put(com.brirevik.android.app.ui.page.bookstore.viewmodel.BookstoreViewModelHolder.className, bookstoreViewModel)
                    .put(com.brirevik.android.app.ui.page.me.coinsandbonus.CoinsAndBonusDetailsViewModelRegistry.className, coinsAndBonusDetailsViewModel)
                    .put(com.brirevik.android.app.ui.page.comment.viewmodel.CommentViewModelHolder.viewModelClassName, commentViewModel)
                    .put(com.brirevik.android.app.ui.page.me.coinsandbonus.ConsumedViewModelHolder.className, consumedViewModel)
                    .put(app.debug.di.DebugViewModelKeyHolder.viewModelClassName, debugViewModel)
                    .put(com.brirevik.android.app.ui.page.me.download.DownladsViewModelHolder.className, downladsViewModel)
                    .put(com.brirevik.android.app.ui.page.bookshelf.editlist.EditBookshelfListViewModelRegistry.viewModelClassName, editBookshelfListViewModel)
                    .put(com.brirevik.android.app.ui.page.account.GenerateAccountViewModelRegistry.viewModelName, generateAccountViewModel)
                    .put(com.brirevik.android.app.ui.page.web.viewmodel.H5ViewModelHolder.h5ViewModelClassName, h5ViewModel)
                    .put(app.splash.di.HotStartSplashViewModelRef.className, hotStartSplashViewModel)
                    .put(com.brirevik.android.app.ui.page.me.inbox.InboxViewModelHolder.className, inboxViewModel)
                    .put(com.brirevik.android.app.ui.page.me.inbox.InteractiveMessagesViewModelHolder.className, interactiveMessagesViewModel)
                    .put(com.brirevik.android.app.ui.page.login.LoginViewModelKeyHolder.viewModelClassName, loginViewModel)
                    .put(com.brirevik.android.app.ui.page.main.viewmodel.MainViewModelInfo.className, mainViewModel)
                    .put(com.brirevik.android.app.ui.page.me.MeViewModelInfo.className, meViewModel)
                    .put(com.brirevik.android.app.ui.page.bookstore.more.MoreNodeStyleFiveViewModelHolder.viewModelClassName, moreNodeStyleFiveViewModel)
                    .put(com.brirevik.android.app.ui.page.me.mywallet.MyWalletViewModelHolder.className, myWalletViewModel)
                    .put(com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListStyleFiveViewModelHolder.viewModelClassName, nodeMoreListStyleFiveViewModel)
                    .put(com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListViewModelRegistry.viewModelClassName, nodeMoreListViewModel)
                    .put(com.brirevik.android.app.ui.page.bookstore.more.NodeStyleSevenLabelViewModelHolder.viewModelClassName, nodeStyleSevenLabelViewModel)
                    .put(com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadViewModelClassHolder.className, offlineDownloadViewModel)
                    .put(com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedInfoViewModelHolder.className, receivedInfoViewModel)
                    .put(com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedViewModelHolder.className, receivedViewModel)
                    .put(com.brirevik.android.app.ui.page.me.rechargerecord.RechargeRecordViewModelRegistry.className, rechargeRecordViewModel)
                    .put(com.brirevik.android.app.ui.page.scene.viewmodel.SceneViewModelHolder.viewModelClassName, sceneViewModel)
                    .put(com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListViewModelHolder.viewModelClassName, searchLabelListViewModel)
                    .put(com.brirevik.android.app.ui.page.bookstore.search.SearchViewModelHolder.viewModelClassName, searchViewModel)
                    .put(com.brirevik.android.app.ui.page.me.language.SelectLanguageViewModelHolder.className, selectLanguageViewModel)
                    .put(com.brirevik.android.app.ui.page.me.setting.SettingViewModelMetadata.className, settingViewModel)
                    .put(com.brirevik.android.app.ui.page.audio.viewmodel.ShortAudioSceneViewModelKeyRegistry.viewModel, shortAudioSceneViewModel)
                    .put(com.brirevik.android.app.ui.page.audio.ShortAudioViewModelKeyLookup.viewModelClassName, shortAudioViewModel)
                    .put(com.brirevik.android.app.ui.page.shorts.viewmodel.ShortDirViewModelClassHolder.className, shortDirViewModel)
                    .put(com.brirevik.android.app.ui.page.shorts.viewmodel.ShortSceneViewModelClassHolder.className, shortSceneViewModel)
                    .put(com.brirevik.android.app.ui.page.shorts.viewmodel.ShortTabViewModelRegistry.className, shortTabViewModel)
                    .put(com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModelRegistry.className, shortViewModel)
                    .put(app.splash.di.SplashViewModelHolder.className, splashViewModel)
                    .put(com.brirevik.android.app.ui.page.taskcenter.TaskCenterViewModelInjectionHolder.viewModelClassName, taskCenterViewModel)
                    .put(com.brirevik.android.app.ui.page.me.teenmode.TeenModeViewModelCache.viewModelClassName, teenModeViewModel)
                    .put(com.brirevik.android.app.ui.page.bookstore.viewmodel.TopTabViewModelHolder.className, topTabViewModel)
                    .put(com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedBookViewModelHolder.className, unlockedBookViewModel)
                    .put(com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedChapterViewModelRef.className, unlockedChapterViewModel)
                    .put(com.brirevik.android.app.ui.page.bookshelf.ViewedHistoryViewModelHolder.viewModelClassName, viewedHistoryViewModel).build());
        }

        /**
         * Always an empty map, so this component offers no assisted ViewModel factories.
         */
        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return ImmutableMap.of();
        }

        /**
         * Maps ids 0 to 47 to ViewModel construction, following the field order in initialize()
         * and initialize2(). Every get() runs its case again.
         */
        public static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
            public final SingletonCImpl singletonCImpl;

            public final ActivityRetainedCImpl activityRetainedCImpl;

            public final ViewModelCImpl viewModelCImpl;

            public final int id;

            public SwitchingProvider(SingletonCImpl singletonCImpl,
                    ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl,
                    int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.viewModelCImpl = viewModelCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                switch (id) {
                    case 0: // AboutUsViewModel
                    // Most cases pass only the component's SavedStateHandle. Cases that also take
                    // singletons call their get() here, which may build those singletons on first
                    // use.
                    return (T) new AboutUsViewModel(viewModelCImpl.savedStateHandle);

                    case 1: // ActivityMessagesViewModel
                    return (T) new ActivityMessagesViewModel(viewModelCImpl.savedStateHandle);

                    case 2: // AudioBookViewModel
                    // Takes the Application from the module instead of a handle. Cases 35 and 36
                    // do the same for ShortAudioSceneViewModel and ShortAudioViewModel.
                    return (T) new AudioBookViewModel(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));

                    case 3: // BookDetailViewModel
                    return (T) com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailViewModelFactory.newInstance(viewModelCImpl.savedStateHandle, singletonCImpl.readerWorker());

                    case 4: // BookViewModel
                    // Takes eight arguments in order: handle, BookManager, a new ReaderWorker,
                    // ChapterRepository, BookDataSource, BookChapterPriceManager,
                    // BehaviorLocalManager, BehaviorCustomManager. All but the handle and the
                    // worker are singletons. If BehaviorLocalManager does not exist yet, this call
                    // also builds the audio managers and the player.
                    return (T) com.brirevik.android.app.ui.page.book.viewmodel.BookViewModelFactory.newInstance(viewModelCImpl.savedStateHandle, singletonCImpl.bookManager.get(), singletonCImpl.readerWorker(), singletonCImpl.chapterRepository.get(), singletonCImpl.bookDataSource.get(), singletonCImpl.bookChapterPriceManager.get(), singletonCImpl.behaviorLocalManager.get(), singletonCImpl.behaviorCustomManager.get());

                    case 5: // BookshelfViewModel
                    return (T) new BookshelfViewModel(viewModelCImpl.savedStateHandle);

                    case 6: // BookstoreViewModel
                    return (T) new BookstoreViewModel(viewModelCImpl.savedStateHandle);

                    case 7: // CoinsAndBonusDetailsViewModel
                    return (T) new CoinsAndBonusDetailsViewModel(viewModelCImpl.savedStateHandle);

                    case 8: // CommentViewModel
                    return (T) new CommentViewModel(viewModelCImpl.savedStateHandle);

                    case 9: // ConsumedViewModel
                    return (T) new ConsumedViewModel(viewModelCImpl.savedStateHandle);

                    case 10: // DebugViewModel
                    return (T) new DebugViewModel(viewModelCImpl.savedStateHandle);

                    case 11: // DownladsViewModel
                    // Besides the handle, takes three singletons in this order: BookDataSource,
                    // ChapterRepository and OfflineDownloadManager.
                    return (T) com.brirevik.android.app.ui.page.me.download.DownladsViewModel_Factory.newInstance(viewModelCImpl.savedStateHandle, singletonCImpl.bookDataSource.get(), singletonCImpl.chapterRepository.get(), singletonCImpl.offlineDownloadManager.get());

                    case 12: // EditBookshelfListViewModel
                    return (T) new EditBookshelfListViewModel(viewModelCImpl.savedStateHandle);

                    case 13: // GenerateAccountViewModel
                    return (T) new GenerateAccountViewModel(viewModelCImpl.savedStateHandle);

                    case 14: // H5ViewModel
                    return (T) new H5ViewModel(viewModelCImpl.savedStateHandle);

                    case 15: // HotStartSplashViewModel
                    return (T) new HotStartSplashViewModel(viewModelCImpl.savedStateHandle);

                    case 16: // InboxViewModel
                    return (T) new InboxViewModel(viewModelCImpl.savedStateHandle);

                    case 17: // InteractiveMessagesViewModel
                    return (T) new InteractiveMessagesViewModel(viewModelCImpl.savedStateHandle);

                    case 18: // LoginViewModel
                    return (T) new LoginViewModel(viewModelCImpl.savedStateHandle);

                    case 19: // MainViewModel
                    return (T) new MainViewModel(viewModelCImpl.savedStateHandle);

                    case 20: // MeViewModel
                    return (T) new MeViewModel(viewModelCImpl.savedStateHandle);

                    case 21: // MoreNodeStyleFiveViewModel
                    return (T) new MoreNodeStyleFiveViewModel(viewModelCImpl.savedStateHandle);

                    case 22: // MyWalletViewModel
                    return (T) new MyWalletViewModel(viewModelCImpl.savedStateHandle);

                    case 23: // NodeMoreListStyleFiveViewModel
                    return (T) new NodeMoreListStyleFiveViewModel(viewModelCImpl.savedStateHandle);

                    case 24: // NodeMoreListViewModel
                    return (T) new NodeMoreListViewModel(viewModelCImpl.savedStateHandle);

                    case 25: // NodeStyleSevenLabelViewModel
                    return (T) new NodeStyleSevenLabelViewModel(viewModelCImpl.savedStateHandle);

                    case 26: // OfflineDownloadViewModel
                    // Takes no SavedStateHandle, only the chapter repository followed by the book
                    // data source. That order differs from DownladsViewModel's.
                    return (T) com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadViewModelFactory.newInstance(singletonCImpl.chapterRepository.get(), singletonCImpl.bookDataSource.get());

                    case 27: // ReceivedInfoViewModel
                    return (T) new ReceivedInfoViewModel(viewModelCImpl.savedStateHandle);

                    case 28: // ReceivedViewModel
                    return (T) new ReceivedViewModel(viewModelCImpl.savedStateHandle);

                    case 29: // RechargeRecordViewModel
                    return (T) new RechargeRecordViewModel(viewModelCImpl.savedStateHandle);

                    case 30: // SceneViewModel
                    // Built from BookManager alone, the same object that BookExitActivity and
                    // ChapterEndActivity receive.
                    return (T) new SceneViewModel(singletonCImpl.bookManager.get());

                    case 31: // SearchLabelListViewModel
                    return (T) new SearchLabelListViewModel(viewModelCImpl.savedStateHandle);

                    case 32: // SearchViewModel
                    return (T) new SearchViewModel(viewModelCImpl.savedStateHandle);

                    case 33: // SelectLanguageViewModel
                    return (T) new SelectLanguageViewModel(viewModelCImpl.savedStateHandle);

                    case 34: // SettingViewModel
                    return (T) new SettingViewModel(viewModelCImpl.savedStateHandle);

                    case 35: // ShortAudioSceneViewModel
                    return (T) new ShortAudioSceneViewModel(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));

                    case 36: // ShortAudioViewModel
                    return (T) new ShortAudioViewModel(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));

                    case 37: // ShortDirViewModel
                    return (T) new ShortDirViewModel(viewModelCImpl.savedStateHandle);

                    case 38: // ShortSceneViewModel
                    // Takes ShortManager and ShortMemberProductsManager and no handle.
                    return (T) com.brirevik.android.app.ui.page.shorts.viewmodel.ShortSceneViewModelFactory.newInstance(singletonCImpl.shortManager.get(), singletonCImpl.shortMemberProductsManager.get());

                    case 39: // ShortTabViewModel
                    return (T) new ShortTabViewModel(viewModelCImpl.savedStateHandle);

                    case 40: // ShortViewModel
                    // Takes eleven arguments. All are singletons except the handle and the two use
                    // cases, which downloadChapterUseCase() and unlockChapterUseCase() build new.
                    // A first call may build ShortManager, ShortChapterRepository,
                    // ShortNavigationHelper and, through BehaviorLocalManager, the audio managers.
                    return (T) com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModelFactory.newInstance(viewModelCImpl.savedStateHandle, singletonCImpl.shortManager.get(), singletonCImpl.chapterRepository.get(), singletonCImpl.bookDataSource.get(), singletonCImpl.shortChapterPriceManager.get(), singletonCImpl.shortMemberProductsManager.get(), singletonCImpl.behaviorLocalManager.get(), singletonCImpl.shortChapterRepository.get(), singletonCImpl.shortNavigationHelper.get(), viewModelCImpl.downloadChapterUseCase(), viewModelCImpl.unlockChapterUseCase());

                    case 41: // SplashViewModel
                    return (T) new SplashViewModel(viewModelCImpl.savedStateHandle);

                    case 42: // TaskCenterViewModel
                    return (T) new TaskCenterViewModel(viewModelCImpl.savedStateHandle);

                    case 43: // TeenModeViewModel
                    return (T) new TeenModeViewModel(viewModelCImpl.savedStateHandle);

                    case 44: // TopTabViewModel
                    return (T) new TopTabViewModel(viewModelCImpl.savedStateHandle);

                    case 45: // UnlockedBookViewModel
                    return (T) new UnlockedBookViewModel(viewModelCImpl.savedStateHandle);

                    case 46: // UnlockedChapterViewModel
                    return (T) new UnlockedChapterViewModel(viewModelCImpl.savedStateHandle);

                    case 47: // ViewedHistoryViewModel
                    return (T) new ViewedHistoryViewModel(viewModelCImpl.savedStateHandle);

                    // Ids outside 0 to 47 throw AssertionError carrying the bad id.
                    default: throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Sits between the singleton graph and each activity component. Its only binding is the
     * ActivityRetainedLifecycle, cached once per instance. Activity and ViewModel components
     * created under it share this parent.
     */
    public static final class ActivityRetainedCImpl extends HiltComponents.ActivityRetainedC {
        public final SingletonCImpl singletonCImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl = this;

        /**
         * Null until initialize(); afterwards a DoubleCheck, so getActivityRetainedLifecycle()
         * returns one object for the life of this component.
         */
        public dagger.internal.Provider<dagger.hilt.android.ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

        public ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
                dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolderParam) {
            this.singletonCImpl = singletonCImpl;

            // singletonCImpl is assigned before initialize() because the SwitchingProvider created
            // there copies it.
            initialize(savedStateHandleHolderParam);

        }

        @SuppressWarnings("unchecked")
        public final void initialize(
                final dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolderParam) {
            this.activityRetainedLifecycleProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, 0));
        }

        /**
         * The first call obtains the lifecycle from the lifecycle module's provide method. Later
         * calls return that same object.
         */
        @Override
        public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return activityRetainedLifecycleProvider.get();
        }

        /**
         * A new builder per call. Every activity component it builds names this retained component
         * as its parent.
         */
        @Override
        public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
        }

        /**
         * Only id 0 is defined; any other id throws AssertionError.
         */
        public static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
            public final SingletonCImpl singletonCImpl;

            public final ActivityRetainedCImpl activityRetainedCImpl;

            public final int id;

            public SwitchingProvider(SingletonCImpl singletonCImpl,
                    ActivityRetainedCImpl activityRetainedCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                switch (id) {
                    case 0: // activity retained lifecycle
                    return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

                    default: throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Service component directly under the singleton graph. It keeps no providers of its own and
     * injects the two audio services from singletons.
     */
    public static final class ServiceCImpl extends HiltComponents.ServiceC {
        public final SingletonCImpl singletonCImpl;

        public final ServiceCImpl serviceCImpl = this;

        public ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public void inject(AudioBookService audioBookService) {
            injectAudioBookService2(audioBookService);
        }

        @Override
        public void inject(ShortAudioService shortAudioService) {
            injectShortAudioService2(shortAudioService);
        }

        /**
         * Gets the AudioBookManager singleton, then the AudioSplitTimeManager singleton.
         * AudioBookActivity, ChapterPriceManager and BehaviorLocalManager hold that same
         * AudioBookManager.
         */
        @CanIgnoreReturnValue
        public final AudioBookService injectAudioBookService2(AudioBookService instance) {
            com.brirevik.android.app.ui.page.audio.AudioBookServiceMembersInjector.injectMAudioBookManager(instance, this.singletonCImpl.audioBookManager.get());
            com.brirevik.android.app.ui.page.audio.AudioBookServiceMembersInjector.injectSplitTimeManager(instance, this.singletonCImpl.audioSplitTimeManager.get());
            return instance;
        }

        /**
         * The short-audio counterpart gets the ShortAudioManager singleton and the
         * ShortAudioSplitTimeManager. That split-time manager is a different object from the one
         * AudioBookService gets.
         */
        @CanIgnoreReturnValue
        public final ShortAudioService injectShortAudioService2(ShortAudioService instance) {
            com.brirevik.android.app.ui.page.audio.ShortAudioServiceMembersInjector.injectMShortAudioManager(instance, this.singletonCImpl.shortAudioManager.get());
            com.brirevik.android.app.ui.page.audio.ShortAudioServiceMembersInjector.injectSplitTimeManager(instance, this.singletonCImpl.shortAudioSplitTimeManager.get());
            return instance;
        }
    }

    /**
     * Root of the graph. Each of its 45 provider fields wraps a SwitchingProvider id from 0 to 44
     * in DoubleCheck, so no object is built until first requested and each is then kept for the
     * life of this component. Child builders, entry-point getters and child components all read
     * these same fields.
     */
    public static final class SingletonCImpl extends HiltComponents.SingletonC {
        /**
         * Final and assigned first in the constructor. applicationContext() and the three
         * ViewModel cases that need the Application read it.
         */
        public final dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule;

        public final SingletonCImpl singletonCImpl = this;

        /**
         * Id 0. The same Initializer object goes to MyApp and to every MainActivity injected under
         * this graph.
         */
        public dagger.internal.Provider<Initializer> initializer;

        /**
         * Id 1. BookDao, ChapterDao and AutoUnlockDao all come from this cached database.
         */
        public dagger.internal.Provider<AppDatabase> appDatabase;

        public dagger.internal.Provider<BookDao> bookDao;

        public dagger.internal.Provider<BookDataSource> bookDataSource;

        public dagger.internal.Provider<ChapterDao> chapterDao;

        public dagger.internal.Provider<ChapterRepository> chapterRepository;

        public dagger.internal.Provider<AutoUnlockDao> autoUnlockDao;

        /**
         * Id 7. PageComposer and every BookCanvas share it, and getChapterService() returns it.
         */
        public dagger.internal.Provider<app.book.advert.ParamsBuilder> paramsBuilder;

        /**
         * Id 8, one of the six parts PageComposer is constructed from. BubblesElement receives it
         * too.
         */
        public dagger.internal.Provider<app.book.advert.CharMeasurer> charMeasurer;

        public dagger.internal.Provider<composer.ChapterNameComposer> chapterNameComposer;

        public dagger.internal.Provider<composer.DividerComposer> dividerComposer;

        public dagger.internal.Provider<app.book.advert.AdvertComposer> advertComposer;

        public dagger.internal.Provider<composer.EmptyRectComposer> emptyRectComposer;

        /**
         * The reader's page composer, shared by BookManager, the audio managers, BookDirManager and
         * every BookCanvas.
         */
        public dagger.internal.Provider<PageComposer> pageComposer;

        public dagger.internal.Provider<app.book.advert.ReaderPaint> readerPaint;

        /**
         * Id 15. It is the app.layout class rather than app.book.advert, with its own field, and
         * getDaoProvider() returns it.
         */
        public dagger.internal.Provider<app.layout.ReaderPaint> layoutReaderPaint;

        /**
         * Id 16. ShortComposer is constructed without it, and this file reaches it only through
         * shortParamsBuilder().
         */
        public dagger.internal.Provider<app.layout.ShortParamsBuilder> shortParamsBuilder;

        public dagger.internal.Provider<app.layout.ShortComposer> shortComposer;

        public dagger.internal.Provider<DrawLineManager> drawLineManager;

        /**
         * Id 19: one player per graph, given to both AudioBookManager and ShortAudioManager.
         */
        public dagger.internal.Provider<AudioBookPlayer> audioBookPlayer;

        public dagger.internal.Provider<AudioBookManager> audioBookManager;

        public dagger.internal.Provider<AudioSplitTimeManager> audioSplitTimeManager;

        public dagger.internal.Provider<ShortAudioSplitTimeManager> shortAudioSplitTimeManager;

        public dagger.internal.Provider<ShortAudioManager> shortAudioManager;

        public dagger.internal.Provider<ChapterPriceManager> chapterPriceManager;

        public dagger.internal.Provider<app.audio.intercept.AudioInterceptor> audioInterceptor;

        public dagger.internal.Provider<app.audio.intercept.ShortAudioInterceptor> shortAudioInterceptor;

        public dagger.internal.Provider<app.audio2.AudioStateManager> audioStateManager;

        public dagger.internal.Provider<com.brirevik.android.app.ui.page.audio.manager.ChapterOperationManager> chapterOperationManager;

        /**
         * Id 29. Managers, views, activities and ViewModels in every component read it, and the
         * first of them to call get() builds it.
         */
        public dagger.internal.Provider<BookManager> bookManager;

        public dagger.internal.Provider<BehaviorOnlineManager> behaviorOnlineManager;

        public dagger.internal.Provider<BehaviorLocalManager> behaviorLocalManager;

        public dagger.internal.Provider<BehaviorCustomManager> behaviorCustomManager;

        public dagger.internal.Provider<WebViewPreloader> webViewPreloader;

        public dagger.internal.Provider<BookChapterPriceManager> bookChapterPriceManager;

        public dagger.internal.Provider<BookCommentManager> bookCommentManager;

        /**
         * Id 36. Short-reader views, activities, ViewModels and the short repository read it. The
         * first caller builds it with the ShortComposer and both data sources.
         */
        public dagger.internal.Provider<ShortManager> shortManager;

        public dagger.internal.Provider<ShortChapterPriceManager> shortChapterPriceManager;

        public dagger.internal.Provider<ShortMemberProductsManager> shortMemberProductsManager;

        /**
         * Id 39. It is built without dependencies, and in this file only DownladsViewModel
         * receives it.
         */
        public dagger.internal.Provider<OfflineDownloadManager> offlineDownloadManager;

        public dagger.internal.Provider<ShortChapterRepository> shortChapterRepository;

        /**
         * Id 41. Built over ShortManager and passed into each ShortViewModel.
         */
        public dagger.internal.Provider<app.shorts.helper.ShortNavigationHelper> shortNavigationHelper;

        public dagger.internal.Provider<cache2.BookInterceptor> bookInterceptor;

        public dagger.internal.Provider<deeplink.DeepLinkBookOpener> deepLinkBookOpener;

        /**
         * Id 44, reached through getBookWorkManager().
         */
        public dagger.internal.Provider<com.brirevik.android.app.ui.page.book.work.ChapterCacheWorker> chapterCacheWorker;

        /**
         * Stores the application context module and installs every provider. No bound object
         * exists yet when the constructor returns.
         */
        public SingletonCImpl(
                dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModuleParam) {
            this.applicationContextModule = applicationContextModuleParam;
            initialize(applicationContextModuleParam);
            initialize2(applicationContextModuleParam);

        }

        /**
         * The application context, for bindings qualified with @ApplicationContext.
         */
        public android.content.Context applicationContext() {
            return dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
        }

        /**
         * Unscoped: the system service is looked up on every call.
         */
        public ConnectivityManager connectivityManager() {
            return (ConnectivityManager) applicationContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        }

        /**
         * Unscoped: each call builds a new ReaderWorker around the singleton BookManager.
         * BookDetailViewModel, BookViewModel and the chapter cache worker each hold a different
         * ReaderWorker.
         */
        public ReaderWorker readerWorker() {
            return com.brirevik.android.app.ui.page.book.work.ReaderWorkerFactory.newReaderWorker(this.bookManager.get());
        }

        @SuppressWarnings("unchecked")
        public final void initialize(
                final dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModuleParam) {
            // SwitchingProvider reads these fields only inside get(), so a field only has to be
            // assigned before the first get() that needs it. Both initialize halves finish inside
            // the constructor, before any get() can run. A new binding must get a field here and a
            // matching case in SwitchingProvider.get().
            this.initializer = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 0));
            // Id 1. The database provider takes no argument from this graph. Cases 2, 4 and 6 each
            // call appDatabase.get(), so whichever DAO is requested first creates the database.
            this.appDatabase = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 1));
            this.bookDao = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 2));
            this.bookDataSource = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 3));
            this.chapterDao = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 4));
            this.chapterRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 5));
            this.autoUnlockDao = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 6));
            // Ids 7 to 12 are the six parts that case 13 passes into PageComposer's constructor.
            this.paramsBuilder = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 7));
            this.charMeasurer = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 8));
            this.chapterNameComposer = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 9));
            this.dividerComposer = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 10));
            this.advertComposer = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 11));
            this.emptyRectComposer = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 12));
            // PageComposer is assigned after the six parts it is constructed from.
            this.pageComposer = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 13));
            this.readerPaint = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 14));
            this.layoutReaderPaint = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 15));
            this.shortParamsBuilder = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 16));
            this.shortComposer = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 17));
            // Id 18. BookManager's injection reads it, so the first BookManager request builds it.
            this.drawLineManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 18));
            this.audioBookPlayer = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 19));
            // audioBookManager comes after audioBookPlayer, since injecting it reads the player.
            this.audioBookManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 20));
            this.audioSplitTimeManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 21));
            this.shortAudioSplitTimeManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 22));
            this.shortAudioManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 23));
            // Id 24. Its injection reads audioBookManager, so requesting the price manager first
            // builds AudioBookManager with its player, data sources and page composer.
            this.chapterPriceManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 24));
            this.audioInterceptor = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 25));
            this.shortAudioInterceptor = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 26));
            // Ids 25 to 28 depend on no other binding and are reached only through their
            // entry-point getters.
            this.audioStateManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 27));
            this.chapterOperationManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 28));
        }

        @SuppressWarnings("unchecked")
        public final void initialize2(
                final dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModuleParam) {
            // Id 29 opens the second half. BehaviorLocalManager, BehaviorCustomManager,
            // BookChapterPriceManager and case 44, through readerWorker(), read this field when
            // they run.
            this.bookManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 29));
            // Id 30, built with no dependencies. Only BehaviorLocalManager's injection and
            // getBehaviorOnlineManager() read it.
            this.behaviorOnlineManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 30));
            this.behaviorLocalManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 31));
            this.behaviorCustomManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 32));
            this.webViewPreloader = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 33));
            this.bookChapterPriceManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 34));
            this.bookCommentManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 35));
            // shortManager is assigned after shortComposer, because ShortManager is injected with
            // the composer.
            this.shortManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 36));
            this.shortChapterPriceManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 37));
            this.shortMemberProductsManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 38));
            this.offlineDownloadManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 39));
            // ShortChapterRepository and ShortNavigationHelper are assigned after shortManager,
            // which both read; the repository also reads shortChapterPriceManager.
            this.shortChapterRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 40));
            this.shortNavigationHelper = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 41));
            // Ids 42 and 43 have no dependencies. getSyncManager() and getPlayerManager()
            // respectively return them.
            this.bookInterceptor = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 42));
            this.deepLinkBookOpener = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 43));
            this.chapterCacheWorker = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 44));
        }

        /**
         * AudioBookManager and ShortAudioManager both receive the one AudioBookPlayer singleton.
         * Anything either of them does to the player is visible to the other.
         */
        @CanIgnoreReturnValue
        public final AudioBookManager injectAudioBookManager(AudioBookManager instance) {
            com.brirevik.android.app.ui.page.audio.manager.AudioBookManagerMembersInjector.injectAudioPlayer(instance, this.audioBookPlayer.get());
            com.brirevik.android.app.ui.page.audio.manager.AudioBookManagerMembersInjector.injectBookDataSource(instance, this.bookDataSource.get());
            com.brirevik.android.app.ui.page.audio.manager.AudioBookManagerMembersInjector.injectChapterDataSource(instance, this.chapterRepository.get());
            com.brirevik.android.app.ui.page.audio.manager.AudioBookManagerMembersInjector.injectComposer(instance, this.pageComposer.get());
            return instance;
        }

        /**
         * Takes the same player, data sources and composer as AudioBookManager.
         */
        @CanIgnoreReturnValue
        public final ShortAudioManager injectShortAudioManager(ShortAudioManager instance) {
            com.brirevik.android.app.ui.page.audio.manager.ShortAudioManagerMembersInjector.injectAudioPlayer(instance, this.audioBookPlayer.get());
            com.brirevik.android.app.ui.page.audio.manager.ShortAudioManagerMembersInjector.injectBookDataSource(instance, this.bookDataSource.get());
            com.brirevik.android.app.ui.page.audio.manager.ShortAudioManagerMembersInjector.injectChapterDataSource(instance, this.chapterRepository.get());
            com.brirevik.android.app.ui.page.audio.manager.ShortAudioManagerMembersInjector.injectComposer(instance, this.pageComposer.get());
            return instance;
        }

        /**
         * Holds the AudioBookManager singleton, so prices are read against the same manager that
         * services and activities use.
         */
        @CanIgnoreReturnValue
        public final ChapterPriceManager injectChapterPriceManager(ChapterPriceManager instance) {
            com.brirevik.android.app.ui.page.audio.manager.AudioChapterPriceManagerMembersInjector.injectAudioBookManager(instance, this.audioBookManager.get());
            return instance;
        }

        /**
         * Called from case 32 with a bare instance. Its one field is BookManager, so building this
         * manager first also builds BookManager with its composer, data sources and
         * DrawLineManager.
         */
        @CanIgnoreReturnValue
        public final BehaviorCustomManager injectBehaviorCustomManager(BehaviorCustomManager instance) {
            BehaviorCustomManager_MembersInjector.injectManager(instance, this.bookManager.get());
            return instance;
        }

        /**
         * Sets BookManager, then AudioBookManager, then BehaviorOnlineManager. On a first request,
         * BookManager builds PageComposer, AppDatabase and both data sources. AudioBookManager
         * then builds the player and reuses those, and the online manager comes last.
         */
        @CanIgnoreReturnValue
        public final BehaviorLocalManager injectBehaviorLocalManager(BehaviorLocalManager instance) {
            BehaviorLocalManager_MembersInjector.injectManager(instance, this.bookManager.get());
            BehaviorLocalManager_MembersInjector.injectMAudioBookManager(instance, this.audioBookManager.get());
            BehaviorLocalManager_MembersInjector.injectOnlineEventManager(instance, this.behaviorOnlineManager.get());
            return instance;
        }

        /**
         * Called from case 34. Its only field is BookManager, the same one the reader views hold.
         */
        @CanIgnoreReturnValue
        public final BookChapterPriceManager injectBookChapterPriceManager(BookChapterPriceManager instance) {
            com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManagerMembersInjector.injectBookManager(instance, this.bookManager.get());
            return instance;
        }

        /**
         * None of the four values injected here depends back on BookManager, so this injection
         * completes without calling bookManager.get().
         */
        @CanIgnoreReturnValue
        public final BookManager injectBookManager(BookManager instance) {
            com.brirevik.android.app.ui.page.book.manager.BookManagerMembersInjector.injectComposer(instance, this.pageComposer.get());
            com.brirevik.android.app.ui.page.book.manager.BookManagerMembersInjector.injectBookDataSource(instance, this.bookDataSource.get());
            com.brirevik.android.app.ui.page.book.manager.BookManagerMembersInjector.injectChapterDataSource(instance, this.chapterRepository.get());
            com.brirevik.android.app.ui.page.book.manager.BookManagerMembersInjector.injectDrawLineManager(instance, this.drawLineManager.get());
            return instance;
        }

        /**
         * Sets only the Initializer, which needs no other binding to build.
         */
        @CanIgnoreReturnValue
        public final MyApp injectMyApp2(MyApp instance) {
            MyAppMembersInjector.injectInitializer(instance, this.initializer.get());
            return instance;
        }

        /**
         * ShortManager's constructor runs before these three fields are set. The ShortComposer
         * here is the one every ShortCanvas and ShortDirManager also use.
         */
        @CanIgnoreReturnValue
        public final ShortManager injectShortManager(ShortManager instance) {
            com.brirevik.android.app.ui.page.shorts.manager.ShortManagerMembersInjector.injectComposer(instance, this.shortComposer.get());
            com.brirevik.android.app.ui.page.shorts.manager.ShortManagerMembersInjector.injectBookDataSource(instance, this.bookDataSource.get());
            com.brirevik.android.app.ui.page.shorts.manager.ShortManagerMembersInjector.injectChapterDataSource(instance, this.chapterRepository.get());
            return instance;
        }

        /**
         * The application's injection point. It forwards to injectMyApp2 and discards the returned
         * instance.
         */
        @Override
        public void inject(MyApp myApp) {
            injectMyApp2(myApp);
        }

        /**
         * Each getter below returns the cached singleton, building it on the first call. Getters
         * of different entry points that name the same type return the same object.
         */
        @Override
        public app.layout.ShortComposer getDatabaseHelper() {
            // Despite the getter name, the value is the ShortComposer singleton.
            return shortComposer.get();
        }

        @Override
        public cache2.BookInterceptor getSyncManager() {
            return bookInterceptor.get();
        }

        @Override
        public ShortChapterPriceManager getShortsDataManager() {
            return shortChapterPriceManager.get();
        }

        @Override
        public ShortManager getShortsStateManager() {
            return shortManager.get();
        }

        /**
         * getBehaviorCustomManager() and getBehaviorCustomManager2() read the same field, so both
         * return one object.
         */
        @Override
        public BehaviorCustomManager getBehaviorCustomManager() {
            return behaviorCustomManager.get();
        }

        @Override
        public BehaviorCustomManager getBehaviorCustomManager2() {
            return behaviorCustomManager.get();
        }

        @Override
        public WebViewPreloader getWebViewPreloader() {
            return webViewPreloader.get();
        }

        @Override
        public ShortMemberProductsManager getShortMemberProductsManager() {
            return shortMemberProductsManager.get();
        }

        /**
         * Both BehaviorLocalManager getters read one field and return the same singleton.
         */
        @Override
        public BehaviorLocalManager getBehaviorLocalManager() {
            return behaviorLocalManager.get();
        }

        @Override
        public BehaviorLocalManager getBehaviorLocalManager2() {
            return behaviorLocalManager.get();
        }

        @Override
        public BehaviorOnlineManager getBehaviorOnlineManager() {
            return behaviorOnlineManager.get();
        }

        @Override
        public app.layout.ShortParamsBuilder shortParamsBuilder() {
            return shortParamsBuilder.get();
        }

        /**
         * Returns the app.layout ReaderPaint, not the app.book.advert ReaderPaint that
         * getReaderService() returns.
         */
        @Override
        public app.layout.ReaderPaint getDaoProvider() {
            return layoutReaderPaint.get();
        }

        @Override
        public AutoUnlockDao getDao() {
            return autoUnlockDao.get();
        }

        @Override
        public ChapterRepository getRepository() {
            return chapterRepository.get();
        }

        @Override
        public BookDataSource getLocalRepository() {
            return bookDataSource.get();
        }

        @Override
        public app.audio2.AudioStateManager getAudioStateManager() {
            return audioStateManager.get();
        }

        @Override
        public com.brirevik.android.app.ui.page.audio.manager.ChapterOperationManager chapterOperationManager() {
            return chapterOperationManager.get();
        }

        /**
         * Returns DrawLineManager, the same object injected into BookManager.
         */
        @Override
        public DrawLineManager getBookManager2() {
            return drawLineManager.get();
        }

        @Override
        public deeplink.DeepLinkBookOpener getPlayerManager() {
            return deepLinkBookOpener.get();
        }

        @Override
        public com.brirevik.android.app.ui.page.book.work.ChapterCacheWorker getBookWorkManager() {
            return chapterCacheWorker.get();
        }

        @Override
        public BookChapterPriceManager getChapterPriceManager() {
            return bookChapterPriceManager.get();
        }

        @Override
        public BookManager getBookManager() {
            return bookManager.get();
        }

        @Override
        public BookCommentManager getBookCommentManager() {
            return bookCommentManager.get();
        }

        /**
         * Returns PageComposer, the one used by BookManager, the audio managers and every
         * BookCanvas.
         */
        @Override
        public PageComposer getReaderManager() {
            return pageComposer.get();
        }

        @Override
        public app.book.advert.ParamsBuilder getChapterService() {
            return paramsBuilder.get();
        }

        @Override
        public app.book.advert.ReaderPaint getReaderService() {
            return readerPaint.get();
        }

        @Override
        public AudioSplitTimeManager getAudioSplitTimeManager() {
            return audioSplitTimeManager.get();
        }

        /**
         * Returns the audio ChapterPriceManager. The book-side BookChapterPriceManager comes from
         * getChapterPriceManager().
         */
        @Override
        public ChapterPriceManager getAudioPageManager() {
            return chapterPriceManager.get();
        }

        @Override
        public ShortAudioSplitTimeManager getShortAudioSplitTimeManager() {
            return shortAudioSplitTimeManager.get();
        }

        /**
         * getAudioPlayerComponent() returns ShortAudioInterceptor and getAudioSettings() returns
         * AudioInterceptor, two separate singletons.
         */
        @Override
        public app.audio.intercept.ShortAudioInterceptor getAudioPlayerComponent() {
            return shortAudioInterceptor.get();
        }

        @Override
        public app.audio.intercept.AudioInterceptor getAudioSettings() {
            return audioInterceptor.get();
        }

        @Override
        public AudioBookManager getAudioBookManager() {
            return audioBookManager.get();
        }

        @Override
        public ShortAudioManager getShortAudioManager() {
            return shortAudioManager.get();
        }

        /**
         * A new builder per call. Every retained component built from it shares this singleton
         * graph.
         */
        @Override
        public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedCBuilder(singletonCImpl);
        }

        /**
         * A new builder per call. Services built from it sit directly under this graph and get no
         * activity-level objects.
         */
        @Override
        public dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
            return new ServiceCBuilder(singletonCImpl);
        }

        /**
         * Returns an empty set on every call.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return ImmutableSet.of();
        }

        /**
         * Ids 0 to 44 identify the singleton bindings. DoubleCheck calls get() once per field, so
         * each case runs at most once per SingletonCImpl.
         */
        public static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
            public final SingletonCImpl singletonCImpl;

            /**
             * Fixed at construction. get() throws AssertionError for any id outside 0 to 44.
             */
            public final int id;

            public SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                // Cases that read other singletons call their get(), so the first request for an
                // object can build a whole chain. For example, asking for BookDataSource first
                // creates AppDatabase, then BookDao.
                switch (id) {
                    case 0: // Initializer
                    // No dependencies.
                    return (T) InitializerFactory.newInstance();

                    case 1: // AppDatabase
                    return (T) app.di.DatabaseFactory.provideDatabase();

                    case 2: // BookDao
                    // BookDao, ChapterDao and AutoUnlockDao all come from the same cached
                    // AppDatabase. Building any of them first creates the database.
                    return (T) app.di.BookDaoFactory.provideDao(singletonCImpl.appDatabase.get());

                    case 3: // BookDataSource
                    // Wraps BookDao. BookManager, ShortManager, both audio managers and the Book,
                    // Downlads, OfflineDownload and Short ViewModels all receive this one object.
                    return (T) com.brirevik.android.app.data.room.repository.BookDataSourceFactory.newInstance(singletonCImpl.bookDao.get());

                    case 4: // ChapterDao
                    return (T) app.di.ChapterDaoFactory.provideDao(singletonCImpl.appDatabase.get());

                    case 5: // ChapterRepository
                    // Wraps ChapterDao. The book reader and the short reader both use it as their
                    // chapter data source.
                    return (T) com.brirevik.android.app.data.room.repository.ChapterRepositoryFactory.newInstance(singletonCImpl.chapterDao.get());

                    case 6: // AutoUnlockDao
                    return (T) app.di.AutoUnlockDaoFactory.provideDao(singletonCImpl.appDatabase.get());

                    case 7: // ParamsBuilder
                    return (T) app.book.advert.PageParamsBuilderFactory.newInstance();

                    case 8: // CharMeasurer
                    return (T) app.book.advert.CharMeasurerFactory.newInstance();

                    case 9: // ChapterNameComposer
                    return (T) app.book.provider.ChapterNameComposerFactory.newInstance();

                    case 10: // DividerComposer
                    return (T) new composer.DividerComposer();

                    case 11: // AdvertComposer
                    return (T) app.book.advert.AdvertComposerFactory.newInstance();

                    case 12: // EmptyRectComposer
                    return (T) app.book.provider.EmptyRectComposerFactory.newInstance();

                    case 13: // PageComposer
                    // Constructed from six singletons. Requesting it first creates all of them.
                    return (T) app.book.advert.PageComposerFactory.newInstance(singletonCImpl.paramsBuilder.get(), singletonCImpl.charMeasurer.get(), singletonCImpl.chapterNameComposer.get(), singletonCImpl.dividerComposer.get(), singletonCImpl.advertComposer.get(), singletonCImpl.emptyRectComposer.get());

                    case 14: // app.book.advert.ReaderPaint
                    return (T) app.book.advert.ReaderPaintFactory.newInstance();

                    case 15: // app.layout.ReaderPaint
                    // Built directly with no factory, unlike the app.book.advert ReaderPaint in
                    // case 14.
                    return (T) new app.layout.ReaderPaint();

                    case 16: // ShortParamsBuilder
                    return (T) new app.layout.ShortParamsBuilder();

                    case 17: // ShortComposer
                    // Takes no constructor arguments, so requesting ShortManager or a ShortCanvas
                    // builds nothing further on this side.
                    return (T) new app.layout.ShortComposer();

                    case 18: // DrawLineManager
                    return (T) com.brirevik.android.app.ui.page.book.manager.DrawLineManagerFactory.newInstance();

                    case 19: // AudioBookPlayer
                    // Built from the application context and cached, so one player exists per
                    // SingletonCImpl.
                    return (T) com.brirevik.android.app.ui.page.audio.AudioPlayerFactory.provideAudioPlayer(singletonCImpl.applicationContext());

                    case 20: // AudioBookManager
                    // The manager is built with no arguments and gets its fields afterwards; they
                    // are set only when injectAudioBookManager returns. DoubleCheck caches the
                    // instance only after injection completes.
                    return (T) singletonCImpl.injectAudioBookManager(com.brirevik.android.app.ui.page.audio.manager.AudioBookManagerFactory.newInstance());

                    case 21: // AudioSplitTimeManager
                    // AudioSplitTimeManager and ShortAudioSplitTimeManager (case 22) are separate
                    // singletons, one for each audio service.
                    return (T) com.brirevik.android.app.ui.page.audio.AudioSplitTimeManagerFactory.provideAudioSplitTimeManager();

                    case 22: // ShortAudioSplitTimeManager
                    return (T) com.brirevik.android.app.ui.page.audio.ShortAudioSplitTimeManagerFactory.provideShortAudioSplitTimeManager();

                    case 23: // ShortAudioManager
                    // Built and injected like case 20. A first request also builds the player and
                    // the page composer chain if they do not exist yet.
                    return (T) singletonCImpl.injectShortAudioManager(com.brirevik.android.app.ui.page.audio.manager.ShortAudioManagerFactory.newInstance());

                    case 24: // ChapterPriceManager
                    // A bare instance injected with AudioBookManager before caching.
                    return (T) singletonCImpl.injectChapterPriceManager(com.brirevik.android.app.ui.page.audio.manager.AudioChapterPriceManagerFactory.newInstance());

                    case 25: // AudioInterceptor
                    return (T) new app.audio.intercept.AudioInterceptor();

                    case 26: // ShortAudioInterceptor
                    return (T) new app.audio.intercept.ShortAudioInterceptor();

                    case 27: // AudioStateManager
                    // Provided through provideReaderState with no arguments.
                    return (T) app.audio2.AudioStateManagerFactory.provideReaderState();

                    case 28: // ChapterOperationManager
                    return (T) com.brirevik.android.app.ui.page.audio.manager.ChapterOperationManagerFactory.newInstance();

                    case 29: // BookManager
                    // A bare instance plus four injected singletons. A first request builds, in
                    // the order injectBookManager reads them, PageComposer and its six parts, then
                    // AppDatabase, BookDao and BookDataSource, then ChapterDao and
                    // ChapterRepository, then DrawLineManager.
                    return (T) singletonCImpl.injectBookManager(com.brirevik.android.app.ui.page.book.manager.BookManagerFactory.newInstance());

                    case 30: // BehaviorOnlineManager
                    return (T) com.brirevik.android.app.component.behavior.BehaviorOnlineManager_Factory.newInstance();

                    case 31: // BehaviorLocalManager
                    // A bare instance. injectBehaviorLocalManager sets its three fields before
                    // caching.
                    return (T) singletonCImpl.injectBehaviorLocalManager(BehaviorLocalManager_Factory.newInstance());

                    case 32: // BehaviorCustomManager
                    return (T) singletonCImpl.injectBehaviorCustomManager(BehaviorCustomManager_Factory.newInstance());

                    case 33: // WebViewPreloader
                    // Built by the factory's newPreloader method; MainActivity receives this
                    // instance.
                    return (T) com.brirevik.android.app.ui.page.widget.WebViewPreloaderFactory.newPreloader();

                    case 34: // BookChapterPriceManager
                    return (T) singletonCImpl.injectBookChapterPriceManager(com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManagerFactory.newInstance());

                    case 35: // BookCommentManager
                    // No dependencies.
                    return (T) com.brirevik.android.app.ui.page.book.manager.BookCommentManagerFactory.newInstance();

                    case 36: // ShortManager
                    // The no-argument instance is injected with the composer and both data sources
                    // before it is cached.
                    return (T) singletonCImpl.injectShortManager(com.brirevik.android.app.ui.page.shorts.manager.ShortManagerFactory.newInstance());

                    case 37: // ShortChapterPriceManager
                    // No dependencies, unlike BookChapterPriceManager, which holds BookManager.
                    return (T) com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManagerFactory.newInstance();

                    case 38: // ShortMemberProductsManager
                    return (T) com.brirevik.android.app.ui.page.shorts.manager.ShortMemberProductsManagerFactory.newInstance();

                    case 39: // OfflineDownloadManager
                    return (T) com.brirevik.android.app.ui.page.download.OfflineDownloadManagerFactory.newInstance();

                    case 40: // ShortChapterRepository
                    // The repository holds the ShortManager and ShortChapterPriceManager
                    // singletons. Building it first builds ShortManager if it does not yet exist.
                    return (T) com.brirevik.android.app.ui.page.shorts.repository.ShortChapterRepositoryFactory.newInstance(singletonCImpl.shortManager.get(), singletonCImpl.shortChapterPriceManager.get());

                    case 41: // ShortNavigationHelper
                    // Holds the ShortManager singleton, building it first if needed.
                    return (T) app.shorts.helper.ShortNavigationHelperFactory.newInstance(singletonCImpl.shortManager.get());

                    case 42: // BookInterceptor
                    return (T) cache2.BookInterceptorFactory.newInstance();

                    case 43: // DeepLinkBookOpener
                    return (T) new deeplink.DeepLinkBookOpener();

                    case 44: // ChapterCacheWorker
                    // Keeps the ReaderWorker created at this moment. Later readerWorker() calls do
                    // not affect it.
                    return (T) com.brirevik.android.app.ui.page.book.work.ChapterCacheWorkerFactory.newChapterWorker(singletonCImpl.readerWorker(), singletonCImpl.chapterRepository.get());

                    // Any id outside 0 to 44 throws here. Adding a binding means adding both a
                    // case and a field assignment in initialize or initialize2.
                    default: throw new AssertionError(id);
                }
            }
        }
    }
}
