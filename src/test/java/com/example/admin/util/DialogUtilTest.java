/*
 * Exercises DialogUtil and CustomProcessDialog on a plain Robolectric activity, finding each shown
 * dialog through ShadowDialog's latest dialog and reading its text views by id. The progress test
 * idles the main looper after cancelling and after confirming, so queued cancel and click handling
 * has run before its checks.
 */
package com.example.admin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.example.admin.hfuniappbusiness.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static String message(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void promptsShowTheirMessageAndTheButtonRunsTheActionAndCloses() {
        AtomicBoolean ran = new AtomicBoolean();
        // The runnable runs on the button click and the prompt then closes itself, so both are
        // checked after one click.
        DialogUtil.showDialog(activity, "请确认", () -> ran.set(true));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("请确认", message(prompt, R.id.msg_dilaog_peompt_ob));
        prompt.findViewById(R.id.bn_dialog_prompt_ob).performClick();
        assertTrue(ran.get());
        assertFalse(prompt.isShowing());

        DialogUtil.showDialog_scroll(activity, "很长的说明");
        Dialog scroll = ShadowDialog.getLatestDialog();
        assertEquals("很长的说明", message(scroll, R.id.msg_dilaog_peompt_ob));
        // A positive height means a fixed size, since MATCH_PARENT and WRAP_CONTENT are negative
        // constants.
        assertTrue(scroll.findViewById(com.chinaums.mpos.R.id.dialog_one_button_scroll).getLayoutParams().height > 0);
        scroll.findViewById(R.id.bn_dialog_prompt_ob).performClick();
        assertFalse(scroll.isShowing());
    }

    @Test
    public void loadingShowsAndCancelsAndTheHintToastsItsText() {
        DialogUtil.showLoading(activity, "加载中", false);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("加载中", message(loading, R.id.msg));
        // cancelLoading takes no dialog, so it closes the one showLoading kept.
        DialogUtil.cancelLoading();
        assertFalse(loading.isShowing());

        DialogUtil.showHint(activity, "已保存");
        // showHint builds a toast with its own view, so the text is read from toast_short_msg.
        assertEquals("已保存", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_short_msg)).getText());
    }

    @Test
    public void cancellingTheProgressAsksAndConfirmingClearsIt() {
        CustomProcessDialog.showCustomProgrssDialog(activity);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Cancelling does not just close the progress dialog: it shows a confirm alert, and only
        // that alert's positive button dismisses the progress.
        progress.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());

        // Cleared: the next show makes a new dialog, and hiding closes it.
        CustomProcessDialog.showCustomProgrssDialog(activity);
        Dialog next = ShadowDialog.getLatestDialog();
        // A new instance shows the confirm cleared the kept dialog; hideCustomProgressDialog then
        // closes the current one.
        assertNotSame(progress, next);
        assertTrue(next.isShowing());
        CustomProcessDialog.hideCustomProgressDialog();
        assertFalse(next.isShowing());
    }
}
