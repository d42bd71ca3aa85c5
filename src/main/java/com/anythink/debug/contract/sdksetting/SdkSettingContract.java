/*
 * Declares the model, view and presenter roles for one screen: the model returns a non-null list
 * of FoldListData, and the view receives such a list to display.
 */
package com.anythink.debug.contract.sdksetting;

import com.anythink.debug.bean.FoldListData;
import com.anythink.debug.contract.base.IBaseModel;
import com.anythink.debug.contract.base.IBasePresenter;
import com.anythink.debug.contract.base.IBaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SdkSettingContract {
    interface Model extends IBaseModel {
        @NotNull
        List<FoldListData> getFoldList();
    }

    interface View extends IBaseView {
        void showFoldList(@NotNull List<FoldListData> list);
    }

    interface Presenter extends IBasePresenter {
        /**
         * Returns nothing, so its outcome can reach the view only through a call such as
         * showFoldList.
         */
        void load();
    }
}
