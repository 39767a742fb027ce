/*
 * Builds a titled dialog with a content area and an optional cancel/confirm button bar, configured
 * through setters and assembled once when the dialog is first created. Callers set the title,
 * button texts, listeners, button text size and custom view before the first show. onCreate then
 * calls initView, which inflates the shared layout, sizes the window through setAttributes and
 * applies whatever was set. Subclasses override createContentView to supply the body and look up
 * its views after super.onCreate returns. setWindowSize reuses the layout params cached by
 * setAttributes, so it only takes effect after creation.
 */
package com.tallerel.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallerel.sdk.support.util.ResIds;

public class BaseDialog extends Dialog  {

    protected Context mContext;
    /**
     * Window and its layout params, cached by setAttributes during creation; both stay null until
     * then, which setWindowSize checks.
     */
    protected Window mDialogWindow;
    protected WindowManager.LayoutParams mLp;

    private TextView mTvTitle;
    private RelativeLayout mLayoutTitle;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private LinearLayout mLayoutBottomBtn;

    private View.OnClickListener mCancelListener;
    private View.OnClickListener mConfirmListener;

    private String mTitle;
    /**
     * Applied to the title text only when the title is non-empty.
     */
    private int mTitleGravity=Gravity.CENTER;
    private String mBtnConfirmText;
    private String mBtnCancelText;
    /**
     * Button text size in dp; the default 0 keeps the layout's size, and initView ignores any
     * value of 1 or less.
     */
    private float mBtnTextSize;
    private View mCustomView;
    /**
     * When true, a click dismisses the dialog before the caller's listener runs.
     */
    private boolean mConfirmAutoDismiss=true;
    private boolean mCancelAutoDismiss=true;
    protected Bundle mData;

    public BaseDialog(Context context) {
        super(context, ResIds.StyleIds.dialog_theme);
        mContext=context;
    }

    /**
     * A section or button stays in its layout default unless its text is non-empty; a button given
     * a listener shows too, with its layout's word when its text is empty. The bottom bar appears
     * when either button shows.
     */
    private void initView(){
        setContentView(ResIds.LayoutIds.base_dialog);
        setAttributes();
        mLayoutTitle=findViewById(ResIds.ResourceId.layout_title);
        mTvTitle=findViewById(ResIds.ResourceId.tv_title);

        mBtnConfirm= findViewById(ResIds.ResourceId.btn_confirm);
        mBtnCancel= findViewById(ResIds.ResourceId.btn_cancel);

        mLayoutBottomBtn= findViewById(ResIds.ResourceId.layout_bottom_btn);

        LinearLayout layoutContent= findViewById(ResIds.ResourceId.layout_content);
        // The setters only store values and this pass reads them once, so changes made after the
        // dialog is first created don't reach the views.
        if(!TextUtils.isEmpty(mTitle)){
            mLayoutTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitle);
            mTvTitle.setGravity(mTitleGravity);
        }else{
            mLayoutTitle.setVisibility(View.GONE);
        }

        // Example: setBtnTextSize(16) sets both buttons to 16 dp, while 0 or 0.5 leaves the layout
        // sizes.
        if(mBtnTextSize>1){
            mBtnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mBtnTextSize);
            mBtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mBtnTextSize);
        }

        // A subclass's content wins; the custom view is added only when createContentView returns
        // null.
        View contentView=createContentView();
        if(contentView!=null){
            layoutContent.addView(contentView);
        }else{
            if(mCustomView!=null){
                layoutContent.addView(mCustomView);
            }
        }

        if(!TextUtils.isEmpty(mBtnCancelText) || mCancelListener!=null){
            mLayoutBottomBtn.setVisibility(View.VISIBLE);
            mBtnCancel.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(mBtnCancelText)) mBtnCancel.setText(mBtnCancelText);
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the listener runs on an already dismissed dialog;
                    // with auto-dismiss off, the listener decides whether to close it.
                    if(mCancelAutoDismiss)
                        BaseDialog.this.dismiss();
                    if(mCancelListener!=null){
                        mCancelListener.onClick(v);
                    }
                }
            });
        }

        if(!TextUtils.isEmpty(mBtnConfirmText) || mConfirmListener!=null){
            mLayoutBottomBtn.setVisibility(View.VISIBLE);
            mBtnConfirm.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(mBtnConfirmText)) mBtnConfirm.setText(mBtnConfirmText);
            mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order as the cancel button: dismiss, then the caller's listener.
                    if(mConfirmAutoDismiss)
                        BaseDialog.this.dismiss();
                    if(mConfirmListener!=null){
                        mConfirmListener.onClick(v);
                    }
                }
            });
        }

    }

    // Subclasses supply the content view
    protected View createContentView(){
       throw null;
    }

    public Bundle getData(){
        return mData;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs after super.onCreate, so a subclass overriding onCreate must call super
        // first before looking up views in its content.
        initView();
    }

    public void setData(Bundle data){
        mData=data;
    }

    public void setAttributes(){
        mDialogWindow = this.getWindow();
        mLp = mDialogWindow.getAttributes();

        // Width is a fraction of the display width: 80% in portrait, 50% in landscape. Example:
        // 1080×2340 gives 864 px and 2340×1080 gives 1170 px. Height wraps the content and the
        // window is centered.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int dmWidthPixels=dm.widthPixels;
        if(dm.widthPixels<dm.heightPixels) {
            mLp.width =(int)(dmWidthPixels* 0.8);
        }else{
            mLp.width =(int)(dmWidthPixels* 0.5);
        }
        mLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLp.gravity= Gravity.CENTER;
        // Writing the params back is what applies them; changing mLp alone doesn't resize the
        // window.
        mDialogWindow.setAttributes(mLp);

    }

    public void setBtnTextSize(float dp){
        mBtnTextSize=dp;
    }

    public void setCancelAutoDismiss(boolean cancelAutoDismiss){
        mCancelAutoDismiss=cancelAutoDismiss;
    }

    public void setCancelBtnText(String text) {
        mBtnCancelText=text;
    }

    public void setCancelClickListener(String text,View.OnClickListener onClickListener) {
        mCancelListener=onClickListener;
        mBtnCancelText=text;
    }

    public void setConfirmAutoDismiss(boolean confirmAutoDismiss){
        mConfirmAutoDismiss=confirmAutoDismiss;
    }

    public void setConfirmBtnText(String text) {
        mBtnConfirmText=text;
    }

    public void setConfirmClickListener(String text,View.OnClickListener onClickListener) {
        mBtnConfirmText=text;
        mConfirmListener=onClickListener;
    }

    public void setCustomView(View view){
        mCustomView=view;
    }

    public void setTitle(String title){
        mTitle=title;
    }

    public void setTitleGravity(int gravMode){
        mTitleGravity=gravMode;
    }

    public void setWindowSize(double width,double height) {


        // mLp is null before onCreate, so a call made before the first show is silently dropped.
        if(mLp!=null) {
            DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            // Both arguments are fractions of the screen, and the height replaces the wrap-content
            // height. Example: (0.9, 0.5) on 1080×2340 gives 972×1170 px.
            mLp.width = (int) (screenWidth * width);
            mLp.height = (int) (screenHeight * height);

            getWindow().setAttributes(mLp);
        }
    }

}
