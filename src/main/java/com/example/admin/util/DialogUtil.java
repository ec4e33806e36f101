/*
 * Central place for the app's prompts, loading spinner and toast. Static helpers build and show a
 * one-button prompt, a scrolling one-button prompt, a loading dialog and a custom-layout toast.
 * Only the latest prompt from showDialog and the current loading dialog are held in static fields,
 * so dismissDialog and cancelLoading act on those alone, and showLoading first cancels any
 * previous spinner. Each dialog class looks up its views in onCreate, which runs on the first
 * show. The prompts also size their scroll area from the screen metrics and cannot be closed by
 * back press or an outside touch.
 */
package com.example.admin.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.hfuniappbusiness.R;

/**
 * 弹窗统一处理
 */
public class DialogUtil {
    private static DialogProgressbar dialogLoading;
    /**
     * Set only by showDialog; the scroll prompts are never stored, so dismissDialog cannot close
     * them.
     */
    public static Dialog_one_button dialog;

    public static void showDialog_scroll(Context con, String msg, String bn_text) {
        if (con != null) {
            // A null context skips the dialog without throwing.
            new Dialog_one_button_scroll(con, msg, bn_text).show();
        }
    }

    public static void showDialog_scroll(Context con, String msg) {
        if (con != null) {
            new Dialog_one_button_scroll(con, msg).show();
        }
    }




    public static void showDialog(Context con, String msg, Runnable r) {
        if (con != null) {
            // Replaces the stored reference. A previous prompt that is still showing stays open
            // and can no longer be reached through dismissDialog.
            dialog = new Dialog_one_button(con, msg,r);
            dialog.show();
        }

    }

    /**
     * Exceptions from dismiss, such as when the owning window is already gone, are printed and
     * ignored. The reference is kept after dismissing.
     */
    public static void dismissDialog() {
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showLoading(Context context, String msg, boolean isCancelable) {
        // The old spinner is cleared before the context checks, so even a call that returns early
        // leaves no loading dialog referenced.
        cancelLoading();
        if (context == null) {
            return;
        }
        // Showing a dialog on a finishing Activity fails with a window error, so that case returns
        // without showing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialogLoading = new DialogProgressbar(context, msg, isCancelable);
        dialogLoading.show();
    }


    public static void cancelLoading() {
        if (dialogLoading != null) {
            try {
                // Dismisses only when the context is a running Activity and the dialog is showing.
                // A non-Activity context is never dismissed here, but the reference is dropped
                // either way.
                if (dialogLoading.context instanceof Activity && !((Activity) dialogLoading.context).isFinishing() && dialogLoading.isShowing()) {
                    dialogLoading.dismiss();
                }
            } catch (Exception e) {
                Log.e("MPOS", e.getLocalizedMessage());
            }
            dialogLoading = null;
        }

    }
    public static void showHint(Context context,String txt){
        // The toast uses a view inflated from dialog_toast, which must contain toast_short_msg or
        // setText throws.
        Toast toast =new Toast(context);
        View v= LayoutInflater.from(context).inflate(R.layout.dialog_toast,null);
        TextView msg=v.findViewById(R.id.toast_short_msg);
        msg.setText(txt);
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * One-message prompt with a single button that runs the optional action and then closes the
     * prompt.
     */
    public static class Dialog_one_button extends Dialog implements View.OnClickListener {
        private Context context;
        private String message;
        private String bn_text;
        private Button bn_dialog;
        private TextView msg;
        private ScrollView scroll;
        private Runnable action;

        /**
         * Sets the button text but no action, so a click only dismisses.
         */
        public Dialog_one_button(Context context, String msg, String bn_text) {
            super(context, R.style.umsDialogStyle);
            this.context = context;
            this.message = msg;
            this.bn_text = bn_text;

        }

        /**
         * bn_text stays null, so the button keeps its default text from the layout.
         */
        public Dialog_one_button(Context context, String msg, Runnable r) {
            super(context, R.style.umsDialogStyle);
            this.context = context;
            this.message = msg;
            this.action = r;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.dialog_prompt_one_button);
            bn_dialog = findViewById(R.id.bn_dialog_prompt_ob);
            msg = findViewById(R.id.msg_dilaog_peompt_ob);
            // The scroll view id comes from another package's R class, unlike the other two ids,
            // and the layout must contain a view with that id.
            scroll=findViewById(com.chinaums.mpos.R.id.dialog_one_button_scroll);

            int width=context.getResources().getDisplayMetrics().widthPixels;
            int height=context.getResources().getDisplayMetrics().heightPixels;

            ViewGroup.LayoutParams layoutParams= scroll.getLayoutParams();
            // The scroll area is 3/5 of the screen width and 1/5 of its height; a 1080x1920 screen
            // gives 648x384 pixels.
            layoutParams.width=width*3/5;
            layoutParams.height=height*1/5;
            scroll.setLayoutParams(layoutParams);
            msg.setText(message);
            if (bn_text != null) {
                bn_dialog.setText(bn_text);
            }
            bn_dialog.setOnClickListener(this);
            // Back press and outside touches are both ignored, so the button is the only way to
            // close it.
            setCancelable(false);
            setCanceledOnTouchOutside(false);

        }

        @Override
        public void onClick(View v) {
            // The action runs before dismiss, while the prompt is still on screen.
            if (action!=null)
                action.run();

            this.dismiss();
        }
    }

    /**
     * Prompt sized from the shorter screen side, with no click action; its button only dismisses.
     */
    public static class Dialog_one_button_scroll extends Dialog implements View.OnClickListener {
        private Context context;
        private String message;
        private String bn_text;
        private Button bn_dialog;
        private TextView msg;
        private ScrollView scroll;

        public Dialog_one_button_scroll(Context context, String msg, String bn_text) {
            super(context, R.style.umsDialogStyle);
            this.context = context;
            this.message = msg;
            this.bn_text = bn_text;

        }

        public Dialog_one_button_scroll(Context context, String msg) {
            super(context, R.style.umsDialogStyle);
            this.context = context;
            this.message = msg;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.dialog_prompt_one_button_scroll);
            bn_dialog = findViewById(R.id.bn_dialog_prompt_ob);
            msg = findViewById(R.id.msg_dilaog_peompt_ob);
            scroll=findViewById(com.chinaums.mpos.R.id.dialog_one_button_scroll);

            int width=context.getResources().getDisplayMetrics().widthPixels;
            int height=context.getResources().getDisplayMetrics().heightPixels;
            boolean isLandscape=false;
            // Counts as landscape only when width exceeds height, so a square screen is treated as
            // portrait.
            if (width>height){
                isLandscape=true;
            }

            int realWidth;
            int realHeight;
            // The base size is the shorter side: the height in landscape and the width in
            // portrait.
            if (isLandscape){
                realWidth=height;
            }else{
                realWidth=width;
            }
            // Height is 3/5 of the base in landscape and the whole base in portrait. A 1920x1080
            // landscape screen gives 648x648; a 1080x1920 portrait screen gives 648x1080.
            if (isLandscape){
                realHeight=realWidth*3/5;
            }else{
                realHeight=realWidth;
            }

            ViewGroup.LayoutParams layoutParams= scroll.getLayoutParams();
            layoutParams.width=realWidth*3/5;
            layoutParams.height=realHeight;
            scroll.setLayoutParams(layoutParams);
            msg.setText(message);
            if (bn_text != null) {
                bn_dialog.setText(bn_text);
            }
            bn_dialog.setOnClickListener(this);
            setCancelable(false);
            setCanceledOnTouchOutside(false);

        }

        @Override
        public void onClick(View v) {
            this.dismiss();

        }
    }

    /**
     * Loading dialog with a text line. isCancelable decides whether back press closes it; outside
     * touches never do.
     */
    public static class  DialogProgressbar extends Dialog{
        /**
         * Kept so cancelLoading can check whether the owning Activity is finishing.
         */
        private Context context;
        private String message;
        private boolean canCancel;
        public TextView msg;

        public DialogProgressbar(Context context, String msg, boolean isCancelable) {
            super(context, R.style.umsDialogStyle);
            this.message = msg;
            this.context = context;
            this.canCancel =isCancelable;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.dialog_progressbar);
            msg = findViewById(R.id.msg);
            msg.setText(message);
            this.setCancelable(canCancel);
            this.setCanceledOnTouchOutside(false);

        }

        /**
         * Calling this before the first show throws, because msg is only looked up in onCreate.
         */
        public void setContent(String result) {
            this.msg.setText(result);
        }
    }
}
