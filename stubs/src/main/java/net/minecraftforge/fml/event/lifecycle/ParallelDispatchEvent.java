// Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class ParallelDispatchEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();
    private final CompletableFuture<Void> done = new CompletableFuture<>();

    /** Deferred to the main thread: runs once the event has been dispatched to every listener. */
    public CompletableFuture<Void> enqueueWork(Runnable r) {
        work.add(r);
        // Shared future; Forge gives each task its own.
        return done;
    }

    public void standinRunWork() {
        for (Runnable r : work) r.run();
        work.clear();
        done.complete(null);
    }
}
