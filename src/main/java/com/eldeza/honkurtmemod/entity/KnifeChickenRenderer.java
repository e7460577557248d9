/*
 * Draws the knife chicken with the vanilla chicken texture and model layer, plus an extra render
 * layer that places a MUTFAK_BICAGI item at the head. The constructor builds a KnifeChickenModel
 * from the context's baked layer and registers ChickenKnifeLayer with the context's item renderer.
 * On each render, that layer has the model apply its first head part to the pose stack, then
 * offsets, rotates and scales the stack before drawing the item. m_6930_ turns the entity's four
 * flap fields into the value handed to the model.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.init.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.ChickenModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class KnifeChickenRenderer
        extends MobRenderer<KnifeChickenEntity, KnifeChickenRenderer.KnifeChickenModel> {
    private static final ResourceLocation CHICKEN_LOCATION =
            new ResourceLocation("minecraft","textures/entity/chicken.png");

    public KnifeChickenRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new KnifeChickenModel(ctx.m_174023_(ModelLayers.f_171277_)), 0.3F);
        this.m_115326_(new ChickenKnifeLayer(this, ctx.m_174025_()));
    }

    @Override
    public ResourceLocation m_5478_(KnifeChickenEntity ent) {
        return CHICKEN_LOCATION;
    }

    @Override
    protected float m_6930_(KnifeChickenEntity ent, float p) {
        // Each pair of flap fields is blended by p, and m_14031_ of the blended flap is shifted up
        // by 1 and multiplied by the blended speed: with m_14031_ giving 0.5 and speed 0.4 the
        // result is 0.6, and with -1 it is 0 whatever the speed.
        float flap = Mth.m_14179_(p, ent.f_28229_, ent.f_28226_);
        float flapSpeed = Mth.m_14179_(p, ent.f_28228_, ent.f_28227_);
        return (Mth.m_14031_(flap) + 1.0F) * flapSpeed;
    }

    /* ---------- MODEL ---------- */
    public static class KnifeChickenModel extends ChickenModel<KnifeChickenEntity> {
        public KnifeChickenModel(ModelPart root) { super(root); }

        public void translateHead(PoseStack stack) {
            // Only the first part from m_5607_ is applied before the loop breaks; if that iterable
            // is empty, nothing is applied and the knife is placed relative to the untransformed
            // stack.
            for (ModelPart part : this.m_5607_()) {       // ilk baş parçası (HEAD)
                part.m_104299_(stack);
                break;
            }
        }
    }

    /* ---------- LAYER: AYNI YÖN + SAĞA DÖNÜK BIÇAK ---------- */
    private static class ChickenKnifeLayer
            extends RenderLayer<KnifeChickenEntity, KnifeChickenModel> {

        private final ItemRenderer itemRenderer;

        public ChickenKnifeLayer(KnifeChickenRenderer parent, ItemRenderer ir) {
            super(parent);
            this.itemRenderer = ir;
        }

        @Override
        public void m_6494_(PoseStack stack, MultiBufferSource buf, int light,
                KnifeChickenEntity ent, float limb, float limbAmt, float partial,
                float age, float yaw, float pitch) {

            // Each later transform acts in the frame left by the one before it, so the offset is
            // in head space, the Y turn comes before the Z tilt, and the 0.65 scale shrinks only
            // the item, not the earlier offset.
            stack.m_85836_();

            /* 1) Baş kemiğini uygula (döndüğümüz anda bıçak da dönsün) */
            this.m_117386_().translateHead(stack);

            /* 2) Öne, biraz aşağıya */
            stack.m_85837_(0.0D, -0.06D, -0.32D);

            /* 3) Y ekseninde 90° döndür */
            stack.m_252781_(Axis.f_252436_.m_252977_(90.0F));

            /* 4) Sonra Z ekseninde -35° eğ */
            stack.m_252781_(Axis.f_252403_.m_252977_(-35.0F));

            /* 5) Küçült */
            stack.m_85841_(0.65F, 0.65F, 0.65F);

            // A new stack is built from the registered item every frame, so the drawn knife does
            // not follow whatever the entity holds in its main-hand slot.
            ItemStack knife = new ItemStack(ModItems.MUTFAK_BICAGI.get());

            this.itemRenderer.m_269128_(
                    knife,
                    ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    light,
                    OverlayTexture.f_118083_,
                    stack, buf, ent.m_9236_(), ent.m_19879_());

            // Closing the bracket opened at the start returns the stack to its entry state, so the
            // head and knife transforms do not carry into whatever is rendered next.
            stack.m_85849_();
        }
    }
}
