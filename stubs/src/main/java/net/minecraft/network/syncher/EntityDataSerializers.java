// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers (plain, for running the mod without the game; not the real class).
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.standin(); // INT
    public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.standin(); // FLOAT
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.standin(); // BOOLEAN
}
