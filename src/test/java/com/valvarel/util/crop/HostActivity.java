package com.valvarel.util.crop;

/**
 * A host app's activity on ListenableActivity.
 */
public class HostActivity extends ListenableActivity {
}
