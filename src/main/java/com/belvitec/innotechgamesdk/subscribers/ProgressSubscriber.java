/*
 * Request subscriber tied to a modal loading dialog. Created in onStart, the dialog is closed by
 * whichever terminal callback arrives; items go to the listener unchanged. Whether an error
 * reaches code or the user depends on the listener's runtime type.
 */
package com.belvitec.innotechgamesdk.subscribers;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.util.L;

import rx.Subscriber;

/**
 * 带进度框的请求订阅者：请求期间显示进度框；出错时有 onError 的回调交给 onError，否则用 Toast 提示错误信息
 */
public class ProgressSubscriber<T> extends Subscriber {
    private SubscriberOnNextListener listener;
    private Context context;
    private ProgressDialog progressDialog;

    public ProgressSubscriber(SubscriberOnNextListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onStart() {
        // onStart runs on the thread that calls subscribe, before subscribeOn switches threads, so
        // that caller must be on the UI thread and the context must be able to show a dialog, such
        // as an Activity.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.loading));
        // Not cancelable, so the back key cannot close it; only onCompleted or onError does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        L.e("request error: " + e);
        if (listener instanceof SubscriberNextErrorListener) {
            ((SubscriberNextErrorListener) listener).onError();
        } else {
            // When HttpResultFunc threw, the message is the server's msg; otherwise it is the
            // exception's own text, which may be null.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNext(Object t) {
        listener.onNext(t);
    }

    private void dismissProgressDialog() {
        // Both terminal callbacks call this, so a missing dialog or a second call does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
