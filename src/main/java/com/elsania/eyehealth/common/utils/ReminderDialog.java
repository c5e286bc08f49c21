/*
 * Static factories for QMUI dialogs used across the app. Two tip dialogs show at once and close
 * themselves after a delay set up with an RxJava timer. A third tip dialog stays open until the
 * caller closes it. getConfirmCancelDialog shows a message dialog with cancel and confirm actions
 * and an optional callback. getLoadingDialog builds a tip dialog but does not show it. Every
 * factory returns its dialog, so the caller can close it early or keep a reference.
 */
package com.elsania.eyehealth.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.elsania.common.util.LogUtils;
import com.elsania.common.util.Utils;
import com.elsania.eyehealth.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 一些弹窗及弹窗规定
 */
public class ReminderDialog {
    /**
     * CheckResult is suppressed because the subscription's Disposable is not kept; once started,
     * the pending dismiss cannot be cancelled from here.
     */
    @SuppressLint("CheckResult")
    public static QMUITipDialog getTipRemindDialogDelay(final Context context, int iconType, String tipWrod, int delayTime) {
        final QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(context)
                .setIconType(iconType)
                .setTipWord(tipWrod)
                .create(true);
        // A touch outside the dialog closes it before the timer fires; the later dismiss then runs
        // on a dialog that is already closed.
        qmuiTipDialog.setCanceledOnTouchOutside(true);
        qmuiTipDialog.show();
        // delayTime is counted in seconds. delay() without a scheduler emits on RxJava's
        // computation scheduler, so the dismiss call runs off the caller's thread.
        Observable.just(0L).delay(delayTime, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // The context was captured when the method was called and never changes,
                        // so this check only skips the dismiss when null was passed in.
                        if (context != null) {
                            try {
                                // Any exception thrown by dismiss is caught and logged rather than
                                // sent to the error consumer.
                                qmuiTipDialog.dismiss();
                            } catch (Exception e) {
                                LogUtils.d("getTipRemindDialog Exception e : " + e);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Receives errors from the timer stream itself and only logs them.
                        LogUtils.d("getTipRemindDialog : " + throwable);
                    }
                });
        return qmuiTipDialog;
    }

    /**
     * 成功或失败的弹窗提示
     *
     * @param context  上下文
     * @param iconType 图标
     * @param tipWrod  文字内容
     */
    @SuppressLint("CheckResult")
    public static QMUITipDialog getTipRemindDialog(final Context context, int iconType, String tipWrod) {
        final QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(context)
                .setIconType(iconType)
                .setTipWord(tipWrod)
                .create(true);
        qmuiTipDialog.setCanceledOnTouchOutside(true);
        qmuiTipDialog.show();
        // Fixed one-second display; otherwise the same steps as getTipRemindDialogDelay with a
        // delayTime of 1.
        Observable.just(0L).delay(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if (context != null) {
                            try {
                                qmuiTipDialog.dismiss();
                            } catch (Exception e) {
                                LogUtils.d("getTipRemindDialog Exception e : " + e);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.d("getTipRemindDialog : " + throwable);
                    }
                });
        return qmuiTipDialog;
    }

    /**
     * Shown with no timer, so it stays on screen until the caller dismisses it or the user touches
     * outside it.
     */
    public static QMUITipDialog getTipRemindDialogNoDismiss(final Context context, int iconType, String tipWrod) {
        final QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(context)
                .setIconType(iconType)
                .setTipWord(tipWrod)
                .create(true);
        qmuiTipDialog.setCanceledOnTouchOutside(true);
        qmuiTipDialog.show();
        return qmuiTipDialog;
    }

    /**
     * 两个按钮的弹窗
     *
     * @param context 上下文
     * @param title   标题
     * @return QMUIDialog
     */
    public static QMUIDialog getConfirmCancelDialog(final Context context, String title, String content) {
        // Passing a null callback makes confirm behave like cancel: it only closes the dialog.
        return getConfirmCancelDialog(context, title, content, null);
    }

    public static QMUIDialog getConfirmCancelDialog(final Context context, String title, String content,
                                                    final DialogConfirmCallback dialogConfirmCallback) {
        QMUIDialog qmuiDialog = new QMUIDialog.MessageDialogBuilder(context)
                .setTitle(title)
                .setMessage(content)
                .addAction(new QMUIDialogAction(Utils.getApp().getResources().getString(R.string.text_cancel), (dialog, index) -> dialog.dismiss()))
                .addAction(new QMUIDialogAction(context.getResources().getString(R.string.setting_eyes_confirm), (dialog, index) -> {
                    // The callback runs before dismiss, so it still sees the dialog open and
                    // receives the action's index.
                    if (dialogConfirmCallback != null) {
                        dialogConfirmCallback.onConfirm(dialog, index);
                    }
                    dialog.dismiss();
                }))
                .show();
        return qmuiDialog;
    }

    /**
     * 加载中提示
     *
     * @param context      上下文
     * @param iconType     图标
     * @param tipWrod      文字内容
     * @param canceledable 是否可以点击后取消
     */
    public static QMUITipDialog getLoadingDialog(final Context context, int iconType,
                                                 String tipWrod, boolean canceledable) {
        // Built but not shown; the caller must call show() and later dismiss it.
        QMUITipDialog dialog = new QMUITipDialog.Builder(context)
                .setIconType(iconType)
                .setTipWord(tipWrod)
                .create(true);
        // canceledable only controls closing by an outside touch.
        dialog.setCanceledOnTouchOutside(canceledable);
        return dialog;
    }

    /**
     * Called from the confirm action with the dialog and the index of the pressed action.
     */
    public interface DialogConfirmCallback {
        void onConfirm(QMUIDialog dialog, int index);
    }
}
