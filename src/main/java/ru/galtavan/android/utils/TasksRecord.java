/*
 * Holds Runnables until a target of type T is attached, then runs them. executeOnVisible always
 * posts to the main thread, where the task either runs at once or is queued. attach runs and
 * clears queued tasks in arrival order, and detach makes later tasks queue again.
 */
package ru.galtavan.android.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.LinkedList;

public class TasksRecord<T> {

  private final static Handler UI_HANDLER = new Handler(Looper.getMainLooper());

  /**
   * Only the posted runnable and attach touch this list. LinkedList has no locking, so both need
   * to run on the main thread.
   */
  private final Collection<Runnable> pendingVisibleActivityCallbacks = new LinkedList<>();
  private T visibleActivity;

  public void executeOnVisible(final Runnable callback) {
    UI_HANDLER.post(new Runnable() {
      @Override
      public void run() {
        if (visibleActivity == null) {
          L.e("TasksRecord add task "+visibleActivity+" "+callback);
          pendingVisibleActivityCallbacks.add(callback);
        } else {
          L.e("TasksRecord run task "+visibleActivity+" "+callback);
          callback.run();
        }
      }
    });
  }

  /**
   * Attaching null acts like detach and leaves queued tasks in place.
   */
  public void attach(T activity) {
    visibleActivity = activity;
    if (activity != null) {
      for (final Runnable callback : pendingVisibleActivityCallbacks) {
        L.e("TasksRecord run "+activity+" "+callback);
        callback.run();
      }
      pendingVisibleActivityCallbacks.clear();
    }
  }

  public void detach() {
    L.e("TasksRecord detach "+visibleActivity);
    visibleActivity = null;
  }

  public T getVisibleActivity() {
    return visibleActivity;
  }
}
