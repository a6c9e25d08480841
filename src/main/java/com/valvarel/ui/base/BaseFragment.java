/*
 * Base for API-backed fragments: each time the view is created, it caches the host activity and
 * the stored user, then lets the subclass's mainCode build the view, so both fields are set first.
 * Results of ApiClient requests arrive through updateUI. Feedback goes through a single reused
 * progress dialog and short toasts.
 */
package com.valvarel.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valvarel.model.User;
import com.valvarel.util.base.AppPreferences;
import com.valvarel.util.network.ApiCallback;

public abstract class BaseFragment extends Fragment implements ApiCallback {

    protected Activity mActivity;
    /**
     * The signed-in user, null when none is stored.
     */
    protected User user;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // Read again on every view creation, so a sign-in since the last view shows up once the
        // view is rebuilt.
        user = AppPreferences.getUser(mActivity);
        return mainCode(inflater, container, savedInstanceState);
    }

    protected abstract View mainCode(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void updateUI(Object model, int code, int status);

    /**
     * A progress dialog with the message of that string resource; -1 shows none.
     */
    public void showProgress(int message) {
        // Built on first use, then reused: later calls only swap the message and show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mActivity);
        }
        progressDialog.setMessage(message == -1 ? null : getString(message));
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showTips(String tips) {
        Toast.makeText(mActivity, tips, Toast.LENGTH_SHORT).show();
    }
}
