/*
 * Binds RedPaperDetailInfo items to rows showing a name, an amount and a time. Data storage and
 * lookup come from BaseRecyclerAdapter.
 */
package com.tallerel.sdk.redpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.common.entity.RedPaperDetailInfo;
import com.tallerel.sdk.support.util.ResIds;

public class RedPaperDetailAdapter extends BaseRecyclerAdapter<RedPaperDetailInfo, RedPaperDetailAdapter.RedPaperDetailViewHolder> {

    @NonNull
    @Override
    public RedPaperDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RedPaperDetailViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(ResIds.LayoutIds.item_red_paper_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RedPaperDetailViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RedPaperDetailInfo item = getDataAtIndex(position);
        // A null item returns before the views are touched, so the row keeps what it showed
        // before.
        if (item == null) {
            return;
        }
        // Appending an empty string lets non-string values be displayed and turns null into the
        // text null.
        holder.nameText.setText(item.getName() + "");
        holder.amountText.setText(item.getAmount() + "");
        holder.timeText.setText(item.getTime() + "");
    }

    /**
     * The views are looked up once per inflated row and reused on every later bind.
     */
    public class RedPaperDetailViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView amountText;
        TextView timeText;

        RedPaperDetailViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(ResIds.ResourceId.tv_name);
            amountText = (TextView) itemView.findViewById(ResIds.ResourceId.tv_amount);
            timeText = (TextView) itemView.findViewById(ResIds.ResourceId.tv_time);
        }

    }
}
