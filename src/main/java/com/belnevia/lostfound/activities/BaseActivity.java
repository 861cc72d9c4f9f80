/*
 * Base screen for the lost-and-found activities. Each instance has its dependencies injected when
 * it is created, and every pause is reported to ActivityTracker. Setting a layout by resource id
 * goes through TitleBarFactory, and the returned title bar is stored. This activity is registered
 * to receive that title bar's back and right-action events.
 */
package com.belnevia.lostfound.activities;

import android.os.Bundle;

import com.belnevia.msc.core.MscGuice;
import com.belnevia.widget.activity.ImageFragmnetActivity;
import com.belnevia.widget.titlebar.TitleBar;

import unnamed.ActivityTracker;
import unnamed.ActionDispatcher;
import unnamed.TitleBarFactory;

/**
 * 基本Activity类,处理依赖注入和标题栏集成
 */
public class BaseActivity extends ImageFragmnetActivity implements TitleBar.OnActionChangedListener {

    protected TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate, so fields marked @Inject are still null while the
        // superclass's onCreate runs.
        MscGuice.getInjector().injectMembers(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Does not call super.setContentView. The layout id goes to TitleBarFactory together with
        // this activity.
        initTitleBar(TitleBarFactory.create(this, layoutResID));
    }

    protected void initTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
        titleBar.setOnActionChangedListener(this);
    }

    protected TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public void onBackKeyPressed() {
        finish();
    }

    @Override
    public void onRightAction() {
        ActionDispatcher.getInstance(this).goHome(this);
    }
}
