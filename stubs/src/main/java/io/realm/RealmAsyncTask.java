// Stands in for Realm's RealmAsyncTask: the handle of a transaction running in the background.
package io.realm;

import java.util.concurrent.Future;

public final class RealmAsyncTask {
    private final Future<?> future;

    RealmAsyncTask(Future<?> future) {
        this.future = future;
    }
}
