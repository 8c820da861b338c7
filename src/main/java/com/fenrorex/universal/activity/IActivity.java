/*
 * The contract BaseActivity calls in onCreate: first initContextView for the layout, then
 * setupActivityComponent, then initData.
 */
package com.fenrorex.universal.activity;

import android.os.Bundle;

import com.fenrorex.universal.dagger.component.AppComponent;

@Deprecated
public interface IActivity {

    /**
     * 初始化依赖注入的 {@link AppComponent}
     */
    void setupActivityComponent(AppComponent appComponent);

    /**
     * 返回布局资源ID，返回0时不设置ContentView
     */
    int initContextView(Bundle savedInstanceState);

    void initData(Bundle savedInstanceState);

}
