/*
 * Fragment counterpart of IActivity, with hooks to receive the app component, build the view and
 * load initial data, plus setData for handing in an object.
 */
package com.fenrorex.universal.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrorex.universal.dagger.component.AppComponent;

@Deprecated
public interface IFragment {

    /**
     * 初始化依赖注入的 {@link AppComponent}
     */
    void setupFragmentComponent(AppComponent appComponent);

    /**
     * 初始化View
     */
    View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void initData(Bundle savedInstanceState);

    /**
     * Takes an untyped Object, so an implementation must cast it to the type it expects.
     */
    void setData(Object data);

}
