package com.valvarel.util.crop;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Base activity that forwards onCreate, onStart, onStop and onDestroy to registered listeners,
 * each after the superclass call has run.
 */
abstract class ListenableActivity extends Activity {

    private final ArrayList<LifecycleListener> listeners = new ArrayList<ListenableActivity.LifecycleListener>();

    public void removeListener(LifecycleListener listener){
        listeners.remove(listener);
    }

    /**
     * Duplicates are rejected, so each listener gets each event once.
     */
    public void addListener(LifecycleListener listener){
        if(listeners.contains(listener))
            return;
        listeners.add(listener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callbacks must not add or remove listeners, or the ArrayList iterator throws
        // ConcurrentModificationException. A listener added after onCreate never sees that event.
        for (LifecycleListener l : listeners){
            l.onCreate2(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener l : listeners){
            l.onDestroy2(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener l : listeners){
            l.onStart2(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener l : listeners){
            l.onStop2(this);
        }
    }

    public static interface LifecycleListener {

        public void onCreate2(ListenableActivity activity);

        public void onDestroy2(ListenableActivity activity);

        public void onStart2(ListenableActivity activity);

        public void onStop2(ListenableActivity activity);
    }

    /**
     * Empty implementations, so a listener overrides only the events it needs.
     */
    public static class LifecycleAdapter implements LifecycleListener{

        @Override
        public void onCreate2(ListenableActivity activity) {
            // do nothing
        }

        @Override
        public void onDestroy2(ListenableActivity activity) {
            // do nothing
        }

        @Override
        public void onStart2(ListenableActivity activity) {
            // do nothing
        }

        @Override
        public void onStop2(ListenableActivity activity) {
            // do nothing
        }
    }

}
