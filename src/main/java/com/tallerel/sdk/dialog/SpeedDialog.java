/*
 * Lets the user pick a speed multiplier on a seek bar, with step buttons and a start/stop toggle,
 * and passes the chosen value to ClipboardUtil.setSpeed. The multiplier and the on/off flag live
 * in FloatViewHelper's static fields, so they outlive the dialog and are read back when a new one
 * is created. Every change updates FloatViewHelper.speedMultiplier. The speed is reapplied only
 * while isSpeeding is true, and stopping applies 1.
 */
package com.tallerel.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.support.util.LoginSettings;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.common.helper.FloatViewHelper;

public class SpeedDialog extends Dialog implements View.OnClickListener{

    private SeekBar speedSeekBar;
    private TextView multiplierText;
    private TextView toggleButton;
    private ImageView closeButton;
    private ImageView increaseButton;
    private ImageView decreaseButton;
    private final Context context;

    protected Window window;
    protected WindowManager.LayoutParams layoutParams;

    public SpeedDialog(Context context) {
        super(context, ResIds.StyleIds.dialog_theme);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if(v==closeButton){
            dismiss();
        }else if(v==decreaseButton){
            // Steps down by one but never below 1; at 1 the toast is shown and nothing changes.
            // Example: 3 becomes 2, which is stored and, if speeding, applied at once.
            int progress=speedSeekBar.getProgress();
            if(progress>1) {
                progress -= 1;
                speedSeekBar.setProgress(progress);
                FloatViewHelper.speedMultiplier=progress;
                if (FloatViewHelper.isSpeeding)
                    applySpeed(FloatViewHelper.speedMultiplier);
            }else{
                ToastUtil.show("加速倍数大于等于1");
            }
        }else if(v==increaseButton){
            // Steps up by one, capped at the seek bar's max from the layout; at the max the click
            // is ignored.
            int progress=speedSeekBar.getProgress();
            if(progress<speedSeekBar.getMax()) {
                progress+=1;
                speedSeekBar.setProgress(progress);
                FloatViewHelper.speedMultiplier=progress;
                if (FloatViewHelper.isSpeeding)
                    applySpeed(FloatViewHelper.speedMultiplier);
            }
        }else if(v==toggleButton){
            // Stopping resets the applied speed to 1 but keeps the stored multiplier for the next
            // start.
            if (FloatViewHelper.isSpeeding) {
                FloatViewHelper.isSpeeding=false;
                applySpeed(1);
            } else {
                // Starting needs a non-zero position, and at 0 nothing changes. A successful start
                // also records the enabled state in LoginSettings.
                if(speedSeekBar.getProgress()>0) {
                    FloatViewHelper.speedMultiplier=speedSeekBar.getProgress();
                    FloatViewHelper.isSpeeding = true;
                    applySpeed(FloatViewHelper.speedMultiplier);

                    LoginSettings.getInstance().setSpeedEnabled(true);
                }
            }
            // The label follows the flag after either branch, including a start refused at 0.
            toggleButton.setText(FloatViewHelper.isSpeeding?"停止加速":"开始加速");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    private void initView(){
        setContentView(ResIds.LayoutIds.speed_dialog);
        // Same sizing as BaseDialog: 80% of the display width in portrait, 50% in landscape,
        // wrap-content height, centered.
        window = this.getWindow();
        layoutParams = window.getAttributes();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int dmWidthPixels=dm.widthPixels;
        if(dm.widthPixels<dm.heightPixels) {
            layoutParams.width =(int)(dmWidthPixels* 0.8);
        }else{
            layoutParams.width =(int)(dmWidthPixels* 0.5);
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity= Gravity.CENTER;
        window.setAttributes(layoutParams);


        TextView titleText=findViewById(ResIds.ResourceId.tv_title);
        multiplierText=findViewById(ResIds.ResourceId.tv_multiplier);
        toggleButton=findViewById(ResIds.ResourceId.tv_toggle);
        closeButton=findViewById(ResIds.ResourceId.iv_close);
        increaseButton=findViewById(ResIds.ResourceId.iv_increase);
        decreaseButton=findViewById(ResIds.ResourceId.iv_decrease);
        closeButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);

        toggleButton.setOnClickListener(this);
        toggleButton.setText(FloatViewHelper.isSpeeding?"停止加速":"开始加速");
        speedSeekBar=findViewById(ResIds.ResourceId.seek_bar);


        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moves the multiplier label along with the thumb: the free width (parent minus
                // label) times progress, divided by max. Example: a 600 px parent, a 60 px label,
                // max 10 and progress 5 give a left margin of 540*5/10 = 270 px. Multiplying
                // before dividing keeps integer precision.
                int width=((View)multiplierText.getParent()).getWidth();
                int textWidth=multiplierText.getWidth();
                LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)multiplierText.getLayoutParams();
                lp.leftMargin=(width-textWidth)*progress/seekBar.getMax();
                multiplierText.setLayoutParams(lp);
                multiplierText.setText("X"+progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dragging can reach 0, but 0 is not applied. It is snapped back to 1, which is stored
                // and applied instead.
                if(seekBar.getProgress()==0){
                    seekBar.setProgress(1);
                    ToastUtil.show("加速倍数大于等于1");
                }
                FloatViewHelper.speedMultiplier=speedSeekBar.getProgress();
                if (FloatViewHelper.isSpeeding)
                    applySpeed(FloatViewHelper.speedMultiplier);
            }
        });
        // Posted so it runs on a later pass of the UI thread, once the views have been measured;
        // otherwise the widths read in onProgressChanged would be 0.
        speedSeekBar.post(new Runnable() {
            @Override
            public void run() {
                speedSeekBar.setProgress(FloatViewHelper.speedMultiplier);
            }
        });

    }

    /**
     * Returns whatever ClipboardUtil.setSpeed reports; the callers here don't check it.
     */
    private boolean applySpeed(int speed){
        return ClipboardUtil.setSpeed(speed);

    }

}
