/*
 * Bottom sheet that lets the user pick at most three genre sub-tags from a wrapping chip list and
 * reports the chosen tag ids. Selection is kept in two parallel records. selectedTags holds ids
 * and drives the three-tag limit and the confirm label, while the copied tags carry the per-chip
 * flags shown by the adapter. onCreate must run before any click, since initViews wires the
 * adapter and buttons. On confirm, the id list is reconciled against the flags before it is handed
 * to the listener.
 */
package com.brirevik.android.app.ui.page.genres;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.brirevik.android.app.R;
import com.brirevik.android.app.common.util.ScreenUtils;
import com.brirevik.android.app.data.model.GenreTagSearchBookBean;
import com.brirevik.android.app.ui.page.book.widget.dialog.BottomSheetDialog;
import com.brirevik.android.app.ui.page.genres.adapter.GenreBottomTagSelectionAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomGenreTagSelectionDialog extends BottomSheetDialog {
    public RecyclerView recyclerView;
    public OnTagsSelectedListener tagsListener;
    /**
     * Own copies of the caller's tags, so toggling flags here leaves the caller's objects
     * untouched; only ids are reported back.
     */
    public List<GenreTagSearchBookBean.SecondTag> tags = new ArrayList<>();
    public GenreBottomTagSelectionAdapter adapter;
    /**
     * Ids currently chosen. The list is seeded from the constructor argument and later passed to
     * the listener as this same list object.
     */
    public List<String> selectedTags = new ArrayList<>();

    public Context context;
    public TextView confirmButton;



    /**
     * @param selectedTagIds 设置选中的标签
     */
    public BottomGenreTagSelectionDialog(@NonNull Context context, List<String> selectedTagIds,List<GenreTagSearchBookBean.SecondTag> secondTags) {
        super(context);
        this.context = context;
        selectedTags.addAll(selectedTagIds);
        // Each tag is copied field by field into a new SecondTag, which keeps the dialog's
        // selection changes local.
        secondTags.forEach(tag -> {
            GenreTagSearchBookBean.SecondTag s = new GenreTagSearchBookBean.SecondTag();
            s.setTagId(tag.getTagId());
            s.setTagName(tag.getTagName());
            s.setSelected(tag.isSelected());
            tags.add(s);
        });
        // dialog的高度设置为设备高度的1/2
        setDialogHeight(ScreenUtils.getDisplayHeight() / 2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_genre_tag_selection_dialog);
        setCanceledOnTouchOutside(true);//点击外部是否消失
        // Dragging is disabled, leaving outside taps, the close icon and confirm as the ways out
        // wired here.
        setDraggable(false);
        initViews();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycle_view);

        ImageView imgClose = findViewById(R.id.img_close);


        if (imgClose != null) {
            imgClose.setOnClickListener(v -> onCloseClicked(v));
        }
        TextView resetBtn = findViewById(R.id.tv_reset);
        confirmButton = findViewById(R.id.tv_confirm);

        // 设置Adapter
        adapter = new GenreBottomTagSelectionAdapter(context, tags);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexDirection(com.google.android.flexbox.FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        // 设置为WRAP模式，允许换行
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // 设置Tag点击监听器
        adapter.setOnTagClickListener((position, tagId) -> onTagClicked(position, tagId));

        // Runs here so that preselected ids are counted on the label as soon as the views exist.
        updateConfirmText();

        if (resetBtn != null) {
            resetBtn.setOnClickListener(v -> onResetClicked(v));
        }

        if (confirmButton != null) {
            confirmButton.setOnClickListener(v -> onConfirmClicked(v));
        }
    }

    @SensorsDataInstrumented
    public final void onCloseClicked(View view) {
        dismiss();
        // Click tracking is reported after the action in each click handler.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void onTagClicked(int position, String tagId) {

        // Three-tag limit: with ids a, b and c chosen, tapping d only shows the hint toast and
        // changes nothing. Tapping b toggles it off and leaves two.
        if(selectedTags.size()==3 && !selectedTags.contains(tagId)){
            ToastUtils.showAppToast(context.getResources().getString(R.string.genre_tag_selection_hint));
        }else {
            // The chip is toggled in the adapter first, then the id list is flipped to match, so
            // both records change together.
            adapter.toggleSelection(position);
            if (selectedTags.contains(tagId)) {
                selectedTags.remove(tagId);
            } else {
                selectedTags.add(tagId);
            }

            updateConfirmText();
        }
    }

    @SensorsDataInstrumented
    public final void onResetClicked(View view) {
        // 清空所有选中状态
        if (selectedTags != null && !selectedTags.isEmpty()) {
            selectedTags.clear();
            if (tags != null && !tags.isEmpty()) {
                for (GenreTagSearchBookBean.SecondTag tag : tags) {
                    // Flags are cleared on the copies too, because confirm later rebuilds the id
                    // list from these flags.
                    tag.setSelected(false);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        if (confirmButton != null) {
            confirmButton.setText(R.string.confirm);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public final void onConfirmClicked(View view) {
        // Without a listener nothing is reconciled or reported, but the dialog still closes.
        if(tagsListener!=null){
            if (tags != null && !tags.isEmpty()) {
                // Each copied tag's flag wins: selected ids are added once and unselected ones
                // removed. Ids in selectedTags that match no tag in this list are kept as they
                // are.
                for (GenreTagSearchBookBean.SecondTag secondTag:tags){
                    if(secondTag.isSelected()){
                        if(!selectedTags.contains(secondTag.getTagId())){
                            selectedTags.add(secondTag.getTagId());
                        }
                    }else {
                        //此处的逻辑是不管初始是选中还是未选中，只要是未选中的状态，在ui层交互就是置为非选择状态，
                        //就无论含没包含在列表中，都需要从列表中剔除
                        selectedTags.remove(secondTag.getTagId());
                    }
                }
            }
            tagsListener.onTagsSelected(selectedTags);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setTagsListener(OnTagsSelectedListener listener) {
        this.tagsListener = listener;
    }

    public final void updateConfirmText() {
        if (confirmButton != null && selectedTags != null) {
            // With no ids the label is the plain confirm string; otherwise the count is appended,
            // so three ids give the confirm text followed by (3).
            if (selectedTags.isEmpty()) {
                confirmButton.setText(getContext().getResources().getString(R.string.confirm));
            } else {
                confirmButton.setText(String.format("%s(%d)", getContext().getResources().getString(R.string.confirm), selectedTags.size()));
            }
        }
    }

    public interface OnTagsSelectedListener {
         void onTagsSelected(List<String> selectedTags);
    }
}
