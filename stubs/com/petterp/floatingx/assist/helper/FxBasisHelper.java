// Stand-in for FloatingX (com.petterp.floatingx, not in the registry): a view floated over the activity or a given layout.
package com.petterp.floatingx.assist.helper;

import android.view.View;

import com.petterp.floatingx.assist.FxAdsorbDirection;

/** The settings both kinds of float share. */
public class FxBasisHelper {
    public int layoutId;
    public float x;
    public float y;
    /**
     * Edge offset, animation, log and adsorb direction are only stored here; this stub never lets
     * the float be dragged or snapped to an edge, unlike FloatingX, which does both.
     */
    public float edgeOffset;
    public float topBorderMargin;
    public boolean enableAnimation = true;
    public boolean enableLog;
    public FxAdsorbDirection adsorbDirection = FxAdsorbDirection.LEFT_OR_RIGHT;
    public long clickTime;
    public View.OnClickListener clickListener;

    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T, B>, B extends FxBasisHelper> {
        protected final B helper;

        protected Builder(B helper) {
            this.helper = helper;
        }

        public T setLayout(int layoutId) { helper.layoutId = layoutId; return (T) this; }
        public T setX(float x) { helper.x = x; return (T) this; }
        public T setY(float y) { helper.y = y; return (T) this; }
        public T setX(int x) { return setX((float) x); }
        public T setY(int y) { return setY((float) y); }
        public T setEdgeOffset(float offset) { helper.edgeOffset = offset; return (T) this; }
        public T setEdgeOffset(int offset) { return setEdgeOffset((float) offset); }
        public T setTopBorderMargin(float margin) { helper.topBorderMargin = margin; return (T) this; }
        public T setTopBorderMargin(int margin) { return setTopBorderMargin((float) margin); }
        public T setEnableAnimation(boolean enable) { helper.enableAnimation = enable; return (T) this; }
        public T setEnableLog(boolean enable) { helper.enableLog = enable; return (T) this; }
        public T setEdgeAdsorbDirection(FxAdsorbDirection direction) { helper.adsorbDirection = direction; return (T) this; }

        public T setOnClickListener(View.OnClickListener listener) { return setOnClickListener(0L, listener); }

        /** Clicks closer together than time ms count once. */
        public T setOnClickListener(long time, View.OnClickListener listener) {
            helper.clickTime = time;
            helper.clickListener = listener;
            return (T) this;
        }

        public B build() { return helper; }
    }
}
