/*
 * Inflates the main layout and places the home container fragment in it on first creation.
 */
package com.valvarel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valvarel.ui.main.HomeContainerFragment;

/**
 * The app's start: shows the home screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new HomeContainerFragment()).commit();
        }
    }
}
