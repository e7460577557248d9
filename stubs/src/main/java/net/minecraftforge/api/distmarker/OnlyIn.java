// Stand-in for Forge's net.minecraftforge.api.distmarker.OnlyIn (plain, for running the mod without the game; not the real class).
package net.minecraftforge.api.distmarker;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.CLASS) public @interface OnlyIn {
    Dist value();
}
