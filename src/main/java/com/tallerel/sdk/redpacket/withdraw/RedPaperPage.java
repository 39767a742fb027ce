/*
 * A floating-window page showing the user's avatar and name, cash and bonus amounts, an activity
 * countdown, and one tab for each non-empty red paper category. Attaching to the window asks the
 * presenter to load. The presenter reports back through showLoading, showLoadError, onDataLoaded
 * and setAmounts, and the last three do nothing while the page is detached. onDataLoaded rebuilds
 * the parallel tab type and data lists in the fixed order level, recharge, welfare; setupTabs then
 * builds the pager and indicator and selects the tab for the type given in the arguments. The
 * countdown text is driven by a one-second runnable that reposts itself on the text view.
 */
package com.tallerel.sdk.redpacket.withdraw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tallerel.sdk.lib.util.ChannelUtil;
import com.tallerel.sdk.lib.util.ImageLoader;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.balance.RedPaperPagePresenter;
import com.tallerel.sdk.common.base.BaseFloatFragment;
import com.tallerel.sdk.common.base.FloatWindow;
import com.tallerel.sdk.common.entity.RedPaperInfo;
import com.tallerel.sdk.common.helper.StateViewHelper;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.dialog.RuleDialog;
import com.tallerel.sdk.redpaper.RedPaperPagerAdapter;
import com.tallerel.sdk.request.BalanceResponse;
import com.tallerel.sdk.ui.widget.SimpleViewPagerIndicator;
import com.tallerel.sdk.ui.widget.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class RedPaperPage extends BaseFloatFragment<RedPaperPagePresenter> implements View.OnClickListener, RedPaperPagePresenter.RedPaperPageView {
    private StateViewHelper loadingHelper;
    private RoundedImageView avatarView;
    private TextView userNameText;
    private Button ruleButton;
    private Button detailButton;
    private View stateContainer;
    private SimpleViewPagerIndicator tabIndicator;
    private ViewPager viewPager;
    /**
     * tabTypes and tabData are parallel lists in which index i of each describes the same tab;
     * onDataLoaded clears and refills both together.
     */
    private final List<Integer> tabTypes=new ArrayList<>();
    private final List<List<RedPaperInfo>> tabData=new ArrayList<>();
    private ImageLoader imageLoader;
    private TextView cashAmountText;
    private TextView bonusAmountText;
    private TextView countdownText;
    private long remainingTime;
    private String ruleText;
    private String[] tabTitles;
    private int[] tabCounts;
    /**
     * This is the type of the tab to open first, defaulting to 1. If that type has no tab, indexOf
     * returns -1, which ViewPager clamps to the first tab.
     */
    private Integer selectedType=1;

    public RedPaperPage(FloatWindow floatWindow, Bundle arguments) {
        super(floatWindow, arguments);
        if (arguments!=null) {
            selectedType=arguments.getInt("BUNDLE_KEY_TYPE",1);
        }
        // The page inflates its layout into itself before initViews, so every findViewById there
        // can find its view.
        LayoutInflater.from(floatWindow.getContext()).inflate(ResIds.LayoutIds.redPaperPage,this);
        initViews();
    }

    private void updateCountdown() {
        // Updates stop when the text view is missing, hidden, or the page is detached. The next
        // tick is posted only from inside this branch, so any of these conditions ends the chain.
        if (countdownText!=null&&countdownText.getVisibility()==VISIBLE&&isAttachedToWindow()) {
            // At zero a fixed zero text is shown and nothing more is posted, so the countdown
            // stops there.
            if (this.remainingTime == 0L) {
                this.countdownText.setText("活动剩余0天00:00:00");
            } else {
                this.countdownText.setText("活动剩余" + formatCountdown(this.remainingTime));
                // Each call shows the current value, then schedules one decrement and another call
                // a second later. formatCountdown treats remainingTime as seconds.
                this.countdownText.postDelayed(new Runnable() {
                    public void run() {
                        if (RedPaperPage.this.remainingTime > 0L) {
                            RedPaperPage.this.remainingTime--;
                        }

                        RedPaperPage.this.updateCountdown();
                    }
                }, 1000L);
            }
        }
    }

    private void initViews() {
        imageLoader=new ImageLoader();
        avatarView=findViewById(ResIds.ResourceId.avatarImage);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        userNameText=findViewById(ResIds.ResourceId.userNameText);
        cashAmountText=findViewById(ResIds.ResourceId.cashAmountText);
        bonusAmountText=findViewById(ResIds.ResourceId.bonusAmountText);

        countdownText=findViewById(ResIds.ResourceId.countdownText);
        ruleButton=findViewById(ResIds.ResourceId.ruleButton);
        // The rule button starts hidden and is shown only when a load returns non-empty rule text.
        ruleButton.setVisibility(GONE);

        detailButton=findViewById(ResIds.ResourceId.detailButton);

        stateContainer=findViewById(ResIds.ResourceId.stateContainer);
        loadingHelper=new StateViewHelper(stateContainer);

        tabIndicator=findViewById(ResIds.ResourceId.tabIndicator);
        viewPager=findViewById(ResIds.ResourceId.viewPager);

        ruleButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);

        // refreshUserInfo runs during construction, so the avatar, the name and the page tracking
        // do not wait for the data load.
        refreshUserInfo();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The page loads once it is in the window, as onDataLoaded drops results that come earlier.
        mPresenter.loadData();
    }

    private void setupTabs(){
        // Titles are set by type, with 1, 2 and 3 mapping to the level, recharge and welfare
        // labels; any other type leaves a null title. Every count starts at zero.
        int tabCount=tabTypes.size();
        tabTitles=new String[tabCount];
        tabCounts=new int[tabCount];
        for (int i = 0; i < tabCount; i++) {
            tabCounts[i]=0;
            int type=tabTypes.get(i);
            switch (type){
                case 1:tabTitles[i]="等级红包";break;
                case 2:tabTitles[i]="充值红包";break;
                case 3:tabTitles[i]="福利红包";break;
            }
        }
        RedPaperPagerAdapter adapter= new RedPaperPagerAdapter(getContext(),tabTypes,tabData);
        viewPager.setAdapter(adapter);
        // Keeping tabCount-1 pages offscreen keeps every tab alive; for example, with 3 tabs, 2
        // stay offscreen beside the current one.
        if (tabCount>1) viewPager.setOffscreenPageLimit(tabCount-1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only scroll progress is forwarded, since the indicator follows the position and
                // offset directly.
                tabIndicator.onPageScrolled(position,positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabIndicator.setFixTabWidth(ChannelUtil.dp2px(65));
        tabIndicator.setIndicatorWidth(ChannelUtil.dp2px(48));
        tabIndicator.setTabs(tabTitles, tabCounts);
        tabIndicator.setOnIndicatorItemClickListener(new SimpleViewPagerIndicator.IndicatorItemClickListener() {
            @Override
            public void onItemClick(int position) {
                setTabItem(position);
            }
        });
        // The initial selection is posted with a 5 ms delay instead of being set right after
        // setAdapter.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(tabTypes.indexOf(selectedType));
            }
        },5);
    }

    private void trackPageView(){
        RedPaperStatistics.track();
    }

    private void setTabItem(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public RedPaperPagePresenter createPresenter() {
        return new RedPaperPagePresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v==detailButton) {
            // The detail button pushes a WithdrawView, with no arguments, onto this float window's
            // fragment stack.
            WithdrawView detailView = new WithdrawView(getFloatWindow(),null);
            getFloatFragmentManager().add(detailView);
        }else if (v==ruleButton){
            new RuleDialog(getContext(), "红包规则",ruleText).show();
        }
    }

    public void refreshUserInfo(){
        imageLoader.load(avatarView,ResIds.DimenIds.avatarSize,ResIds.DimenIds.avatarSize, UserManager.getAvatarUrl());
        // Concatenating with an empty string turns a null username into the text "null" instead of
        // passing null to setText.
        userNameText.setText(""+UserManager.getUsername());
        trackPageView();
    }

    @Override
    public void showLoadError() {
        if (!isAttachedToWindow()) return;
        // Tapping the error view tracks the page view again and reloads through the same presenter
        // call used on attach.
        loadingHelper.showError("加载失败，请点击屏幕重试", new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPageView();
                mPresenter.loadData();
            }
        });
    }

    @Override
    public void showLoading() {
        loadingHelper.showLoading("正在加载中...");
    }

    @Override
    public void onDataLoaded(BalanceResponse response) {
        if (!isAttachedToWindow()) return;
        loadingHelper.hide();
        // The remaining time and rule text are stored first, so updateCountdown and the rule
        // dialog both use the new values.
        remainingTime=response.getRemainingTime();
        ruleText=response.getRuleText();
        updateCountdown();
        ruleButton.setVisibility(TextUtils.isEmpty(response.getRuleText())?GONE:VISIBLE);
        tabTypes.clear();
        tabData.clear();
        List<RedPaperInfo> levelRedPapers=response.getLevelList();
        // A category gets a tab only when its list is non-null and non-empty. For example, an
        // empty level list with non-empty recharge and welfare lists gives types [2, 3].
        if (levelRedPapers!=null&&levelRedPapers.size()>0){
            tabTypes.add(1);
            tabData.add(levelRedPapers);
        }
        List<RedPaperInfo> chargeRedPapers=response.getRechargeList();
        if (chargeRedPapers!=null&&chargeRedPapers.size()>0){
            tabTypes.add(2);
            tabData.add(chargeRedPapers);
        }
        List<RedPaperInfo> welfareRedPapers=response.getWelfareList();
        if (welfareRedPapers!=null&&welfareRedPapers.size()>0){
            tabTypes.add(3);
            tabData.add(welfareRedPapers);
        }
        setupTabs();
    }

    /**
     * Splits seconds into days and H:M:S, with negative input clamped to zero. For 90061:
     * 90061/86400 = 1 day, 90061%86400 = 3661, 3661/3600 = 1 hour, 3661%3600 = 61, 61/60 = 1
     * minute and 61%60 = 1 second, giving 1天01:01:01.
     */
    private String formatCountdown(long remainingTime) {
        if (remainingTime < 0L) {
            remainingTime = 0L;
        }

        long day = remainingTime / 86400L;
        long hour = remainingTime % 86400L / 3600L;
        long minute = remainingTime % 86400L % 3600L / 60L;
        long second = remainingTime % 86400L % 3600L % 60L;
        return day + "天" + this.padZero(hour) + ":" + this.padZero(minute) + ":" + this.padZero(second);
    }

    private String padZero(long time) {
        // Only values below 10 get a leading zero, so 5 becomes "05" and 12 stays "12".
        return (time < 10L?"0":"") + time;
    }

    @Override
    public void setAmounts(int bonus, int cash){
        if (!isAttachedToWindow()) return;
        // Only negative amounts are skipped and leave their text unchanged; 0 and above are
        // formatted by ChannelUtil.formatAmount with a currency suffix.
        if (cash>-1) cashAmountText.setText(ChannelUtil.formatAmount(cash)+"元");
        if (bonus>-1) bonusAmountText.setText(ChannelUtil.formatAmount(bonus)+"元");
    }
}
