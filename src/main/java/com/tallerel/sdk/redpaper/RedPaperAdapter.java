/*
 * Binds RedPaperInfo items to rows with an icon, a title, a description, a status-styled action
 * button and a remaining-time line. The status picks the button background (1, 0 or anything else)
 * and the text colour (0 or not), and statuses 2 and -1 hide the countdown. Every action button
 * carries its position as a tag and shares one click listener, so the listener maps taps back to
 * items by position. getCountdown is treated as a number of seconds and formatted as days plus
 * zero-padded hours, minutes and seconds.
 */
package com.tallerel.sdk.redpaper;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.common.entity.RedPaperInfo;
import com.tallerel.sdk.lib.util.ImageLoader;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.redpacket.withdraw.RedPaperListLayout;

public class RedPaperAdapter extends BaseRecyclerAdapter<RedPaperInfo, RedPaperAdapter.RedPaperViewHolder> {

    private final ImageLoader imageLoader;
    private final View.OnClickListener clickListener;
    /**
     * Holds only the countdown of the row bound most recently; every bind overwrites it and reads
     * it back within the same call.
     */
    private long endTime;

    public RedPaperAdapter(View.OnClickListener clickListener, RedPaperListLayout layout) {
        this.clickListener = clickListener;
        this.imageLoader = new ImageLoader();
    }

    @NonNull
    @Override
    public RedPaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RedPaperViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(ResIds.LayoutIds.item_red_paper, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RedPaperViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        RedPaperInfo item = getDataAtIndex(position);
        // A null item returns before any view is touched.
        if (item == null) {
            return;
        }

        imageLoader.load(holder.coverImage, ResIds.DimenIds.ic_placeholder, ResIds.DimenIds.ic_placeholder, item.getIconUrl());
        holder.titleText.setText(item.getTitle());
        holder.subtitleText.setText(item.getDescription());

        // Statuses 1, 0 and all other values each get their own background; the text colour only
        // separates 0 from the rest.
        int state = item.getStatus();
        int bgRes;
        if (state == 1) {
            bgRes = ResIds.DimenIds.bg_status_one;
        } else if (state == 0) {
            bgRes = ResIds.DimenIds.bg_status_zero;
        } else {
            bgRes = ResIds.DimenIds.bg_status_other;
        }
        holder.actionButton.setBackgroundResource(bgRes);
        holder.actionButton.setTextColor(
                holder.actionButton.getResources().getColor(state == 0 ? ResIds.ColorIds.text_status_zero : ResIds.ColorIds.text_status_other));
        holder.actionButton.setText(item.getButtonText());
        // The position is stored as an Integer tag, so the shared listener finds the row's item by
        // reading it back.
        holder.actionButton.setTag(position);
        holder.actionButton.setOnClickListener(clickListener);

        endTime = item.getCountdown();
        Log.e("tester", "pos = " + position + ",,mEndTime=" + endTime);
        // Statuses 2 and -1 hide the countdown. Other statuses show it, and a negative value is
        // shown as zero time.
        if (state == 2 || state == -1) {
            holder.countdownText.setVisibility(View.GONE);
        } else {
            holder.countdownText.setVisibility(View.VISIBLE);
            if (endTime >= 0L) {
                holder.countdownText.setText("剩余" + formatCountdown(endTime));
            } else {
                holder.countdownText.setText("剩余0天00：00：00");
            }
        }
    }

    /**
     * Negative input is clamped to zero. Example: 90061 seconds is 1 day with 3661 left, which is
     * 1 hour with 61 left, which is 1 minute and 1 second, formatted as 1天01：01：01. Days are never
     * padded.
     */
    private String formatCountdown(long totalSeconds) {
        if (totalSeconds < 0L) {
            totalSeconds = 0L;
        }
        long days = totalSeconds / (24 * 60 * 60);
        long remainder = totalSeconds % (24 * 60 * 60);
        long hours = remainder / (60 * 60);
        remainder %= 60 * 60;
        long minutes = remainder / 60;
        long seconds = remainder % 60;
        StringBuilder builder = new StringBuilder();
        builder.append(days).append("天");
        builder.append(padTwoDigits(hours)).append("：");
        builder.append(padTwoDigits(minutes)).append("：");
        builder.append(padTwoDigits(seconds));
        return builder.toString();
    }

    /**
     * Adds one leading zero below 10, so 7 becomes 07. It is used only for hours, minutes and
     * seconds, which are always under 60 here.
     */
    private String padTwoDigits(long value) {
        StringBuilder builder = new StringBuilder();
        if (value < 10) {
            builder.append("0");
        }
        builder.append(value);
        return builder.toString();
    }

    public class RedPaperViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        TextView titleText;
        TextView subtitleText;
        TextView actionButton;
        TextView countdownText;

        RedPaperViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(ResIds.ResourceId.iv_icon);
            titleText = (TextView) itemView.findViewById(ResIds.ResourceId.tv_title);
            subtitleText = (TextView) itemView.findViewById(ResIds.ResourceId.tv_content);
            actionButton = (TextView) itemView.findViewById(ResIds.ResourceId.tv_action);
            countdownText = (TextView) itemView.findViewById(ResIds.ResourceId.tv_countdown);
        }
    }
}
