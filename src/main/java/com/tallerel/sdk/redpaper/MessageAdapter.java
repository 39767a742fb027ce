/*
 * Binds MessageInfo items to message rows: the title as given, the content rendered from HTML, and
 * a jump button shown only when the item has a JumpInfo. The JumpInfo is stored as the button's
 * tag and the single click listener from the constructor is attached, so the listener reads the
 * tag to learn which target was tapped. Data storage and getDataAtIndex come from
 * BaseRecyclerAdapter.
 */
package com.tallerel.sdk.redpaper;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.common.entity.JumpInfo;
import com.tallerel.sdk.common.entity.MessageInfo;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.ui.widget.LinkTextView;

public class MessageAdapter extends BaseRecyclerAdapter<MessageInfo, MessageAdapter.MessageViewHolder> {

    private final View.OnClickListener clickListener;

    public MessageAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(ResIds.LayoutIds.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        MessageInfo item = getDataAtIndex(position);
        holder.titleText.setText(item.getTitle());

        String content = item.getContent();
        // Empty or null content is set to an empty string explicitly, so a recycled row does not
        // keep the previous item's text.
        if (!TextUtils.isEmpty(content)) {
            holder.contentText.setText(Html.fromHtml(content));
        } else {
            holder.contentText.setText("");
        }

        JumpInfo jumpInfo = item.getJumpInfo();
        // Both branches set visibility because rows are recycled. Without the else branch, a row
        // reused from an item with a jump would keep its button.
        if (jumpInfo != null) {
            holder.jumpArea.setVisibility(View.VISIBLE);
            holder.jumpButton.setVisibility(View.VISIBLE);
            holder.jumpButton.setTag(jumpInfo);
            holder.jumpButton.setOnClickListener(clickListener);
        } else {
            holder.jumpArea.setVisibility(View.GONE);
            holder.jumpButton.setVisibility(View.GONE);
        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;
        /**
         * Content is shown in a LinkTextView; the Spanned from Html.fromHtml is set on it
         * directly.
         */
        private final LinkTextView contentText;
        private final View jumpArea;
        private final TextView jumpButton;

        MessageViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(ResIds.ResourceId.tv_message_title);
            contentText = (LinkTextView) itemView.findViewById(ResIds.ResourceId.tv_message_content);
            jumpArea = itemView.findViewById(ResIds.ResourceId.layout_jump);
            jumpButton = (TextView) itemView.findViewById(ResIds.ResourceId.tv_jump);
        }

    }

}
