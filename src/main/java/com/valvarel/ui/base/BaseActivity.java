/*
 * Base for screens: onCreate hands off to mainCode once platform setup is done, so subclasses
 * build their UI there; each also handles clicks and must implement updateUI.
 */
package com.valvarel.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.valvarel.util.network.ApiCallback;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, ApiCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so restored fragments and the theme are in place.
        mainCode(savedInstanceState);
    }

    protected abstract void mainCode(Bundle savedInstanceState);

    public abstract void updateUI(Object model, int code, int status);

    public void go(Intent intent) {
        startActivity(intent);
    }
}
