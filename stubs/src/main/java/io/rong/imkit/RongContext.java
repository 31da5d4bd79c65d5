// Stand-in for RongCloud IMKit's RongContext: holds the kit's event bus.
package io.rong.imkit;

import io.rong.eventbus.EventBus;

public class RongContext {
    private static final RongContext INSTANCE = new RongContext();
    private final EventBus eventBus = new EventBus();

    public static RongContext getInstance() {
        return INSTANCE;
    }

    /** Messages, progress and status events posted here update the open conversation screen. */
    public EventBus getEventBus() {
        return eventBus;
    }
}
