/*
 * Runs an in-app floating ball, an optional floating menu button, a tool panel, a drag-to-remove
 * bottom bar and one popup window, each added directly to the activity's WindowManager as an
 * application window. The constructor builds the layout params, registers for show, hide, login
 * and red-packet-tip broadcasts, inflates and measures the views, and reads the config flags. The
 * ball and menu first appear when show() is called for a logged-in user. After that, addWindowView
 * and removeWindowView, each guarded by a per-view flag, swap the ball, panel, menu and popup in
 * and out in response to taps, drags and broadcasts. Every placement stamps a time and posts a
 * DelayedTask, which tucks the ball or menu half off screen after 3 s unless a newer stamp has
 * replaced it. Red-point results and an unread-message query light dots on the ball and panel
 * items, and release() detaches everything.
 */
package com.tallerel.sdk.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallerel.framework.base.BaseBroadcastReceiver;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.sdk.internal.report.StatusReporter;
import com.tallerel.sdk.lib.util.ChannelUtil;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.lib.util.ImageLoader;
import com.tallerel.sdk.support.util.LoginSettings;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.request.QueryUtil;
import com.tallerel.sdk.request.SysMsgStateRequest;
import com.tallerel.sdk.common.base.FloatWindow;
import com.tallerel.sdk.common.core.ListenerDispatcher;
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.common.entity.AppBoxInfo;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.entity.RedPointInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.entity.SysMsgStateInfo;
import com.tallerel.sdk.common.entity.ToolPanelItemInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.dialog.ConfirmDialog;
import com.tallerel.sdk.dialog.QrCodeDialog;
import com.tallerel.sdk.dialog.SpeedDialog;
import com.tallerel.sdk.redpacket.window.RedPacketWindow;
import com.tallerel.sdk.ui.widget.RedPointImageView;
import com.tallerel.sdk.ui.widget.ToolPanelView;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * One instance drives all the floating views for the activity passed to its constructor. It
 * receives red-point results as a QueryUtil.Callback; its own onClick is empty, and clicks come
 * through the listeners set in initViews.
 */
public class FloatViewHelper implements QueryUtil.Callback, View.OnClickListener {
    /**
     * Static, so it is shared by all instances: the newest constructor overwrites it and release()
     * clears it. isActivityCurrent compares against it by identity.
     */
    private static Activity currentActivity;

    public static int speedMultiplier = 1;
    public static boolean isSpeeding = false;
    /**
     * Static mirror of whether the ball was last made visible. setFloatVisible, release and
     * dropping the ball on the bottom bar update it, and isFloatViewVisible reads it.
     */
    private static boolean floatVisible;
    /**
     * Time stamps of the newest layout change of the ball and the menu. A DelayedTask tucks a view
     * only if the stamp it carries still equals the matching field.
     */
    private long ballShowTime, menuShowTime;
    /**
     * Set by show() and cleared by release(). setFloatVisible and release return early while it is
     * false, and a second show() returns early while it is true.
     */
    private boolean isShown;
    private int speedType = 1;
    /**
     * Horizontal offset in pixels from the left edge for the tool panel and the popup window, so
     * both sit 30 dp to the right of a tucked ball.
     */
    public static int defaultMarginX = ChannelUtil.dp2px(30.0F);
    private WindowManager windowManager;
    private WindowManager.LayoutParams ballParams;
    private WindowManager.LayoutParams panelParams;
    private WindowManager.LayoutParams bottomParams;
    private WindowManager.LayoutParams menuParams;
    private WindowManager.LayoutParams dialogParams;
    /**
     * Pixel distance a finger must travel in either axis before a touch on the ball or menu counts
     * as a drag; set to 10 dp in initLayoutParams.
     */
    private int touchSlop;
    /**
     * Each flag records whether its view is currently attached to the window manager, so add and
     * remove calls can be repeated without attaching or detaching twice. The bottom bar has no
     * flag and uses its own visibility instead.
     */
    private boolean ballAdded = false,
            menuAdded = false,
            panelAdded = false,
            dialogAdded = false;

    private View ballView, menuView;
    private ToolPanelView toolPanel;
    private LinearLayout bottomBar;
    private ImageView bottomIcon;
    private RedPointImageView ballRedPoint;
    private TextView tipText;
    /**
     * Layout params of the tip label on the ball. Its left margin is 20 dp while the ball is
     * tucked and 2 dp while the ball is pressed or dragged.
     */
    private RelativeLayout.LayoutParams ballTextParams;

    private FloatWindow floatWindow;
    /**
     * The latest type-31 red-point result. It is kept so the popup items in the panel can pass it
     * to AccountHelper.openPopup.
     */
    private RedPointInfo redPointInfo;

    private boolean isVipUser, showVipService, showFeature;
    private String appBoxUrl, serviceId, serviceName, wechatDesc, wechatTitle;

    /**
     * Screen width and height in pixels, read once here. All clamping, snapping and centering
     * below uses these stored values.
     */
    private int[] screenSize;

    /**
     * The order matters. loadState writes into tipText and toolPanel, so it must run after
     * initViews. The receiver may fire early, but setFloatVisible and release do nothing before
     * show(), and both views are created before any broadcast needs them.
     */
    public FloatViewHelper(Activity activity) {
        currentActivity = activity;
        new ImageLoader();
        screenSize = ChannelUtil.getScreenSize();
        initLayoutParams();
        registerBroadcastReceivers();
        initViews();
        loadState();
    }

    private void refreshVipServiceState() {
        if(toolPanel != null){
            toolPanel.setFeatureState(isVipUser, showVipService, showFeature);
            if(isPanelShowing() && windowManager != null && panelParams != null){
                windowManager.updateViewLayout(toolPanel, panelParams);
            }
        }
    }

    private void registerBroadcastReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tallerel.sdk.SHOW_FLOAT_VIEW");
        intentFilter.addAction("com.tallerel.sdk.HIDE_FLOAT_VIEW");
        intentFilter.addAction("com.tallerel.sdk.LOGIN_SUCCESS");
        intentFilter.addAction("com.tallerel.sdk.SHOW_RED_PAPER_TIPS_DIALOG");
        BroadcastUtil.registerReceiver(broadcastReceiver, intentFilter);

    }

    private void loadState() {
        // The return value is not used; the call is made only for its effect on UserManager.
        UserManager.getInstance();
        IdConfigInfo idConfigInfo = SdkConfigHolder.getInstance().getIdConfigInfo();
        // isVipUser keeps its default of false when no id config has loaded, and then the speed
        // type is neither read nor saved.
        if (null != idConfigInfo) {
            isVipUser = SdkConfigHolder.getInstance().getAccelerate() == 1;
        }
        if (isVipUser) {
            speedType = SdkConfigHolder.getInstance().getSpeedType();
            ClipboardUtil.saveSpeedType(speedType);
        }
        // Both flags are true only when the config value is exactly 1. They go to the tool panel
        // below to decide which items it shows.
        showVipService = SdkConfigHolder.getInstance().getFuliCouponState() == 1;
        showFeature = SdkConfigHolder.getInstance().getCashPackState() == 1;
        if (SdkConfigHolder.getInstance().getAppBoxInfo() != null) {
            appBoxUrl = SdkConfigHolder.getInstance().getAppBoxInfo().getUrl();
        }
        if (SdkConfigHolder.getInstance().getWxConfigInfo() !=null) {
            wechatTitle = SdkConfigHolder.getInstance().getWxConfigInfo().getTitle();
            wechatDesc = SdkConfigHolder.getInstance().getWxConfigInfo().getDesc();
        }
        ServiceInfo serviceInfo = SdkConfigHolder.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            serviceId = serviceInfo.getServiceId();
            serviceName = serviceInfo.getServiceName();
        }
        // Needs tipText, and the panel refresh below needs toolPanel and windowManager, which is
        // why the constructor calls this method last.
        updateRedPointDot();
        toolPanel.setFeatureState(isVipUser, showVipService, showFeature);
        if(isPanelShowing()){
            windowManager.updateViewLayout(toolPanel, panelParams);
        }
    }

    /**
     * Inflates the ball, menu and bottom bar, builds the tool panel, and wires the click and touch
     * listeners that drive the show and hide logic of the whole class.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(currentActivity);
        ballView = inflater.inflate(ResIds.LayoutIds.float_ball, null);
        tipText = (TextView) ballView.findViewById(ResIds.ResourceId.tv_tip);
        ballRedPoint = (RedPointImageView) ballView.findViewById(ResIds.ResourceId.iv_ball);
        // Places the ball's red dot 20 dp from its default spot on the ball image.
        ballRedPoint.setRedPointOffset(ChannelUtil.dp2px(20.0F));
        ballTextParams = (RelativeLayout.LayoutParams) tipText.getLayoutParams();

        menuView = inflater.inflate(ResIds.LayoutIds.float_menu, null);

        toolPanel = new ToolPanelView(currentActivity);
        toolPanel.setOnToolClickListener(new ToolPanelView.OnToolClickListener() {
            @Override
            public void onToolClick(Object item, View view) {
                // Item clicks carry a ToolPanelItemInfo, and clicks on the panel's own header and
                // section views carry only the view. The type picks the action. Types 1 to 3 also
                // clear that item's dot and save its red-point key as seen, so onRedPointResult
                // will not light it again for the same value. Types 4, 6 and 7 close the panel
                // through their dialog helpers instead of togglePanel.
                if (item != null && item instanceof ToolPanelItemInfo) {
                    ToolPanelItemInfo itemInfo = (ToolPanelItemInfo) item;
                    switch (itemInfo.getType()) {
                        case 1:
                            AccountHelper.openGameCenter(currentActivity);
                            togglePanel();
                            if (itemInfo.hasRedPoint()) {
                                toolPanel.setItemRedPoint(1, false, itemInfo.getRedPointKey());
                                LoginSettings.getInstance().setGameRedPoint(itemInfo.getRedPointKey());
                            }
                            StatusReporter.report(15);
                            break;
                        case 2:
                            // When the extra state is 1, the host app's VIP listener handles the
                            // click, and nothing happens if no listener is registered. Any other
                            // value opens the built-in VIP page.
                            if (SdkConfigHolder.getInstance().getExtraState() == 1) {
                                if (SdkManager.getVipListener() != null) {
                                    SdkManager.getVipListener().onOpenVip();
                                }
                            } else {
                                AccountHelper.openVip(currentActivity);
                            }
                            togglePanel();
                            if (itemInfo.hasRedPoint()) {
                                toolPanel.setItemRedPoint(2, false, itemInfo.getRedPointKey());
                                LoginSettings.getInstance().setVipRedPoint(itemInfo.getRedPointKey());
                            }
                            StatusReporter.report(14);
                            break;
                        case 3:
                            AccountHelper.openRedPacket(currentActivity);
                            togglePanel();
                            if (itemInfo.hasRedPoint()) {
                                toolPanel.setItemRedPoint(3, false, itemInfo.getRedPointKey());
                                LoginSettings.getInstance().setRedPacketRedPoint(itemInfo.getRedPointKey());
                            }
                            StatusReporter.report(16);
                            break;
                        case 4:
                            showInfoDialog();
                            break;
                        case 5:
                            AccountHelper.openHelpCenter();
                            togglePanel();
                            break;
                        case 6:
                            showDialogOfType(1);
                            break;
                        case 7:
                            showMenuDialog();
                            break;
                        case 8:
                            TalleRelSDK.logout();
                            break;
                        case 9:
                            // The messages dot is cleared with a null key, so no seen value is
                            // saved for it here.
                            AccountHelper.openMessages(currentActivity);
                            togglePanel();
                            toolPanel.setItemRedPoint(9, false, null);
                            break;
                    }
                } else if (view != null) {
                    // Header and section clicks. The user-info header swaps the panel back to the
                    // ball without reporting a stat, unlike togglePanel.
                    int id = view.getId();
                    if (id == ResIds.ResourceId.layout_user_info) {
                        addWindowView(MSG_FLOAT_BALL);
                        removeWindowView(MSG_TOOL_PANEL);
                    } else if (id == ResIds.ResourceId.layout_app_box) {//盒子
                        // The package name is read fresh from config, but the fallback URL is the
                        // appBoxUrl captured in loadState. An empty package name makes the click
                        // do nothing. NEW_TASK is needed because the browser intent is started
                        // from the application context, not from an activity.
                        AppBoxInfo appBoxInfo = SdkConfigHolder.getInstance().getAppBoxInfo();
                        if (appBoxInfo != null) {
                            if (!TextUtils.isEmpty(appBoxInfo.getPackageName())) {
                                if (ClipboardUtil.isAppInstalled(appBoxInfo.getPackageName())) {
                                    ClipboardUtil.launchApp(SdkManager.getAppContext(), appBoxInfo.getPackageName());
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appBoxUrl));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    SdkManager.getAppContext().startActivity(intent);
                                }
                            }
                        }
                    } else if (id == ResIds.ResourceId.layout_service) {
                        // serviceId and serviceName come from loadState and stay null if the
                        // config had no service info.
                        ClipboardUtil.contactService(serviceId, serviceName);
                        togglePanel();
                    } else if (id == ResIds.ResourceId.iv_popup
                            || id == ResIds.ResourceId.tv_popup
                            || id == ResIds.ResourceId.layout_popup) {
                        AccountHelper.openPopup(currentActivity, redPointInfo);
                        togglePanel();
                        StatusReporter.report(13);
                    }

                }
            }
        });

        bottomBar = (LinearLayout) inflater.inflate(ResIds.LayoutIds.float_bottom_bar, null);
        bottomIcon = (ImageView) bottomBar.findViewById(ResIds.ResourceId.iv_bottom_bar);

        // Measured with UNSPECIFIED specs so the measured sizes exist before any view is attached.
        // show(), the drag clamps and the bottom bar placement all read them.
        toolPanel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ballView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        menuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bottomBar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Closes the open panel when a touch lands outside its visible rectangle. The touch is
        // then consumed; touches inside pass through to the panel.
        toolPanel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean shouldIntercept = false;
                if (isPanelShowing()) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    Rect rect = new Rect();
                    toolPanel.getGlobalVisibleRect(rect);
                    // Extends the rectangle leftward by the ball's width, so touches in the strip
                    // where the tucked ball sits do not count as outside.
                    rect.left = -ballView.getWidth();
                    if (!rect.contains(x, y)) {
                        togglePanel();
                        shouldIntercept = true;
                    }
                }
                return shouldIntercept;
            }
        });

        // Handles both taps and drags on the ball. A tap opens or closes the panel. A drag moves
        // the ball, shows the bottom bar as a drop target and, on release, snaps the ball back to
        // the left edge.
        ballView.setOnTouchListener(new View.OnTouchListener() {
            private boolean moved = false;
            private int downRawX, downRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moved = false;
                        downRawX = (int) event.getRawX();
                        downRawY = (int) event.getRawY();
                        // Pressing pulls a tucked ball fully onto the screen. Going through
                        // updateWindowLayout also restarts the 3 s countdown, so the ball does not
                        // tuck while it is held.
                        ballParams.x = 0;
                        ballTextParams.leftMargin = ChannelUtil.dp2px(2.0F);
                        updateWindowLayout(MSG_BALL_SHOW, ballView, ballParams);
                        ballRedPoint.setImageResource(ResIds.DimenIds.ball_pressed);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Detaching the bottom bar first lets removeWindowView check whether the
                        // ball was dropped on it. If not, the ball snaps to x = 0 and keeps the y
                        // it was dragged to.
                        if (!moved) {
                            togglePanel();
                        } else {
                            moved = false;
                            removeWindowView(MSG_BOTTOM_BAR);
                            ballParams.x = 0;
                            updateWindowLayout(MSG_BALL_SHOW, ballView, ballParams);
                        }
                        ballRedPoint.setImageResource(ResIds.DimenIds.ball_normal);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Movement of touchSlop or less in both axes counts as a tap until a drag has started.
                        // Returning moved consumes the event only once a drag has started.
                        if (moved || (Math.abs(event.getRawX() - downRawX) > touchSlop)
                                || (Math.abs(event.getRawY() - downRawY) > touchSlop)) {
                            // The bar is attached only on the first move, but every call re-checks
                            // the overlap so the bar icon lights up while the ball is over it.
                            moved = true;
                            addWindowView(MSG_BOTTOM_BAR);
                            if (isPanelShowing()) {
                                togglePanel();
                            }
                            // Centers the ball under the finger and clamps it on screen. For
                            // example, with a ball 120 px wide, rawX = 10 gives -50, which is
                            // clamped to 0. On a 1080 px wide screen, rawX = 1070 gives 1010,
                            // which is clamped to 960.
                            int widthOffset = (int) event.getRawX() - ballView.getMeasuredWidth() / 2;
                            int heightOffset = (int) event.getRawY() - ballView.getMeasuredHeight() / 2;
                            if (widthOffset < 0) {
                                widthOffset = 0;
                            }
                            if (widthOffset > screenSize[0] - ballView.getMeasuredWidth()) {
                                widthOffset = screenSize[0] - ballView.getMeasuredWidth();
                            }

                            // The top limit is the status bar height rather than 0, so the ball
                            // cannot be dragged under the status bar.
                            int statusBarHeight = ClipboardUtil.getStatusBarHeight(currentActivity);

                            if (heightOffset < statusBarHeight) {
                                heightOffset = statusBarHeight;
                            }
                            if (heightOffset > screenSize[1] - ballView.getMeasuredHeight()) {
                                heightOffset = screenSize[1] - ballView.getMeasuredHeight();
                            }
                            ballParams.x = widthOffset;
                            ballParams.y = heightOffset;
                            updateWindowLayout(MSG_BALL_SHOW, ballView, ballParams);
                        } else {
                            moved = false;
                        }
                        return moved;
                    case MotionEvent.ACTION_CANCEL:
                        ballRedPoint.setImageResource(ResIds.DimenIds.ball_normal);
                        break;
                }
                return false;
            }
        });

        // Same tap and drag handling as the ball, except that the menu can snap to either side. A
        // tap opens the speed dialog, and there is no bottom bar, so the menu cannot be dropped
        // and removed.
        menuView.setOnTouchListener(new View.OnTouchListener() {
            private boolean moved = false;
            private int downRawX, downRawY, lastX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moved = false;
                        downRawX = (int) event.getRawX();
                        downRawY = (int) event.getRawY();
                        // Pressing brings a tucked menu fully onto the screen on its current side.
                        // On a 1080 px screen, a menu 100 px wide at x = 1030 moves to 980, and
                        // one at x = -50 moves to 0.
                        if (menuParams.x <= screenSize[0] / 2) {
                            menuParams.x = 0;
                        } else {
                            menuParams.x = screenSize[0] - menuView.getMeasuredWidth();
                        }
                        updateWindowLayout(FloatViewHelper.MSG_MENU_SHOW, menuView, menuParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            showMenuDialog();
                        } else {
                            moved = false;
                            // Snaps to the nearer side using the last clamped x of the drag. With
                            // a screen 1080 px wide, lastX = 600 snaps to the right edge and lastX
                            // = 540 to the left.
                            if (lastX <= screenSize[0] / 2) {
                                menuParams.x = 0;
                                updateWindowLayout(FloatViewHelper.MSG_MENU_SHOW, menuView, menuParams);
                            } else {
                                menuParams.x = screenSize[0] - menuView.getMeasuredWidth();
                                updateWindowLayout(FloatViewHelper.MSG_MENU_SHOW, menuView, menuParams);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (moved || (Math.abs(event.getRawX() - downRawX) > touchSlop)
                                || (Math.abs(event.getRawY() - downRawY) > touchSlop)) {
                            moved = true;
                            int widthOffset = (int) event.getRawX() - menuView.getMeasuredWidth() / 2;
                            int heightOffset = (int) event.getRawY() - menuView.getMeasuredHeight() / 2;
                            if (widthOffset < 0) {
                                widthOffset = 0;
                            }
                            if (widthOffset > screenSize[0] - menuView.getMeasuredWidth()) {
                                widthOffset = screenSize[0] - menuView.getMeasuredWidth();
                            }
                            int statusBarHeight = ClipboardUtil.getStatusBarHeight(currentActivity);
                            if (heightOffset < statusBarHeight) {
                                heightOffset = statusBarHeight;
                            }
                            if (heightOffset > screenSize[1] - menuView.getMeasuredHeight()) {
                                heightOffset = screenSize[1] - menuView.getMeasuredHeight();
                            }
                            // Remembered for the snap decision in ACTION_UP, which reads lastX
                            // rather than menuParams.x.
                            lastX = widthOffset;
                            menuParams.x = widthOffset;
                            menuParams.y = heightOffset;
                            updateWindowLayout(FloatViewHelper.MSG_MENU_SHOW, menuView, menuParams);
                        } else {
                            moved = false;
                        }
                        return moved;

                }
                return false;
            }
        });
    }

    /**
     * Builds one set of params per floating view. Every set uses TYPE_APPLICATION, so the views
     * live in the activity's own token space and are not system overlays. FLAG_NOT_TOUCH_MODAL
     * lets touches outside each small window reach the game below.
     */
    private void initLayoutParams() {
        windowManager = (WindowManager) currentActivity.getSystemService(Context.WINDOW_SERVICE);

        ballParams = new WindowManager.LayoutParams();
        ballParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        ballParams.format = PixelFormat.RGBA_8888;
        ballParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // With LEFT | TOP gravity, x and y are absolute pixel offsets from the top-left corner,
        // which is what the drag code writes into them.
        ballParams.gravity = Gravity.LEFT | Gravity.TOP;
        ballParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        ballParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        panelParams = new WindowManager.LayoutParams();
        panelParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        panelParams.format = PixelFormat.RGBA_8888;
        panelParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // The panel is centered vertically and offset horizontally by defaultMarginX. Its y stays
        // 0, so it is never moved away from the vertical center.
        panelParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        panelParams.width = ChannelUtil.dp2px(205.0F);
        panelParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        panelParams.x = defaultMarginX;

        bottomParams = new WindowManager.LayoutParams();
        bottomParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        bottomParams.format = PixelFormat.RGBA_8888;
        bottomParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        bottomParams.gravity = Gravity.LEFT | Gravity.TOP;
        bottomParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        bottomParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        menuParams = new WindowManager.LayoutParams();
        menuParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        menuParams.format = PixelFormat.RGBA_8888;
        menuParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        menuParams.gravity = Gravity.LEFT | Gravity.TOP;
        menuParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        menuParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogParams = new WindowManager.LayoutParams();
        dialogParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        dialogParams.format = PixelFormat.RGBA_8888;
        // Unlike the other sets, this one omits FLAG_NOT_FOCUSABLE, so the popup window can take
        // focus, as requested by requestFocus in attachFloatWindow.
        dialogParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        dialogParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogParams.x = defaultMarginX;

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Scales 10 dp to pixels. At a density of 3.0, touchSlop is 30 px.
        touchSlop = (int) (dm.density * 10);
    }

    private boolean isPanelShowing() {
        return panelAdded;
    }

    /**
     * Static, so any caller can ask without holding an instance. It reflects the last value
     * written by this class, not whether a view is actually on screen.
     */
    public static boolean isFloatViewVisible(){
        return floatVisible;
    }

    /**
     * 判断小球是否与底部栏重叠
     */
    private boolean isBallOverlappingBottom() {
        // Uses on-screen positions with measured sizes, and the bounds are inclusive. A ball
        // spanning x 400–520 and a bar spanning x 390–690 overlap horizontally, and edges that
        // just touch also count.
        int[] ballPosition = new int[2];
        ballView.getLocationOnScreen(ballPosition);
        int[] bottomPosition = new int[2];
        bottomBar.getLocationOnScreen(bottomPosition);

        int ballX = ballPosition[0];
        int ballY = ballPosition[1];
        int ballWidth = ballView.getMeasuredWidth();
        int ballHeight = ballView.getMeasuredHeight();
        int moveX = bottomPosition[0];
        int moveY = bottomPosition[1];
        int moveWidth = bottomBar.getMeasuredWidth();
        int moveHeight = bottomBar.getMeasuredHeight();

        return ((ballX + ballWidth) >= moveX && ballX <= moveX + moveWidth) // 判断横向重叠
                && ((ballY + ballHeight) >= moveY && ballY <= moveY
                + moveHeight); // 判断纵向重叠
    }

    private void updateRedPointDot() {

        long redPointTime = LoginSettings.getInstance().getTipShowTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Compares calendar days in the device's default time zone, not a 24-hour window. A tip
        // last shown at 23:59 counts as shown on a different day one minute later.
        boolean hasShowedToday = TextUtils.equals(sdf.format(System.currentTimeMillis()), sdf.format(redPointTime));
        // The tip label shows only to VIP users who have not yet seen it today and who do not have
        // the menu enabled.
        if (isVipUser && !hasShowedToday && !LoginSettings.getInstance().isMenuEnabled()) {
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void show(){
        // A logged-out call changes nothing, not even the saved float state.
        if(!UserManager.isLoggedIn()){
            return;
        }
        // Reset even when the ball is already shown, so a ball earlier dropped on the bottom bar
        // is allowed back by the next show().
        LoginSettings.getInstance().setFloatState(0);
        if(isShown){
            return;
        }
        isShown = true;
        // Starts the ball tucked halfway off the left edge and centered vertically. For example,
        // with a ball 120 px tall on a 1920 px screen, x = -60 and y = 900.
        ballParams.x = -ballRedPoint.getMeasuredWidth() / 2;
        ballTextParams.leftMargin=ChannelUtil.dp2px(20.0F);
        ballParams.y = (screenSize[1] - ballView.getMeasuredHeight()) / 2;
        menuParams.x = -menuView.getMeasuredWidth() / 2;
        // Places the menu, also half tucked, above the ball: the ball's centered top minus the
        // ball's height minus a 5 dp gap.
        menuParams.y = (screenSize[1] - menuView.getMeasuredHeight()) / 2 -
                ballView.getMeasuredHeight() - ChannelUtil.dp2px(5.0F);
        addWindowView(MSG_FLOAT_BALL);
        // The menu is added only for VIP users with the menu enabled; addWindowView checks both
        // conditions.
        addWindowView(MSG_FLOAT_MENU);
        setFloatVisible(true);
        // Starts the red-point query whose results come back through onRedPointResult.
        QueryUtil queryUtil = new QueryUtil(this);
        queryUtil.query("1");
        queryUnreadMessages();
    }

    /** Lights the messages item while there are messages since the list was last opened (cmd 502). */
    private void queryUnreadMessages() {
        AsyncHelper.execute(new AsyncHelper.RequestTask<SysMsgStateInfo>() {
            @Override
            protected SysMsgStateInfo doRequest() {
                return new SysMsgStateRequest().queryStateSince(LoginSettings.getInstance().getMessageReadTime()).getSysMsgState();
            }
        }, new AsyncHelper.ResponseCallback<SysMsgStateInfo>() {
            @Override
            protected void onFinish(SysMsgStateInfo state) {
                // Only turns the dot on. A null state, zero unread messages or a failed request
                // leaves the dot as it is.
                if (state != null && state.getUnreadCount() > 0 && toolPanel != null) {
                    toolPanel.setItemRedPoint(9, true, null);
                }
            }
        });
    }

    /**
     * Ignored before show(). Hiding while the panel is open closes the panel first. Showing also
     * brings back a ball dropped on the bottom bar.
     */
    public void setFloatVisible(boolean visible){
        if(!isShown){
            return;
        }
        if(visible){
            LoginSettings.getInstance().setFloatState(0);
            // While the panel is open, the ball stays off, because the panel replaces it;
            // togglePanel brings it back later.
            if(!isPanelShowing()) addWindowView(MSG_FLOAT_BALL);
            ballView.setVisibility(View.VISIBLE);
        } else {
            if(isPanelShowing()){
                removeWindowView(MSG_TOOL_PANEL);
                addWindowView(MSG_FLOAT_BALL);
            }
            // The ball stays attached but GONE, so ballAdded stays true and
            // addWindowView(MSG_FLOAT_BALL) does nothing until the ball is removed again.
            ballView.setVisibility(View.GONE);
        }
        floatVisible = visible;
    }

    /**
     * Runs only once per show(), except that the receiver is dropped on every call. Afterwards
     * isActivityCurrent returns false for every activity, and isFloatViewVisible false.
     */
    public void release() {
        // Unregistered before the isShown check, so even a helper that was never shown stops
        // receiving broadcasts.
        BroadcastUtil.unregisterMultiReceiver(broadcastReceiver);
        if(!isShown){
            return;
        }
        isShown = false;
        floatVisible = false;

        // Each removal is guarded by its own flag, or by the bar's visibility, so views that are
        // not attached are skipped.
        removeWindowView(MSG_FLOAT_BALL);
        removeWindowView(MSG_FLOAT_MENU);
        removeWindowView(MSG_TOOL_PANEL);
        removeWindowView(MSG_BOTTOM_BAR);
        removeWindowView(MSG_FLOAT_DIALOG);
        currentActivity = null;
    }

    /**
     * Moves an attached view and, for the two show codes, restarts its 3 s tuck countdown. A new
     * stamp makes any earlier pending task stale. For example, calls at t = 0 and t = 1000 ms post
     * tasks for 3000 and 4000 ms, and only the second one tucks the view.
     */
    private void updateWindowLayout(int what, View view, WindowManager.LayoutParams params) {
        // updateViewLayout throws for a view that is not attached to the window manager. The
        // exception is swallowed here, so the countdown below still restarts.
        try {
            windowManager.updateViewLayout(view, params);
        } catch (Exception e) {

        }
        switch (what) {
            case MSG_BALL_SHOW:
                ballShowTime = System.currentTimeMillis();
                ListenerDispatcher.runOnMainThreadDelayed(new DelayedTask(MSG_BALL_SHOW, ballShowTime), 3000L);
                break;
            case MSG_MENU_SHOW:
                menuShowTime = System.currentTimeMillis();
                ListenerDispatcher.runOnMainThreadDelayed(new DelayedTask(MSG_MENU_SHOW, menuShowTime), 3000L);
                break;

        }
    }

    /**
     * Delayed step that tucks the ball or menu half off the screen edge once it has been left
     * alone for 3 s. triggerTime is the stamp taken when the task was posted. The tuck itself passes
     * 0 to updateWindowLayout, so it starts no further countdown.
     */
    private class DelayedTask implements Runnable {

        /**
         * MSG_BALL_SHOW or MSG_MENU_SHOW. Any other value makes run() do nothing.
         */
        private int actionType;
        private long triggerTime;

        public DelayedTask(int actionType, long triggerTime) {
            super();
            this.actionType = actionType;
            this.triggerTime = triggerTime;
        }

        @Override
        public void run() {
            switch (actionType) {
                case MSG_BALL_SHOW:
                    // A stale stamp means the view has been moved or pressed since this task was
                    // posted, so the newer task handles the tuck.
                    if (ballShowTime == triggerTime) {
                        // An open panel suppresses the tuck. The ball's position is then left for
                        // the next placement to handle.
                        if (!isPanelShowing()) {
                            ballParams.x = -ballRedPoint.getMeasuredWidth() / 2;
                            ballTextParams.leftMargin=ChannelUtil.dp2px(20.0F);
                            updateWindowLayout(0, ballView, ballParams);
                        }
                    }
                    break;
                case MSG_MENU_SHOW:
                    if (menuShowTime == triggerTime) {
                        // The menu tucks on the side it is on. On a 1080 px screen with a 100 px
                        // menu, x = 0 becomes -50 and x = 980 becomes 1030.
                        if (menuParams.x <= screenSize[0] / 2) {
                            menuParams.x = -menuView.getMeasuredWidth() / 2;
                        } else {
                            menuParams.x = screenSize[0] - menuView.getMeasuredWidth() / 2;
                        }
                        updateWindowLayout(0, menuView, menuParams);
                    }
                    break;

            }
        }

    }

    /**
     * Hides the floating menu and the panel while the speed dialog is open and shows the ball
     * instead.
     */
    private void showMenuDialog() {
        SpeedDialog menuDialog = new SpeedDialog(currentActivity);
        menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss the menu is re-added, still subject to the VIP and menu-enabled
                // checks in addWindowView.
                addWindowView(MSG_FLOAT_MENU);
            }
        });
        menuDialog.setCanceledOnTouchOutside(true);
        removeWindowView(MSG_FLOAT_MENU);
        removeWindowView(MSG_TOOL_PANEL);
        addWindowView(MSG_FLOAT_BALL);
        menuDialog.show();
    }

    private void showInfoDialog() {
        // Title and description come from loadState and are null when no WeChat config was loaded.
        QrCodeDialog infoDialog = new QrCodeDialog(currentActivity, wechatDesc, wechatTitle);
        infoDialog.setCanceledOnTouchOutside(true);
        removeWindowView(MSG_TOOL_PANEL);
        addWindowView(MSG_FLOAT_BALL);
        infoDialog.show();
    }

    private void showDialogOfType(int type) {
        // The type is passed through unchanged: panel item 6 uses 1, and the red-packet tip
        // broadcast uses 2 or 3.
        RedPacketWindow redPacketWindow = new RedPacketWindow(currentActivity, type);
        attachFloatWindow(redPacketWindow);

    }

    /**
     * Attaches a window as the single floating popup. A popup that is already attached is detached
     * first, and the field is overwritten, so only the newest window is ever shown. A null window
     * is ignored.
     */
    private void attachFloatWindow(FloatWindow floatWindow) {
        if (floatWindow == null) {
            return;
        }
        removeWindowView(MSG_FLOAT_DIALOG);
        this.floatWindow = floatWindow;
        this.floatWindow.requestFocus();
        // A touch outside the popup's visible rectangle closes it, puts the ball back and is
        // consumed.
        this.floatWindow.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean shouldIntercept = false;
                if (dialogAdded) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    Rect rect = new Rect();
                    FloatViewHelper.this.floatWindow.getGlobalVisibleRect(rect);
                    if (!rect.contains(x, y)) {
                        removeWindowView(MSG_FLOAT_DIALOG);
                        addWindowView(MSG_FLOAT_BALL);
                        shouldIntercept = true;
                    }
                }
                return shouldIntercept;
            }
        });
        // Closing from inside the popup restores the ball the same way an outside touch does.
        this.floatWindow.setOnFloatWindowCloseListener(new FloatWindow.FloatWindowCloseListener() {

            @Override
            public void onClose(FloatWindow fWindow) {
                removeWindowView(MSG_FLOAT_DIALOG);
                addWindowView(MSG_FLOAT_BALL);
            }
        });
        /* layout adjust */
        removeWindowView(MSG_TOOL_PANEL);
        // The ball is not added here; it returns only when the popup is closed or touched outside.
        addWindowView(MSG_FLOAT_DIALOG);
    }

    /**
     * Attaches the view selected by the code. Each case checks its flag first, because adding a
     * view that is already attached to the window manager throws. Each case also sets the view
     * visible, since removal leaves it GONE.
     */
    private void addWindowView(int what) {
        switch (what) {
            case MSG_TOOL_PANEL:
                // Opening the panel counts as seeing the tip. The time is saved, and
                // updateRedPointDot then hides the tip for the rest of the day.
                if (!panelAdded) {
                    windowManager.addView(toolPanel, panelParams);
                    toolPanel.setVisibility(View.VISIBLE);
                    panelAdded = true;
                    if (tipText.getVisibility() == View.VISIBLE) {
                        LoginSettings.getInstance().setTipShowTime(System.currentTimeMillis());
                        updateRedPointDot();
                    }

                }
                break;
            case MSG_FLOAT_BALL:
                // A float state other than 0, which is set by dropping the ball on the bottom bar,
                // keeps the ball off until show() or setFloatVisible(true) resets it.
                if (!ballAdded && LoginSettings.getInstance().getFloatState() == 0) {
                    windowManager.addView(ballView, ballParams);
                    ballView.setVisibility(View.VISIBLE);
                    ballAdded = true;
                    // Stamped and posted directly instead of through updateWindowLayout, so a ball
                    // that was just added tucks 3 s later unless it is touched first.
                    ballShowTime = System.currentTimeMillis();
                    ListenerDispatcher.runOnMainThreadDelayed(new DelayedTask(MSG_BALL_SHOW, ballShowTime), 3000L);
                }
                break;
            case MSG_FLOAT_MENU:
                // The menu needs both VIP status and the menu setting; otherwise this call quietly
                // does nothing.
                if (isVipUser && LoginSettings.getInstance().isMenuEnabled() && !menuAdded) {
                    windowManager.addView(menuView, menuParams);
                    menuView.setVisibility(View.VISIBLE);
                    menuAdded = true;
                    menuShowTime = System.currentTimeMillis();
                    ListenerDispatcher.runOnMainThreadDelayed(new DelayedTask(MSG_MENU_SHOW, menuShowTime), 3000L);
                }
                break;
            case MSG_FLOAT_DIALOG:
                if (!dialogAdded) {
                    // Uses whichever window attachFloatWindow stored last.
                    windowManager.addView(floatWindow, dialogParams);
                    floatWindow.setVisibility(View.VISIBLE);
                    dialogAdded = true;
                }

                break;
            case MSG_BOTTOM_BAR:
                // The bar's visibility works as its attached flag: it is added only while GONE and
                // removed only while VISIBLE.
                if (bottomBar.getVisibility() == View.GONE) {
                    // Centers the bar horizontally at the bottom of the screen. A 300×150 bar on a
                    // 1080×1920 screen sits at x = 390, y = 1770.
                    bottomParams.x = (screenSize[0] - bottomBar.getMeasuredWidth()) / 2;
                    bottomParams.y = screenSize[1] - bottomBar.getMeasuredHeight();
                    windowManager.addView(bottomBar, bottomParams);
                    bottomBar.setVisibility(View.VISIBLE);
                }
                // Re-evaluated on every drag move, so the icon changes as the ball enters or
                // leaves the bar.
                if (isBallOverlappingBottom()) {
                    bottomIcon.setImageResource(ResIds.DimenIds.bottom_bar_active);
                } else {
                    bottomIcon.setImageResource(ResIds.DimenIds.bottom_bar_normal);
                }
                break;

        }
    }

    /**
     * Detaches the view selected by the code and clears its flag. It is safe to call when the view
     * is not attached, which release and the swap paths rely on.
     */
    private void removeWindowView(int what) {
        switch (what) {
            case MSG_TOOL_PANEL:
                if (panelAdded) {
                    windowManager.removeView(toolPanel);
                    toolPanel.setVisibility(View.GONE);
                    panelAdded = false;
                }
                break;
            case MSG_FLOAT_BALL:
                if (ballAdded) {
                    windowManager.removeView(ballView);
                    ballView.setVisibility(View.GONE);
                    ballAdded = false;
                }
                break;
            case MSG_FLOAT_MENU:
                if (menuAdded) {
                    windowManager.removeView(menuView);
                    menuView.setVisibility(View.GONE);
                    menuAdded = false;
                }
                break;
            case MSG_FLOAT_DIALOG:
                if (dialogAdded) {
                    windowManager.removeView(floatWindow);
                    floatWindow.setVisibility(View.GONE);
                    dialogAdded = false;
                }
                break;
            case MSG_BOTTOM_BAR:
                // Checked before the bar is detached, while both views are still on screen.
                // Dropping the ball on the bar removes it and sets float state 1, so addWindowView
                // will not bring the ball back until show() or setFloatVisible(true) resets the
                // state to 0.
                if (isBallOverlappingBottom()) {// 小球与删除按钮重叠时隐藏小球
                    removeWindowView(MSG_FLOAT_BALL);
                    floatVisible = false;
                    if (LoginSettings.getInstance().getFloatState() == 0) {
                        LoginSettings.getInstance().setFloatState(1);
                    }
                }
                // The ball and bar are handled separately: a drop removes the ball here, and the
                // bar is detached in either case.
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    windowManager.removeView(bottomBar);
                    bottomBar.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * An open panel is replaced by the ball; otherwise the panel
     * replaces the ball and stat 11 is reported. Either way the ball's red dot is cleared.
     */
    private void togglePanel() {
        if (ballRedPoint.isRedPointShown()) {
            ballRedPoint.setRedPointShown(false);
        }
        // Adds one view before removing the other, so the ball and panel never both disappear
        // during the swap.
        if (isPanelShowing()) {
            removeWindowView(MSG_TOOL_PANEL);
            addWindowView(MSG_FLOAT_BALL);
        } else {
            addWindowView(MSG_TOOL_PANEL);
            removeWindowView(MSG_FLOAT_BALL);
            StatusReporter.report(11);
        }
    }


    /**
     * Receives the results of the query started in show(). Types 32, 33 and 34 map to panel items
     * 1, 2 and 3. Type 31 is stored for the popup items. Any other type is ignored.
     */
    @Override
    public void onRedPointResult(List<RedPointInfo> infos) {
        // A null or empty list leaves the ball's dot and the panel unchanged.
        if (infos == null || infos.size() <= 0) {
            return;
        }
        boolean needRefreshView = false;
        for (RedPointInfo info : infos) {

            int type = info.getType();
            int state = info.getState();
            String redPointStr = info.getValue();
            if (type == 31) {
                redPointInfo = info;
                // An entry lights a dot only when its state is 1 and its value differs from the
                // value last saved as seen. A tapped item saves its key, so the same value stays
                // dark on later queries, and a new value lights it again.
                if (state == 1 && !LoginSettings.getInstance().getPopupRedPoint().equals(redPointStr)) {
                    needRefreshView = true;
                }
            } else if (type == 32) {
                if (state == 1 && !LoginSettings.getInstance().getGameRedPoint().equals(redPointStr)) {
                    if (toolPanel != null) {
                        toolPanel.setItemRedPoint(1, true, redPointStr);
                    }
                    needRefreshView = true;
                }
            } else if (type == 33) {
                if (state == 1 && !LoginSettings.getInstance().getVipRedPoint().equals(redPointStr)) {
                    if (toolPanel != null) {
                        toolPanel.setItemRedPoint(2, true, redPointStr);
                    }
                    needRefreshView = true;
                }
            } else if (type == 34) {
                if (state == 1 && !LoginSettings.getInstance().getRedPacketRedPoint().equals(redPointStr)) {
                    if (toolPanel != null) {
                        toolPanel.setItemRedPoint(3, true, redPointStr);
                    }
                    needRefreshView = true;
                }
            }
        }

        // Any lit entry also shows the dot on the ball. togglePanel clears that dot, and this
        // method never clears it.
        if (needRefreshView) {
            ballRedPoint.setRedPointShown(true);
        }
        // Pushes the new item dots to an open panel by re-applying its params.
        if (isPanelShowing()) {
            windowManager.updateViewLayout(toolPanel, panelParams);
        }
    }

    /**
     * View codes for addWindowView and removeWindowView.
     */
    private static final int MSG_FLOAT_BALL = 1;
    private static final int MSG_FLOAT_MENU = 2;
    private static final int MSG_TOOL_PANEL = 3;
    /**
     * Codes for updateWindowLayout and DelayedTask. They share values with the view codes above,
     * but the two sets are only used in separate switches.
     */
    private static final int MSG_BALL_SHOW = 1;
    private static final int MSG_MENU_SHOW = 2;

    private static final int MSG_FLOAT_DIALOG = 5;
    private static final int MSG_BOTTOM_BAR = 4;

    private BaseBroadcastReceiver broadcastReceiver = new BaseBroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The four actions handled here are the ones registered in registerBroadcastReceivers.
            super.onReceive(context, intent);
            String action = intent.getAction();
            if ("com.tallerel.sdk.SHOW_FLOAT_VIEW".equals(action)) // 显示悬浮按钮
            {
                setFloatVisible(true);
            } else if ("com.tallerel.sdk.HIDE_FLOAT_VIEW".equals(action)) // 隐藏悬浮按钮
            {
                setFloatVisible(false);
            } else if ("com.tallerel.sdk.LOGIN_SUCCESS".equals(action)) // 登录成功
            {
                // A login success tears this helper down completely, including its receiver, so a
                // new helper must be created to show the ball again.
                release();
            } else if ("com.tallerel.sdk.SHOW_RED_PAPER_TIPS_DIALOG".equals(action)) {
                // Both extras must be present, classId must be positive, and tips must be
                // non-empty; otherwise the broadcast is ignored.
                if (intent.hasExtra("classId") && intent.hasExtra("tips")) {
                    final int classId = intent.getIntExtra("classId", 0);
                    String tips = intent.getStringExtra("tips");
                    if (classId > 0 && !TextUtils.isEmpty(tips)) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(currentActivity, "提示", tips,
                                "去领取", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // classId 2 opens window type 3, and any other positive classId
                                // opens type 2. For example, classId 5 opens type 2.
                                showDialogOfType(classId == 2 ? 3 : 2);
                            }
                        });
                        confirmDialog.show();
                    }
                }
            }
        }

    };

    /**
     * Identity comparison against the shared static field. It is false for every activity after
     * release() and true only for the activity passed to the newest constructor.
     */
    public static boolean isActivityCurrent(Activity activity){
        return currentActivity != null && currentActivity == activity;
    }

}
