package com.obtanex.royal.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * A screen whose action bar's up button goes back.
 */
public class BackableActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void returnResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
