/*
 * Lets other objects follow an Activity's create, start, stop and destroy callbacks. Listeners
 * register with addListener, and each lifecycle override first calls super and then tells every
 * listener in the order they were added. LifecycleAdapter gives empty methods so a listener
 * overrides only the events it needs.
 */
package com.valvarel.util.crop;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

abstract class ListenableActivity extends Activity {

    /**
     * Listeners added after onCreate has run never get onActivityCreated.
     */
    private final ArrayList<LifecycleListener> listeners = new ArrayList<ListenableActivity.LifecycleListener>();

    public void removeListener(LifecycleListener listener){
        listeners.remove(listener);
    }

    public void addListener(LifecycleListener listener){
        // A listener already present is ignored, so each one is told at most once per event.
        if(listeners.contains(listener))
            return;
        listeners.add(listener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners must not add or remove listeners inside a callback: this for-each loop over an
        // ArrayList would throw ConcurrentModificationException.
        for (LifecycleListener l : listeners){
            l.onActivityCreated(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener l : listeners){
            l.onActivityDestroyed(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener l : listeners){
            l.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener l : listeners){
            l.onActivityStopped(this);
        }
    }

    public static interface LifecycleListener {

        public void onActivityCreated(ListenableActivity activity);

        public void onActivityDestroyed(ListenableActivity activity);

        public void onActivityStarted(ListenableActivity activity);

        public void onActivityStopped(ListenableActivity activity);
    }

    /**
     * Every method is empty, so a subclass overrides only the events it cares about.
     */
    public static class LifecycleAdapter implements LifecycleListener{

        @Override
        public void onActivityCreated(ListenableActivity activity) {
            // do nothing
        }

        @Override
        public void onActivityDestroyed(ListenableActivity activity) {
            // do nothing
        }

        @Override
        public void onActivityStarted(ListenableActivity activity) {
            // do nothing
        }

        @Override
        public void onActivityStopped(ListenableActivity activity) {
            // do nothing
        }
    }

}
