/*
 * Shows one shared progress dialog during network calls and lets the user abort them.
 * showCustomProgrssDialog reuses or creates the static dialog and records the calling Context.
 * Cancelling the dialog opens a confirm prompt, and its OK button cancels every OkHttp request
 * tagged with that Context before dropping the dialog. hideCustomProgressDialog dismisses the
 * dialog and clears the same static field, so the next show builds a fresh one.
 */
package com.example.admin.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zhy.http.okhttp.OkHttpUtils;

public class CustomProcessDialog {

    private static LProgrssDialog m_customProgrssDialog;
    private static Context contextDia ;//调用的当前的Activity 主要是为了取消当前网络请求

    /**
     * 进度条开始
     *
     * @param ctx
     */
    public static final void showCustomProgrssDialog(Context ctx) {
        // The dialog is built only while the field is null, so later show calls reuse the dialog
        // created with the first Context until it is cleared.
        if (m_customProgrssDialog == null)
            m_customProgrssDialog = LProgrssDialog.createProgrssDialog(ctx);

        if (m_customProgrssDialog != null) {
            m_customProgrssDialog.show();
            m_customProgrssDialog.setCancelable(true);
            // Overwritten on every show, so the prompt and cancelTag use whichever Context called
            // last; requests must be tagged with that Context for the abort to reach them.
            contextDia = ctx;
            m_customProgrssDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialogInterface) {

                    //用户想要退出当前网络请求时挂着进度条  弹出框选择  点击确定即中止当前网络请求 并隐藏进度条
                    AlertDialog.Builder builder = new AlertDialog.Builder(contextDia);
                    AlertDialog alert = builder
                            .setTitle("提示")
                            .setMessage("确定要取消本次网络请求吗？")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            // Cancels by the same Context tag, then clears the
                                            // field so the next show recreates the dialog.
                                            OkHttpUtils.getInstance().cancelTag(contextDia);
                                            m_customProgrssDialog.dismiss();
                                            m_customProgrssDialog = null;
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            // Only the prompt closes here. The progress dialog was
                                            // already hidden by the cancel, but the field stays
                                            // set, so the next show reuses that dialog.
                                            dialog.cancel();
                                        }
                                    }).create();
                    alert.show();

                }
            });
        }
    }

    /**
     * 进度条结束
     */
    public static final void hideCustomProgressDialog() {
        System.out.println("隐藏加载条");
        if (m_customProgrssDialog != null) {
            m_customProgrssDialog.dismiss();
            m_customProgrssDialog = null;
        }
    }
}
