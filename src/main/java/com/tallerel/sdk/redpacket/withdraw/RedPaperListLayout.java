/*
 * A vertical layout holding one RecyclerView of red papers of a single type. Tapping an item's
 * button asks the presenter to grab that red paper when its status is 1. The presenter answers
 * through showLoading, hideLoading and onReceiveResult; the result replaces the item in the
 * adapter and, depending on the returned red paper's type, shows a toast or a dialog. A one-second
 * CountDownTimer lowers each item's countdown in place and refreshes the rows with a payload. The
 * presenter exists between attach and detach.
 */
package com.tallerel.sdk.redpacket.withdraw;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.lib.util.ChannelUtil;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.balance.RedPaperListPresenter;
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.common.entity.AppBoxInfo;
import com.tallerel.sdk.common.entity.RedPaperInfo;
import com.tallerel.sdk.common.helper.AccountHelper;
import com.tallerel.sdk.dialog.ConfirmDialog;
import com.tallerel.sdk.redpaper.RedPaperAdapter;
import com.tallerel.sdk.request.GrabResult;

import java.util.List;

public class RedPaperListLayout extends LinearLayout implements RedPaperListPresenter.RedPaperListView {
    private RedPaperListPresenter presenter;
    private final RecyclerView recyclerView;
    private final RedPaperAdapter adapter;
    private final List<RedPaperInfo> redPapers;
    private final ProgressDialog loadingDialog;
    private CountDownTimer countdownTimer;
    /**
     * The constructor overwrites the initializer value, and each presenter created on attach
     * receives this type.
     */
    private int type=1;

    public RedPaperListLayout(Context context, List<RedPaperInfo> redPapers, int type) {
        super(context);
        this.redPapers=redPapers;
        this.type=type;
        setOrientation(LinearLayout.VERTICAL);

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        addView(recyclerView);
        recyclerView.setPadding(0,0,0,ChannelUtil.dp2px(5));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new RedPaperAdapter(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button is expected to carry its adapter position as an Integer tag, which
                // the cast unboxes. A null item, or any status other than 1, leads to no grab
                // request.
                int position= (int) v.getTag();
                RedPaperInfo redPaper=adapter.getDataAtIndex(position);
                if (redPaper!=null&&redPaper.getStatus()==1){
                    presenter.grabRedPaper(position,redPaper);
                }
            }
        },RedPaperListLayout.this);
        adapter.addDatas(redPapers);
        recyclerView.setAdapter(adapter);

        // The row click listener is empty, so tapping a row itself does nothing; only the button
        // listener above acts.
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<RedPaperInfo>() {
            @Override
            public void onItemClicked(int position, RedPaperInfo data) {
            }
        });

        // Back and outside touches cannot cancel the loading dialog, so only hideLoading or
        // onReceiveResult dismisses it.
        loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setMessage("领取中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);

        // The timer starts in the constructor, so countdowns tick even before the first attach.
        // onAttachedToWindow restarts it only after a detach has cleared the field.
        startCountdown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new presenter is created on every attach and destroyed on every detach; the timer a
        // detach cancelled starts again.
        presenter=new RedPaperListPresenter(this,type);
        if (countdownTimer==null) startCountdown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.onDestroy();
        // The field is nulled after cancelling so that the next attach sees null and starts a
        // fresh timer.
        if (countdownTimer!=null){
            countdownTimer.cancel();
            countdownTimer=null;
        }
    }

    @Override
    public void hideLoading(int position,RedPaperInfo redPaper) {
        loadingDialog.dismiss();;
    }

    @Override
    public void showLoading(int position,RedPaperInfo redPaper) {
        loadingDialog.show();
    }

    @Override
    public void onReceiveResult(int position, GrabResult result) {
        loadingDialog.dismiss();
        // The result is applied only if the position is still in range, holds an item, and that
        // item's id equals the returned red paper's id. For example, a result for position 3 is
        // dropped when the list has only 3 items, so a list that changed during the request is not
        // overwritten.
        if (adapter!=null&&adapter.getDatas().size()>position&&adapter.getDataAtIndex(position)!=null&&TextUtils.equals(result.getRedPaperInfo().getId(),adapter.getDataAtIndex(position).getId())){
            RedPaperInfo redPaper = result.getRedPaperInfo();
            // The returned red paper replaces the old object at that position, and the whole list
            // is redrawn.
            adapter.getDatas().set(position, redPaper);
            adapter.notifyDataSetChanged();
            // Type 1 shows a toast only. Type 2 offers to open or download the app box. Type 3
            // offers to open the account page.
            switch (redPaper.getType()){
                case 1:
                    ToastUtil.show("领取成功");
                    break;
                case 2:
                    // Type 2 shows nothing unless an app box with a package name is configured and
                    // the result carries a message. The button label depends on whether that
                    // package is installed.
                    AppBoxInfo appBoxInfo= SdkConfigHolder.getInstance().getAppBoxInfo();
                    if(appBoxInfo==null||TextUtils.isEmpty(appBoxInfo.getPackageName())) return;
                    String btnText;
                    if (ClipboardUtil.isAppInstalled(appBoxInfo.getPackageName())){
                        btnText="去查看";
                    }else{
                        btnText="下载盒子";
                    }
                    if (TextUtils.isEmpty(result.getMessage())) return;
                    String content= result.getMessage();
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), "提示", content, btnText, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The config and install state are read again at tap time, so the
                            // action matches the state when tapped rather than when the dialog was
                            // built.
                            AppBoxInfo appBoxInfo = SdkConfigHolder.getInstance().getAppBoxInfo();
                            if(appBoxInfo==null||TextUtils.isEmpty(appBoxInfo.getPackageName())) return;

                            if (ClipboardUtil.isAppInstalled(appBoxInfo.getPackageName())){
                                ClipboardUtil.launchApp(SdkManager.getAppContext(), appBoxInfo.getPackageName());
                            }else{
                                // If the package is not installed, the download URL is opened with
                                // ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK is needed because the
                                // activity is started from the application context, not an
                                // Activity.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appBoxInfo.getDownloadUrl()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                SdkManager.getAppContext().startActivity(intent);
                            }
                        }
                    });
                    // setAutoDismiss(false) is applied only to this type 2 dialog; the type 3
                    // dialog keeps ConfirmDialog's default.
                    confirmDialog.setAutoDismiss(false);
                    confirmDialog.show();
                    break;
                case 3:
                    if (!TextUtils.isEmpty(result.getMessage())){
                        content= result.getMessage();
                        (new ConfirmDialog(getContext(), "提示", content, "去查看", new OnClickListener() {
                            public void onClick(View v) {
                                AccountHelper.openAccountPage();
                            }
                        })).show();
                    }
                    break;
            }
        }
    }

    private void startCountdown(){
        if (countdownTimer!=null){
            countdownTimer.cancel();
            countdownTimer=null;
        }
        // Every second, decrement each red paper's remaining countdown and refresh the list partially
        countdownTimer=new CountDownTimer(1000*6000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                for (int i = 0; i < adapter.getDatas().size(); i++) {
                    RedPaperInfo redPaperInfo= adapter.getDatas().get(i);
                    if (redPaperInfo.getCountdown()>0) {
                        redPaperInfo.setCountdown(redPaperInfo.getCountdown()-1);
                        adapter.getDatas().set(i,redPaperInfo);
                    }
                }
                // The redPaperCountdown payload is passed with the range change, so an adapter
                // that handles payloads can update just the countdown part of each row instead of
                // rebinding it fully.
                adapter.notifyItemRangeChanged(0,adapter.getItemCount(),ResIds.ResourceId.redPaperCountdown);
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }
}
