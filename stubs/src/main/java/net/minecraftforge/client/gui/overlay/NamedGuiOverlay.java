// Stand-in for Forge's net.minecraftforge.client.gui.overlay.NamedGuiOverlay (plain, for running the mod without the game; not the real class).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** One named HUD layer (the vanilla ones are minecraft:hotbar, minecraft:chat_panel, ...). */
public record NamedGuiOverlay(ResourceLocation id) { }
