// Stand-in for Forge's net.minecraftforge.fml.DistExecutor (plain, for running the mod without the game; not the real class).
package net.minecraftforge.fml;

import java.util.concurrent.Callable;
import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    /** Single player runs the client dist. */
    public static final Dist STANDIN_DIST = Dist.CLIENT;

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        // Fixed to client; Forge checks the running dist.
        if (dist == STANDIN_DIST) toRun.get().run();
    }

    /** The callable's result on that dist, else null. */
    public static <T> T unsafeCallWhenOn(Dist dist, Supplier<Callable<T>> toRun) {
        if (dist != STANDIN_DIST) return null;
        try {
            return toRun.get().call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
