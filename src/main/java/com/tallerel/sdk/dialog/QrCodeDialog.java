/*
 * Shows a fixed-width, centered dialog with a quoted text, a copy button, a close button and a QR
 * image loaded from a URL. onCreate builds the views and registers this dialog as the click and
 * long-click listener. A click either dismisses the dialog or copies the content to the clipboard.
 * A long press on the image opens a confirmation dialog; confirming saves the image right away
 * when storage permission is held, and otherwise requests it through PermissionActivity, whose
 * grant callback runs the same save. Saving renders the image view into a bitmap and tries the
 * system gallery first, then a JPEG file.
 */
package com.tallerel.sdk.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.utils.FileUtil;
import com.tallerel.framework.utils.ImageUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.lib.util.ChannelUtil;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.lib.util.ImageLoader;
import com.tallerel.sdk.lib.util.PermissionChecker;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.base.util.SdkEnvironment;
import com.tallerel.sdk.common.permission.PermissionActivity;
import com.tallerel.sdk.common.permission.PermissionCallback;

public class QrCodeDialog extends Dialog implements View.OnClickListener, View.OnLongClickListener {
    protected Window window;
    protected WindowManager.LayoutParams layoutParams;
    /**
     * The Activity is kept separately from the Dialog's context because the confirmation dialog,
     * the permission request and the save all receive it.
     */
    private final Activity activity;
    private TextView contentText;
    private TextView copyButton;
    private ImageView qrImage;
    private ImageView closeButton;
    private final ImageLoader imageLoader=new ImageLoader();
    private final String content;
    private final String imageUrl;

    public QrCodeDialog(Activity context,String content, String imageUrl) {
        // Both content and imageUrl are final, so the shown text and image stay fixed for the
        // dialog's lifetime.
        super(context, ResIds.StyleIds.dialog);
        this.activity=context;
        this.content=content;
        this.imageUrl=imageUrl;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. Only the close and copy buttons register this click
        // listener, so any other view does nothing here.
        if (v==closeButton){
            dismiss();
        }else if (v==copyButton){
            ClipboardUtil.copyText(content);
            ToastUtil.show("已复制");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public boolean onLongClick(View v) {
        // Only a long press on the QR image is consumed. Other views return false, so their
        // default long-press handling continues.
        if (v==qrImage){
            TextDialog textDialog = new TextDialog(activity, "确认保存二维码图片到本地");
            textDialog.setTitle("提示");
            textDialog.setCanceledOnTouchOutside(true);
            textDialog.setCancelBtnText("取消");
            textDialog.setConfirmClickListener("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The save runs directly when permission is already held. Otherwise it waits
                    // for onPermissionGranted, and a denial only shows a toast explaining why the
                    // permission is needed.
                    if (PermissionChecker.hasStoragePermission()){
                        saveQrImage(activity, qrImage);
                    }else{
                        PermissionActivity.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, new PermissionCallback() {
                            @Override
                            public void onPermissionDenied() {
                                ToastUtil.show("需要读写SD卡权限才能把二维码图片保存到本地，请授予游戏权限");
                            }

                            @Override
                            public void onPermissionGranted() {
                                saveQrImage(activity, qrImage);
                            }
                        });
                    }
                }
            });
            textDialog.show();
            return true;
        }
        return false;
    }

    private void initViews(){
        setContentView(ResIds.LayoutIds.qrCodeDialog);
        window = getWindow();
        layoutParams = window.getAttributes();
        // The width is fixed at 300dp converted to pixels, while the height wraps the content, so
        // the layout decides how tall the dialog is.
        layoutParams.width= ChannelUtil.dp2px(300);
        layoutParams.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity= Gravity.CENTER;
        window.setAttributes(layoutParams);

        TextView title=findViewById(ResIds.ResourceId.titleText);
        contentText=findViewById(ResIds.ResourceId.contentText);
        copyButton=findViewById(ResIds.ResourceId.copyButton);
        closeButton=findViewById(ResIds.ResourceId.closeButton);
        qrImage=findViewById(ResIds.ResourceId.qrImage);

        closeButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        qrImage.setOnLongClickListener(this);

        // The text view shows the content wrapped in double quotes, but the copy button copies the
        // content without the quotes.
        contentText.setText("\""+content+"\"");
        // The image is requested at the qrCodeSize dimension for both width and height.
        imageLoader.load(qrImage,ResIds.DimenIds.qrCodeSize,ResIds.DimenIds.qrCodeSize,imageUrl);
    }

    public void saveQrImage(Context context, View view){
        // The old cache is destroyed before rebuilding, so the bitmap reflects what the view shows
        // now rather than an earlier capture.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        // insertImage returns the new gallery entry's URI as a string, or null on failure;
        // TextUtils.isEmpty treats null as empty, so a failure takes the file branch.
        String imgUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", "");
        if (!TextUtils.isEmpty(imgUrl)) {
            // The scan broadcast for the returned URI lets the gallery pick up the newly inserted
            // image.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(imgUrl)));
            ToastUtil.show("已保存二维码图片到相册");
        }else{
            // Gallery insert failed: fall back to writing a JPEG into the SDK's own directory
            String fileName=SdkEnvironment.imageCacheDir+System.currentTimeMillis()+".jpg";
            FileUtil.deleteFile(fileName);
            if (ImageUtil.saveBitmap(bitmap, fileName, Bitmap.CompressFormat.JPEG)) {
                ToastUtil.show("已保存二维码图片为"+fileName);
            }else{
                ToastUtil.show("保存失败，请重试");
            }
        }
    }
}
