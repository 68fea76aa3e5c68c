/*
 * Builds a full-width confirmation popup from alert_delete_dialog. The caller supplies the prompt,
 * the delete button text and that button's click listener. Cancel dismisses through
 * DeleteCancelListener, and a touch released above the panel dismisses through
 * PopupOutsideTouchListener. The constructor does not show the popup; the caller positions and
 * shows it.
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
 * 删除确认对话框
 */
public class DeleteConfirmPopup extends PopupWindow {

    private TextView messageView;
    private TextView deleteView;
    private TextView cancelView;
    /**
     * Package-visible so PopupOutsideTouchListener can find pop_layout inside it.
     */
    View contentView;
    private Context context;

    public DeleteConfirmPopup(Activity context, View.OnClickListener itemsOnClick, String message, String delete) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.alert_delete_dialog, null);

        messageView = (TextView) contentView.findViewById(R.id.tvIsDelete);
        deleteView = (TextView) contentView.findViewById(R.id.tvDelete);
        cancelView = (TextView) contentView.findViewById(R.id.tvCancel);

        // 设置文字和按钮监听
        messageView.setText(message);
        deleteView.setText(delete);
        // Only the caller's listener runs on delete; this class does not dismiss the popup
        // afterwards.
        deleteView.setOnClickListener(itemsOnClick);
        cancelView.setOnClickListener(new DeleteCancelListener(this));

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
        contentView.setOnTouchListener(new PopupOutsideTouchListener(this));
    }

}
