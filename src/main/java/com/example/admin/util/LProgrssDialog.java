/*
 * Builds the translucent spinner dialog that CustomProcessDialog shows. The private constructor
 * applies a custom style, and createProgrssDialog sets the layout, a 0.3 window alpha and dim
 * amount, and centred gravity. Each call builds a new dialog and overwrites the static
 * m_progrssDialog.
 */
package com.example.admin.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.example.admin.hfuniappbusiness.R;

public  class  LProgrssDialog extends Dialog {

    private static  LProgrssDialog m_progrssDialog=null;
    private LProgrssDialog(Context context) {
        super(context,R.style.SF_pressDialogCustom);

    }

    public static LProgrssDialog createProgrssDialog(Context  context){
        m_progrssDialog=new LProgrssDialog(context);
        m_progrssDialog.setContentView(R.layout.custom_progress_dialog);
        WindowManager.LayoutParams lp=m_progrssDialog.getWindow().getAttributes();
        lp.alpha=0.3f;
        lp.dimAmount=0.3f;
        m_progrssDialog.getWindow().setAttributes(lp);
        m_progrssDialog.getWindow().getAttributes().gravity= Gravity.CENTER;
        return m_progrssDialog;
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {


        if(m_progrssDialog==null) return;
    }
}
