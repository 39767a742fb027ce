/*
 * Lists GiftInfo rows on top of BaseListActivity: createAdapter gives the base class a
 * GiftAdapter, and initPresenter a GiftPresenter that takes this activity as its GiftView.
 */
package com.tallerel.sdk.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.balance.GiftPresenter;
import com.tallerel.sdk.common.base.BaseListActivity;
import com.tallerel.sdk.common.entity.GiftInfo;
import com.tallerel.sdk.support.util.ResIds;

/**
 * The game center: the game's gifts, page by page.
 */
public class GiftActivity extends BaseListActivity<GiftPresenter, GiftInfo> implements GiftPresenter.GiftView {

    @Override
    public GiftPresenter initPresenter() {
        return new GiftPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(ResIds.StringIds.tool_game));
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new GiftAdapter();
    }

    /**
     * Static, so the adapter keeps no reference to the activity.
     */
    static class GiftAdapter extends BaseRecyclerAdapter<GiftInfo, RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself, while parent still
            // supplies the layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(ResIds.LayoutIds.item_gift, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the text
            // views are found again on each bind instead of being kept in the holder.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The base adapter's own binding runs first, then the row's name and content are set.
            super.onBindViewHolder(holder, position);
            GiftInfo gift = getDataAtIndex(position);
            ((TextView) holder.itemView.findViewById(ResIds.ResourceId.tv_gift_name)).setText(gift.getName());
            ((TextView) holder.itemView.findViewById(ResIds.ResourceId.tv_gift_content)).setText(gift.getContent());
        }
    }
}
