/*
 * Declares the model, view and presenter roles for a screen built from fold lists. The model
 * either returns a list for an optional FoldItem or passes a list to a callback, and the presenter
 * loads data and reacts to item selection.
 */
package com.anythink.debug.contract.ump;

import org.jetbrains.annotations.Nullable;
import com.anythink.debug.bean.FoldItem;
import com.anythink.debug.bean.FoldListData;
import com.anythink.debug.contract.base.IBaseModel;
import com.anythink.debug.contract.base.IBasePresenter;
import com.anythink.debug.contract.base.IBaseView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface UmpContract {
    interface Model extends IBaseModel {
        @NotNull
        List<FoldListData> getFoldList(@Nullable FoldItem item);

        /**
         * The block returns Unit, so it only consumes the list it is given and passes nothing back
         * to the model.
         */
        void loadFoldList(@NotNull final Function1<? super List<FoldListData>, Unit> loadBlock);
    }

    interface View extends IBaseView {
        void showFoldList(@NotNull List<FoldListData> list);
    }

    interface Presenter extends IBasePresenter {
        void load();

        void selectItem(@Nullable FoldItem item);
    }
}
