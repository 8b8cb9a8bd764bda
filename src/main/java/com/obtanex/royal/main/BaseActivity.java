package com.obtanex.royal.main;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen: starts screens through App.toActivity and registers itself with App on
 * resume, so the force-upgrade dialog has an activity to show on.
 */
public class BaseActivity extends FragmentActivity {

    public void startActivity(Class<?> activityClass) {
        App.getInstance().toActivity(this, activityClass, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().setCurrentActivity(this);
    }
}
