/*
 * Hooks LevelRenderer so the pointillism pass is added to each frame graph, using the renderer's
 * own render targets. The pass is skipped when both lighting and depth of field are off, and when
 * the camera is uninitialised or panoramic.
 */
package de.selsavo.stipple.client.mixin;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.framegraph.FrameGraphBuilder;

import de.selsavo.stipple.client.PointillismPass;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LevelTargetBundle;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.joml.Matrix4fc;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {

    /**
     * Shadowing exposes the renderer's private target bundle so it can be handed to the pass.
     */
    @Shadow @Final private LevelTargetBundle targets;

    /**
     * Injecting at HEAD runs before the method body, so the pass is registered ahead of the late
     * debug pass.
     */
    @Inject(method = "addLateDebugPass", at = @At("HEAD"))
    private void stipple$addPass(FrameGraphBuilder frame, CameraRenderState camera,
                                 GpuBufferSlice fog, Matrix4fc modelViewMatrix,
                                 CallbackInfo ci) {
        if (!PointillismPass.lightingEnabled && !PointillismPass.dofEnabled) return; // neither effect is on
        if (!camera.initialized || camera.isPanoramicMode)  return;

        PointillismPass.INSTANCE.addToFrame(frame, this.targets, camera, modelViewMatrix);
    }
}
