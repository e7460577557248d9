// Stand-in for Minecraft's net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer (plain, for running the mod without the game; not the real class).
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class HumanoidArmorLayer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.HumanoidModel<T>, A extends net.minecraft.client.model.HumanoidModel<T>> extends RenderLayer<T, M> {
    private final A inner, outer;
    /** Armour pieces drawn, in slot order chest, legs, feet, head. */
    public final List<ItemStack> standinDrawnArmor = new ArrayList<>();

    public HumanoidArmorLayer(RenderLayerParent<T, M> parent, A innerModel, A outerModel, ModelManager models) {
        super(parent);
        this.inner = innerModel;
        this.outer = outerModel;
    }

    /** Plain: each worn piece poses its armour model like the body (leggings use the inner model) and is recorded. */
    public void m_6494_(PoseStack pose, MultiBufferSource buffer, int packedLight, T entity, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.HEAD}) {
            ItemStack stack = entity.m_6844_(slot);
            // Any stack counts, where the game draws only armour items made for that slot.
            if (stack.m_41619_()) continue;
            A model = slot == EquipmentSlot.LEGS ? inner : outer;
            m_117386_().standinCopyPropertiesTo(model);
            standinDrawnArmor.add(stack);
            pose.standinMark("armor " + slot);
        }
    }
}
