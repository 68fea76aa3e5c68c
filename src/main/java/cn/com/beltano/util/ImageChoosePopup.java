/*
 * Builds a full-width popup from image_choose_dialog with take-photo, pick-from-gallery and cancel
 * buttons. The first two call ImagePicker with the activity and then dismiss, while cancel only
 * dismisses. Releasing a touch above the panel also dismisses. The constructor builds the popup
 * but does not show it.
 */
package cn.com.beltano.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.beltano.logistics.R;

/**
 * 选择拍照或者手机图片对话框
 */
public class ImageChoosePopup extends PopupWindow {

    /**
     * The button views are static, so each new popup replaces them for every reader in the app.
     */
    public  static TextView photoGraphView;
    public static TextView phoneChooseView;
    public static TextView cancelView;
    /**
     * Package-visible so ImageChooseOutsideTouchListener can locate pop_img_layout.
     */
    View contentView;
    private Context context;

    public ImageChoosePopup(Activity context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.image_choose_dialog, null);

        photoGraphView = (TextView) contentView.findViewById(R.id.tvPhotoGraph);
        phoneChooseView = (TextView) contentView.findViewById(R.id.tvPhoneChoose);
        cancelView = (TextView) contentView.findViewById(R.id.tvCancel);

        // 设置按钮监听
        photoGraphView.setOnClickListener(new PhotoGraphClickListener(this, context));
        phoneChooseView.setOnClickListener(new PhoneChooseClickListener(this, context));
        cancelView.setOnClickListener(new ImageCancelListener(this));

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // 点击弹出窗体外部区域时关闭
        contentView.setOnTouchListener(new ImageChooseOutsideTouchListener(this));
    }

}
