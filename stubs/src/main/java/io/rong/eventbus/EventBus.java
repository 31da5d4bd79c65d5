// Stand-in for the IM kit's event bus: hands posted objects to the subscribers on the main thread.
package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    public interface Subscriber {
        void onEvent(Object event);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public void register(Subscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    /** Delivered at once on the main thread, otherwise posted to it. */
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (Subscriber subscriber : subscribers) {
                subscriber.onEvent(event);
            }
        } else {
            main.post(() -> post(event));
        }
    }
}
