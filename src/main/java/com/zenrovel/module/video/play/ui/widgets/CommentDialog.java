/*
 * Builds a full-width dialog anchored to the bottom of the screen with a text box and a publish
 * button. It hands the typed comment to a CommentListener only after two checks pass: the text is
 * not empty and has at least six characters. The listener must be set through setListener before
 * publish is tapped. The dialog itself does not close after a submit.
 */
package com.zenrovel.module.video.play.ui.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.lib.common.utils.ToastUtils;
import com.zenrovel.module.video.R;

/**
 * 添加评论窗口
 */
public class CommentDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Optional; when it is null, input that passes both checks is dropped without any message.
     */
    private CommentListener listener;
    private TextView publishButton;
    private EditText commentEdit;

    public void setListener(CommentListener listener){
        this.listener=listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //创建dialog
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        //去除标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置视图
        dialog.setContentView(R.layout.layout_add_comment_dialog);
        dialog.setCanceledOnTouchOutside(true);

        //控件实例化
        publishButton = (TextView) dialog.findViewById(R.id.add_comment_publish);
        publishButton.setOnClickListener(this);

        commentEdit=(EditText) dialog.findViewById(R.id.add_comment_edit);
        // Opens the soft keyboard on the comment box as soon as the dialog is built, so the user
        // can type at once.
        com.qmuiteam.qmui.util.QMUIKeyboardHelper.showKeyboard(commentEdit,true);

        //设置布局
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity together with a MATCH_PARENT width turns the window into a full-width
        // sheet along the bottom of the screen.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.add_comment_publish){
            String content=commentEdit.getText().toString();
            if(TextUtils.isEmpty(content)) {
                ToastUtils.show("您还没有输入内容");
                return;
            }
            // Length counts UTF-16 chars, so "hello" (5) is rejected while "hello!" (6) reaches
            // the listener.
            if(content.length()<6){
                ToastUtils.show("内容至少要6个字哦");
                return;
            }
            if(listener!=null){
                listener.onCommentSubmit(content);
            }
        }
    }


    public interface CommentListener{
        void onCommentSubmit(String content);
    }
}
