/*
 * Builds the panel once in the constructor: it inflates the panel layout, adds one row per entry
 * of TYPES with the matching icon and name, tags each row with a new ToolPanelItemInfo, and keeps
 * items and their views in two lists of equal index. The config checks and setFeatureState hide
 * rows by type, setItemRedPoint marks them, and every attach refreshes the user header. All clicks
 * end in onClick, which forwards them to the single OnToolClickListener.
 */
package com.tallerel.sdk.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.entity.ToolPanelItemInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.lib.util.ImageLoader;
import com.tallerel.sdk.support.util.ResIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The float ball's tool panel: the user header, the tool items 1 to 9 and the app box, service and
 * popup entries. A click on an item hands its ToolPanelItemInfo to the listener; a click on a fixed
 * entry hands null and the clicked view, whose id tells which.
 */
public class ToolPanelView extends LinearLayout implements View.OnClickListener {

    /** Item types in panel order: game centre, VIP, red packet, WeChat, help, red-packet window, speed, messages, logout. */
    private static final int[] TYPES = {1, 2, 3, 4, 5, 6, 7, 9, 8};
    /**
     * ICONS and NAMES run parallel to TYPES: entry i of each belongs to the same row, so the three
     * arrays must change together.
     */
    private static final int[] ICONS = {ResIds.DimenIds.tool_game, ResIds.DimenIds.tool_vip, ResIds.DimenIds.tool_red_packet,
            ResIds.DimenIds.tool_wechat, ResIds.DimenIds.tool_help, ResIds.DimenIds.tool_red_packet_window,
            ResIds.DimenIds.tool_speed, ResIds.DimenIds.tool_messages, ResIds.DimenIds.tool_logout};
    private static final int[] NAMES = {ResIds.StringIds.tool_game, ResIds.StringIds.tool_vip, ResIds.StringIds.tool_red_packet,
            ResIds.StringIds.tool_wechat, ResIds.StringIds.tool_help, ResIds.StringIds.tool_red_packet_window,
            ResIds.StringIds.tool_speed, ResIds.StringIds.tool_messages, ResIds.StringIds.tool_logout};

    /**
     * items.get(i) and itemViews.get(i) describe the same row; both lookups by type rely on that
     * pairing.
     */
    private final List<ToolPanelItemInfo> items = new ArrayList<>();
    private final List<View> itemViews = new ArrayList<>();
    private final ImageView avatarImage;
    private final TextView userNameText;
    private OnToolClickListener listener;

    public ToolPanelView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated into this view, so the findViewById calls below search the panel layout.
        inflater.inflate(ResIds.LayoutIds.tool_panel, this);
        avatarImage = findViewById(ResIds.ResourceId.iv_avatar);
        userNameText = findViewById(ResIds.ResourceId.tv_user_name);

        LinearLayout toolsLayout = findViewById(ResIds.ResourceId.layout_tools);
        for (int i = 0; i < TYPES.length; i++) {
            ToolPanelItemInfo item = new ToolPanelItemInfo(TYPES[i]);
            View itemView = inflater.inflate(ResIds.LayoutIds.item_tool_panel, toolsLayout, false);
            ((ImageView) itemView.findViewById(ResIds.ResourceId.iv_tool_icon)).setImageResource(ICONS[i]);
            ((TextView) itemView.findViewById(ResIds.ResourceId.tv_tool_name)).setText(NAMES[i]);
            // The tag is how onClick tells an item row from a fixed entry.
            itemView.setTag(item);
            itemView.setOnClickListener(this);
            toolsLayout.addView(itemView);
            items.add(item);
            itemViews.add(itemView);
        }

        // Every id here must exist in the panel layout, or findViewById returns null and
        // setOnClickListener throws.
        int[] fixedIds = {ResIds.ResourceId.layout_user_info, ResIds.ResourceId.layout_app_box, ResIds.ResourceId.layout_service,
                ResIds.ResourceId.iv_popup, ResIds.ResourceId.tv_popup, ResIds.ResourceId.layout_popup};
        for (int id : fixedIds) {
            findViewById(id).setOnClickListener(this);
        }
        // The app box and service entries show only when the config has them.
        findViewById(ResIds.ResourceId.layout_app_box).setVisibility(
                SdkConfigHolder.getInstance().getAppBoxInfo() != null ? VISIBLE : GONE);
        findViewById(ResIds.ResourceId.layout_service).setVisibility(
                SdkConfigHolder.getInstance().getServiceInfo() != null ? VISIBLE : GONE);
        // Type 4, the WeChat row, shows only when a WeChat config exists.
        setItemVisible(4, SdkConfigHolder.getInstance().getWxConfigInfo() != null);
    }

    /**
     * Speed (7) shows for VIP users, VIP (2) when the VIP service is on, the red-packet items (3, 6)
     * when the feature is on.
     */
    public void setFeatureState(boolean isVipUser, boolean showVipService, boolean showFeature) {
        // Every call sets all four rows, so passing false hides a row shown earlier.
        setItemVisible(7, isVipUser);
        setItemVisible(2, showVipService);
        setItemVisible(3, showFeature);
        setItemVisible(6, showFeature);
    }

    public void setOnToolClickListener(OnToolClickListener listener) {
        this.listener = listener;
    }

    /**
     * Lights or clears the dot of item itemType; key is the server value that lit it.
     */
    public void setItemRedPoint(int itemType, boolean show, String key) {
        // Matches by type, so every row of that type is updated and an unknown type changes
        // nothing. The row layout's icon view must be a RedPointImageView, or the cast throws.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == itemType) {
                items.get(i).setRedPoint(show, key);
                ((RedPointImageView) itemViews.get(i).findViewById(ResIds.ResourceId.iv_tool_icon)).setRedPointShown(show);
            }
        }
    }

    /**
     * Hidden rows use GONE, so the remaining rows close up.
     */
    private void setItemVisible(int itemType, boolean visible) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == itemType) {
                itemViews.get(i).setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The header shows whoever is logged in when the panel opens.
        userNameText.setText(UserManager.getUsername());
        // A new ImageLoader runs on each attach, so every reopening loads the avatar of the user
        // logged in at that moment.
        new ImageLoader().load(avatarImage, ResIds.DimenIds.avatarSize, ResIds.DimenIds.avatarSize, UserManager.getAvatarUrl());
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are dropped.
        if (listener == null) {
            return;
        }
        Object tag = v.getTag();
        // Any tag that is not a ToolPanelItemInfo, including no tag, becomes null.
        listener.onToolClick(tag instanceof ToolPanelItemInfo ? tag : null, v);
    }

    public interface OnToolClickListener {
        void onToolClick(Object item, View view);
    }
}
