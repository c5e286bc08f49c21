/*
 * Base for every screen. onCreate sets the shared wrapper layout and adds the screen's own layout
 * inside it. It then wires the back icon and binds views. After that it calls the subclass hooks
 * in a fixed order, presenter binding before onInit. On destroy the presenter from getPresenter is
 * detached, and a subclass that returns null skips that step.
 */
package com.elsania.common.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.util.ToastUtils;
import com.elsania.eyehealth.R;

/**
 * Wraps each screen's layout under a common toolbar. The screen's own views are bound before
 * onInit runs, so onInit can use them at once.
 */
public abstract class BaseWrapperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_wrapper);
        FrameLayout content = findViewById(R.id.fl_content);
        // Attached at once (true), so findViewById and ButterKnife below can see the screen's
        // views.
        getLayoutInflater().inflate(onCreateRootView(savedInstanceState), content, true);
        // A screen that brings its own title bar doesn't get the toolbar as well.
        if (findViewById(R.id.include_title) != null) {
            findViewById(R.id.toolbar).setVisibility(View.GONE);
        }
        // Looked up even when the toolbar was hidden above, so the wrapper layout must always
        // contain iv_left.
        findViewById(R.id.iv_left).setOnClickListener(this::onLeftImageClick);
        // Must come after the inflate, or the screen's bound view fields would stay null.
        ButterKnife.bind(this);
        onLifecycleOwnerBindPresenter();
        onInit();
    }

    /**
     * @return the layout id of the screen, inflated into fl_content
     */
    public abstract int onCreateRootView(Bundle savedInstanceState);

    public abstract void onInit();

    public abstract BasePresenter getPresenter();

    public void onLifecycleOwnerBindPresenter() {
    }

    public void onLeftImageClick(View view) {
        finish();
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public void showMessage(String message) {
        ToastUtils.showToast(message);
    }

    public void finishActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter drops its view so a late result can't reach a destroyed screen.
        if (getPresenter() != null) {
            getPresenter().detachView();
        }
    }
}
