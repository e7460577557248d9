// Stand-in for Forge's net.minecraftforge.network.NetworkDirection (plain, for running the mod without the game; not the real class).
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
