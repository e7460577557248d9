// Stand-in for Forge's net.minecraftforge.eventbus.api.SubscribeEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.eventbus.api;

/**
 * Lacks Forge's priority and receiveCanceled elements.
 */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) @java.lang.annotation.Target(java.lang.annotation.ElementType.METHOD) public @interface SubscribeEvent {
}
