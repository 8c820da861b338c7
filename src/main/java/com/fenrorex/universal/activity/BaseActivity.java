/*
 * Base screen that wires an optional presenter into the Android lifecycle. onCreate sets the
 * layout, then asks the subclass to take the application's component, then runs the subclass's
 * initData, and last runs the presenter's initData with the launching Intent. Start, resume,
 * pause, stop and destroy are passed to the presenter after the framework call, and each is
 * skipped when no presenter is set. A visibility flag kept by onStart and onStop decides whether
 * showMessage shows anything.
 */
package com.fenrorex.universal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrorex.universal.app.FenrorexApplication;
import com.fenrorex.universal.mvp.IPresenter;
import com.fenrorex.universal.mvp.IView;

@Deprecated
public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity implements IActivity, IView {

    /**
     * Left to the subclass to assign; every use here is null-checked, and onDestroy clears it.
     */
    protected P mPresenter;
    /**
     * Built from BaseActivity.class, so every subclass logs under the same base class name.
     */
    protected final String TAG = BaseActivity.class.getName();

    /**
     * True only between onStart and onStop.
     */
    private boolean isVisible = false;

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void launchActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure while setting the layout is printed and closes the screen, so component setup
        // and initData never run without a content view.
        try {
            int layoutResID = initContextView(savedInstanceState);
            if (0 != layoutResID)
                setContentView(layoutResID);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        // The cast requires the app's Application class to be FenrorexApplication; any other class
        // throws ClassCastException here.
        setupActivityComponent(((FenrorexApplication) getApplication()).getAppComponent());

        // The subclass sets up its data before the presenter reads the Intent.
        initData(savedInstanceState);
        if (null != mPresenter)
            mPresenter.initData(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mPresenter) mPresenter.onDestroy();
        this.mPresenter = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mPresenter)
            mPresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mPresenter)
            mPresenter.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
        if (null != mPresenter)
            mPresenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
        if (null != mPresenter)
            mPresenter.onStop();
    }

    @Override
    public void showMessage(final String message) {
        // 仅在界面可见时显示Toast
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the Runnable runs on the UI thread, not when showMessage
                // was called, so a stop in between drops the message.
                if (isVisible)
                    Toast.makeText(BaseActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

}
