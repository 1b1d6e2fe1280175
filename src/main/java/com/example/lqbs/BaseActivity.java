/*
 * Base for the app's activities: onCreate runs the platform setup, then view injection, then
 * initView and initListener, so subclass fields injected by annotation are set before either hook
 * reads them.
 */
package com.example.lqbs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.xutils.x;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initView();
        initListener();
    }

    protected abstract void initView();

    protected void initListener() {
    }

    public void Toast(String text) {
        android.widget.Toast.makeText(this, text, android.widget.Toast.LENGTH_SHORT).show();
    }
}
