/*
 * Extends the Facebook SDK ShareBuilder with a content setter that returns the concrete builder
 * type B, so calls can be chained.
 */
package share.builder;

import org.jetbrains.annotations.Nullable;
import com.facebook.share.ShareBuilder;
import com.facebook.share.model.ShareModel;

import org.jetbrains.annotations.NotNull;

/**
 * * 分享内容构建者
 * *
 * * @param <M> 分享内容实体类
 * * @param <B> 自身引用
 *
 */

public interface ShareContentBuilder<M extends ShareModel, B extends ShareContentBuilder<M, B>> extends ShareBuilder<M, B> {
    @NotNull
    B setContent(@Nullable M content);
}
