package com.anythink.debug.manager;

import org.jetbrains.annotations.Nullable;
import com.anythink.core.api.ATAdInfo;
import com.anythink.debug.bean.OnlinePlcInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 广告相关接口定义
 */
public interface AdInterface {

    /**
     * 广告展示回调接口
     */
    interface IAdImpressCallback {
        /**
         * 广告展示时调用
         * @param atAdInfo 广告信息
         */
        void onAdImpressed(@Nullable ATAdInfo atAdInfo);
    }

    /**
     * 广告源信息更新回调接口
     */
    interface IAdSourceInfoUpdateListener {
        /**
         * 广告源信息更新时调用
         * @param adSourceItems 更新后的广告源列表
         */
        void onAdSourcesUpdated(@NotNull List<OnlinePlcInfo.AdSourceData> adSourceItems);
    }

    /**
     * 广告展示回调传递接口
     */
    interface IAdImpressCallbackTransfer {
        /**
         * 通知广告展示
         * @param placementId 广告位ID
         * @param atAdInfo 广告信息
         */
        void notifyImpress(@NotNull String placementId, @Nullable ATAdInfo atAdInfo);

        /**
         * 注册广告展示回调
         * @param placementId 广告位ID
         * @param callback 回调接口
         */
        void registerCallback(@NotNull String placementId, @NotNull IAdImpressCallback callback);

        /**
         * 检查是否存在指定广告位的回调
         * @param placementId 广告位ID
         * @return true如果存在回调，否则false
         */
        boolean hasCallback(@NotNull String placementId);

        /**
         * 清空所有回调
         */
        void clearCallbacks();
    }

    /**
     * 广告源信息更新接口
     */
    interface IAdSourceInfoUpdate {
        /**
         * 添加广告源
         * @param plcData 广告源数据
         */
        void addAdSource(@NotNull OnlinePlcInfo.AdSourceData plcData);

        /**
         * 设置监听器
         * @param listener 监听器
         */
        void setListener(@Nullable IAdSourceInfoUpdateListener listener);

        /**
         * 刷新广告源列表
         */
        void refresh();
    }
}
