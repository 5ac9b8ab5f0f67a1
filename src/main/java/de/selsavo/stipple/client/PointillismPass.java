/*
 * Once per frame, addToFrame uploads camera, screen and toggle values into a frame uniform buffer,
 * and into a second DoF buffer when depth of field is on. It then records frame-graph passes that
 * run later in this order: two linear downsamples of the main color target, then a paint pass from
 * main color, main depth and the smallest blur into a swap target, then either a DoF pass or a
 * plain copy back into main. The pass lambdas capture only resource handles, so the graph resolves
 * them to real targets when it executes. Pipelines, the two uniform buffers and two 1×1 focus
 * textures are created lazily on first use, and close releases the buffers and textures. The
 * public statics are read on each addToFrame call, so changes from key handlers or loaded settings
 * take effect on the next frame.
 */
package de.selsavo.stipple.client;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;
import com.mojang.blaze3d.framegraph.FrameGraphBuilder;
import com.mojang.blaze3d.framegraph.FramePass;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.RenderTargetDescriptor;
import com.mojang.blaze3d.resource.ResourceHandle;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import de.selsavo.stipple.Stipple;

import java.nio.ByteBuffer;
import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelTargetBundle;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.lwjgl.system.MemoryStack;

/**
 * Drives the pointillism post-processing: fills the {@code StippleFrame} and {@code StippleDof}
 * uniform buffers and adds the downsample, paint and depth-of-field (or copy-back) passes to the
 * frame graph, writing the result back to the main target.
 */
public final class PointillismPass implements AutoCloseable {

    /**
     * The only instance, since the constructor is private; its GPU resources live until close is
     * called.
     */
    public static final PointillismPass INSTANCE = new PointillismPass();

    /**
     * Built by ensureResources on the first addToFrame; draws from main color, main depth and the
     * 1/16 blur into the swap target.
     */
    private RenderPipeline pipeline;
    private RenderPipeline dofPipeline;
    private RenderPipeline downsamplePipeline;
    /**
     * Holds UBO_SIZE bytes, is rewritten at the start of each addToFrame, and is bound by the
     * paint, focus and DoF passes.
     */
    private GpuBuffer frameUbo;
    // std140: mat4 + mat4 + 5×vec4
    private static final int UBO_SIZE = new Std140SizeCalculator()
            .putMat4f().putMat4f().putVec4().putVec4().putVec4().putVec4().putVec4().get();
    // Runtime toggles/sliders, changed by keybinds in StippleClient.
    /**
     * Master lighting switch: on → the shader gets the warmth/shadow values, off → those are sent
     * as 0 and the lighting flag as 0.
     */
    public static boolean lightingEnabled = true;
    /** Lighting warmth passed to the shader. */
    public static float warmCool = 0.0f;
    /** Shadow tint passed to the shader. */
    public static float shadowTint = 0.0f;

    /** Debug view selector passed to the shader; 0 = off. */
    public static float debugMode = 0.0f;

    /** Tells the shaders whether NDC depth is in [0,1] (true) or [-1,1] (false). */
    public static boolean zZeroToOne = false;

    /** Depth of field on/off; when off the painted image is copied back unchanged. */
    public static boolean dofEnabled = true;
    /** Fixed focus distance of the current focus mode. */
    public static float dofFocusFallback = 3.5f;
    /** Blur strength of the depth of field. */
    public static float dofStrength = 1.0f;
    /** Focus mode: 0 = autofocus on the screen center, 1..3 = fixed presets. */
    public static int focusMode = 0; // 0 Autofokus · 1 Miniatur · 2 PleinAir · 3 Galerie
    /** Autofocus range the center depth is mapped into. */
    public static float focusAutoMin = 0.0f;
    /**
     * Sent together with focusAutoMin as the first two components of the second StippleDof vec4.
     */
    public static float focusAutoMax = 8.5f;

    /** Autofocus smoothing time in seconds: how quickly the focus follows the view. */
    public static float focusTau = 0.3f;

    /**
     * Used only in autofocus mode, where it renders a new focus value into one 1×1 slot from depth
     * and the other slot.
     */
    private RenderPipeline focusPipeline;
    /** Ping-pong 1×1 focus textures; slot [focusPing] holds the previous value, the other slot is written next. */
    private final GpuTexture[] focusTex = new GpuTexture[2];
    private final GpuTextureView[] focusView = new GpuTextureView[2];
    /**
     * Index of the slot holding the latest focus value; it is flipped inside the DoF pass lambda,
     * so it changes when the graph executes, not when passes are added.
     */
    private int focusPing = 0;
    /**
     * False after the focus textures are created and after any fixed-mode DoF frame, which forces
     * the next autofocus blend factor to 1.
     */
    private boolean focusInit = false;
    private long focusLastNano = 0L;

    // std140: 2×vec4 = 32 bytes
    private static final int DOF_UBO_SIZE = new Std140SizeCalculator()
            .putVec4().putVec4().get();

    private PointillismPass() {
    }

    /**
     * Reads both color and depth of targets.main, so its passes are ordered after whatever wrote
     * that handle earlier in the graph, and it replaces targets.main with its own output.
     */
    public void addToFrame(
            FrameGraphBuilder frame,
            LevelTargetBundle targets,
            CameraRenderState camera,
            Matrix4fc modelViewMatrix
    ) {
        // Sizes come from the main render target, so the swap target has exactly the main size and
        // the blur targets are derived from it.
        RenderTarget currentMain = Minecraft.getInstance().getMainRenderTarget();
        int width = currentMain.width;
        int height = currentMain.height;
        // A zero or negative size adds no passes and leaves targets.main untouched.
        if (width <= 0 || height <= 0) {
            return;
        }

        // Must run before the buffer writes below, because frameUbo and dofUbo are null on the
        // first call and again after close.
        ensureResources();

        // invViewProj = inverse(projection * modelview)
        Matrix4f viewProj = new Matrix4f(camera.projectionMatrix).mul(modelViewMatrix);
        // JOML's mul post-multiplies, so viewProj is projection × modelView; both matrices are
        // uploaded, inverse first.
        Matrix4f invViewProj = new Matrix4f(viewProj).invert();

        // Queried from the device each frame; it ends up in w of the third vec4 after the
        // matrices, next to debugMode in z.
        zZeroToOne = RenderSystem.getDevice().isZZeroToOne();
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        try (MemoryStack stack = MemoryStack.stackPush()) {
            // The write order must match UBO_SIZE and the shader's StippleFrame block: two
            // matrices, camera position, screen size, debug mode and depth-range flag, warmth and
            // tint, then the lighting flag. With lighting off, warmth, tint and flag all arrive as
            // 0.
            ByteBuffer data = Std140Builder.onStack(stack, UBO_SIZE)
                    .putMat4f(invViewProj)
                    .putMat4f(viewProj)
                    .putVec4((float) camera.pos.x, (float) camera.pos.y, (float) camera.pos.z, 0.0f)
                    .putVec4(width, height, 0.0f, 0.0f)
                    .putVec4(0.0f, 0.0f, debugMode, zZeroToOne ? 1.0f : 0.0f)
                    .putVec4(lightingEnabled ? warmCool : 0.0f, lightingEnabled ? shadowTint : 0.0f, 0.0f, 0.0f)
                    // w = lighting master flag
                    .putVec4(0.0f, 0.0f, 0.0f, lightingEnabled ? 1.0f : 0.0f)
                    .get();
            // Written through the encoder now, before any recorded pass executes, so every pass
            // this frame reads these same values.
            encoder.writeToBuffer(frameUbo.slice(), data);
        }

        // The DoF buffer and the timing state are only updated under this flag, and the DoF and
        // focus passes are added under the same flag. While DoF is off focusLastNano is not
        // updated, so the first autofocus frame after re-enabling sees a large dt and gets a blend
        // factor of 1.
        if (dofEnabled) {
            // m11 of a perspective projection scales with the vertical field of view; it is
            // divided by a fixed constant and sent as the third StippleDof component.
            float fovScale = camera.projectionMatrix.m11() / 1.428f;
            long now = System.nanoTime();
            // Autofocus blend factor for the GPU: clamp(dt / tau, 0, 1); 1 = take the new value directly.
            // Fixed modes always use 1 and drop the history, so the next autofocus frame starts fresh.
            float focusAlpha;
            if (focusMode == 0) {
                // Flooring tau at 0.02 s keeps dt / tau finite even when focusTau is 0 or
                // negative.
                float tauNorm = Math.max(focusTau, 0.02f);
                // The first autofocus frame uses dt = 1e9, so the factor clamps to 1. Example:
                // with tau 0.3 s at 60 fps, dt ≈ 0.0167 and focusAlpha ≈ 0.056.
                float dt = focusInit ? (now - focusLastNano) / 1e9f : 1e9f;
                focusAlpha = Math.max(0f, Math.min(1f, dt / tauNorm));
                focusInit = true;
            } else {
                focusAlpha = 1.0f;
                focusInit = false;
            }
            focusLastNano = now;
            try (MemoryStack stack = MemoryStack.stackPush()) {
                float autoFocus = (focusMode == 0) ? 1.0f : 0.0f;
                // StippleDof layout: focus distance, strength, fovScale and the auto flag, then
                // the autofocus range, the blend factor and a zero.
                ByteBuffer data = Std140Builder.onStack(stack, DOF_UBO_SIZE)
                        .putVec4(dofFocusFallback, dofStrength, fovScale, autoFocus)
                        .putVec4(focusAutoMin, focusAutoMax, focusAlpha, 0.0f)
                        .get();
                encoder.writeToBuffer(dofUbo.slice(), data);
            }
        }
        // A full-size target without depth that receives the painted image, so main is never
        // sampled and written in the same pass.
        ResourceHandle<RenderTarget> swap = frame.createInternal(
                "stipple_swap",
                new RenderTargetDescriptor(width, height, false, 0)
        );
        // The handle version before these passes; reading it orders every stipple pass after
        // earlier writers of main.
        ResourceHandle<RenderTarget> mainIn = targets.main;

        // Blur pyramid: two downsample steps, 1/4 and then 1/16 of the screen size.
        ResourceHandle<RenderTarget> blurA = frame.createInternal(
                "stipple_blur_a",
                new RenderTargetDescriptor(Math.max(width / 4, 1), Math.max(height / 4, 1), false, 0)
        );
        // Math.max keeps each side at least 1 pixel. Example: 1920×1080 gives 480×270 for blurA
        // and 120×67 here, because integer division drops the remainder.
        ResourceHandle<RenderTarget> blurB = frame.createInternal(
                "stipple_blur_b",
                new RenderTargetDescriptor(Math.max(width / 16, 1), Math.max(height / 16, 1), false, 0)
        );

        // readsAndWrites returns a new handle version; the next pass reads blurAOut rather than
        // blurA, which is what orders blur_b after blur_a.
        FramePass blur1 = frame.addPass("stipple_blur_a");
        blur1.reads(mainIn);
        ResourceHandle<RenderTarget> blurAOut = blur1.readsAndWrites(blurA);
        blur1.executes(() -> runDownsample(
                mainIn.get().getColorTextureView(),
                blurAOut.get()));

        FramePass blur2 = frame.addPass("stipple_blur_b");
        blur2.reads(blurAOut);
        ResourceHandle<RenderTarget> blurBOut = blur2.readsAndWrites(blurB);
        blur2.executes(() -> runDownsample(
                blurAOut.get().getColorTextureView(),
                blurBOut.get()));

        // The reads of mainIn and blurBOut make the graph finish both downsamples before painting.
        FramePass paint = frame.addPass("stipple");
        paint.reads(mainIn);
        paint.reads(blurBOut);
        ResourceHandle<RenderTarget> swapOut = paint.readsAndWrites(swap);
        paint.executes(() -> {
            RenderTarget in = mainIn.get();
            RenderTarget out = swapOut.get();
            // Color and depth are read with nearest filtering for exact texels; only the coarse
            // blur is sampled linearly.
            GpuSampler nearest = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST);
            GpuSampler linear = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR);

            // There is no depth attachment and no clear, because the 3-vertex screen quad covers
            // the whole swap target.
            try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                    () -> "Stipple pass",
                    out.getColorTextureView(),
                    OptionalInt.empty(),
                    null,
                    OptionalDouble.empty()
            )) {
                pass.setPipeline(pipeline);
                RenderSystem.bindDefaultUniforms(pass);
                pass.setUniform("StippleFrame", frameUbo);
                pass.bindTexture("InSampler", in.getColorTextureView(), nearest);
                pass.bindTexture("DepthSampler", in.getDepthTextureView(), nearest);
                pass.bindTexture("BlurSampler", blurBOut.get().getColorTextureView(), linear);
                pass.draw(0, 3);
            }
        });

        ResourceHandle<RenderTarget> mainOut;
        if (dofEnabled) {
            FramePass dof = frame.addPass("stipple_dof");
            dof.reads(swapOut);
            dof.reads(blurBOut);
            // Writing mainIn yields the handle that is published as targets.main. Only color is
            // attached, so main's depth stays readable as DepthSampler inside this pass.
            ResourceHandle<RenderTarget> dofTarget = dof.readsAndWrites(mainIn);
            mainOut = dofTarget;
            dof.executes(() -> {
                // Reads the painted image from the swap target and writes into the main target's handle.
                RenderTarget dst = dofTarget.get();
                GpuSampler linear = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR);
                GpuSampler nearest = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST);

                // Autofocus: render the new focus value from depth and the previous value into the
                // other 1×1 slot, then flip the ping-pong index.
                int rd = focusPing, wr = 1 - rd;
                // In fixed focus modes no focus render happens, and focusPing keeps pointing at
                // the last slot written.
                if (focusMode == 0 && focusPipeline != null && focusView[0] != null) {
                    try (RenderPass fp = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                            () -> "Stipple focus", focusView[wr], OptionalInt.empty(), null, OptionalDouble.empty())) {
                        fp.setPipeline(focusPipeline);
                        RenderSystem.bindDefaultUniforms(fp);
                        fp.setUniform("StippleFrame", frameUbo);
                        fp.setUniform("StippleDof", dofUbo);
                        fp.bindTexture("DepthSampler", dst.getDepthTextureView(), nearest);
                        // The read slot rd and the write slot wr always differ, so the focus pass
                        // never samples the texture it renders into.
                        fp.bindTexture("PrevSampler", focusView[rd], nearest);
                        fp.draw(0, 3);
                    }
                    // The flip happens only after a focus render, so the FocusSampler binding
                    // below sees this frame's value.
                    focusPing = wr;
                }
                try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                        () -> "Stipple DoF",
                        dst.getColorTextureView(),
                        OptionalInt.empty(), null, OptionalDouble.empty()
                )) {
                    pass.setPipeline(dofPipeline);
                    RenderSystem.bindDefaultUniforms(pass);
                    pass.setUniform("StippleFrame", frameUbo);
                    pass.setUniform("StippleDof", dofUbo);
                    pass.bindTexture("InSampler", swapOut.get().getColorTextureView(), linear);
                    pass.bindTexture("DepthSampler", dst.getDepthTextureView(), nearest);
                    pass.bindTexture("BlurSampler", blurBOut.get().getColorTextureView(), linear);
                    // In autofocus this binds the value just rendered; otherwise it binds whatever
                    // the last autofocus frame or the initial clear left in that slot.
                    pass.bindTexture("FocusSampler", focusView[focusPing], nearest);
                    pass.draw(0, 3);
                }
            });
        } else {
            // Without DoF the painted image must still reach main, because later passes only see
            // targets.main.
            FramePass copyBack = frame.addPass("stipple_copy");
            copyBack.reads(swapOut);
            ResourceHandle<RenderTarget> copyTarget = copyBack.readsAndWrites(mainIn);
            mainOut = copyTarget;
            copyBack.executes(() -> {
                RenderTarget src = swapOut.get();
                RenderTarget dst = copyTarget.get();
                // full-res copy back to the main target (the swap target has the same size)
                RenderSystem.getDevice().createCommandEncoder().copyTextureToTexture(
                        src.getColorTexture(),
                        dst.getColorTexture(),
                        0, 0, 0, 0,
                        0, dst.width, dst.height
                );
            });
        }

        // Later passes that read targets.main now get this written version, so the graph runs them
        // after the stipple chain.
        targets.main = mainOut;
    }

    /** Draws the source texture into the smaller target with linear filtering. */
    private void runDownsample(GpuTextureView src, RenderTarget dst) {
        GpuSampler linear = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR);
        try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                () -> "Stipple downsample",
                dst.getColorTextureView(),
                OptionalInt.empty(), null, OptionalDouble.empty())) {
            // No uniform buffer is set; only InSampler is bound, matching downsamplePipeline's
            // single sampler.
            pass.setPipeline(downsamplePipeline);
            RenderSystem.bindDefaultUniforms(pass);
            pass.bindTexture("InSampler", src, linear);
            pass.draw(0, 3);
        }
    }

    /**
     * Each resource is checked separately, so after close only the released buffers and focus
     * textures are rebuilt and existing pipelines are kept.
     */
    private void ensureResources() {
        // The sampler and uniform names declared here must match the bindTexture and setUniform
        // names used in the passes.
        if (pipeline == null) {
            pipeline = RenderPipeline.builder(RenderPipelines.POST_PROCESSING_SNIPPET)
                    .withLocation(Stipple.id("pipeline/pointillism"))
                    .withVertexShader(Identifier.withDefaultNamespace("core/screenquad"))
                    .withFragmentShader(Stipple.id("post/pointillism"))
                    .withSampler("InSampler")
                    .withSampler("DepthSampler")
                    .withSampler("BlurSampler")
                    .withUniform("StippleFrame", UniformType.UNIFORM_BUFFER)
                    .build();
        }

        if (downsamplePipeline == null) {
            downsamplePipeline = RenderPipeline.builder(RenderPipelines.POST_PROCESSING_SNIPPET)
                    .withLocation(Stipple.id("pipeline/downsample"))
                    .withVertexShader(Identifier.withDefaultNamespace("core/screenquad"))
                    .withFragmentShader(Stipple.id("post/downsample"))
                    .withSampler("InSampler")
                    .build();
        }

        if (dofPipeline == null) {
            dofPipeline = RenderPipeline.builder(RenderPipelines.POST_PROCESSING_SNIPPET)
                    .withLocation(Stipple.id("pipeline/dof"))
                    .withVertexShader(Identifier.withDefaultNamespace("core/screenquad"))
                    .withFragmentShader(Stipple.id("post/dof"))
                    .withSampler("InSampler")
                    .withSampler("DepthSampler")
                    .withSampler("BlurSampler")
                    .withSampler("FocusSampler")
                    .withUniform("StippleFrame", UniformType.UNIFORM_BUFFER)
                    .withUniform("StippleDof", UniformType.UNIFORM_BUFFER)
                    .build();
        }

        if (focusPipeline == null) {
            focusPipeline = RenderPipeline.builder(RenderPipelines.POST_PROCESSING_SNIPPET)
                    .withLocation(Stipple.id("pipeline/focus"))
                    .withVertexShader(Identifier.withDefaultNamespace("core/screenquad"))
                    .withFragmentShader(Stipple.id("post/focus"))
                    .withSampler("DepthSampler")
                    .withSampler("PrevSampler")
                    .withUniform("StippleFrame", UniformType.UNIFORM_BUFFER)
                    .withUniform("StippleDof", UniformType.UNIFORM_BUFFER)
                    .build();
        }

        // The usage flags allow rendering into a slot, sampling it and clearing it. Both slots are
        // cleared to the same value, so the first focus pass reads a defined previous value.
        if (focusTex[0] == null) {
            // Ping-pong 1×1 RGBA8 focus textures, cleared to a start value
            final int usage = GpuTexture.USAGE_RENDER_ATTACHMENT | GpuTexture.USAGE_TEXTURE_BINDING
                    | GpuTexture.USAGE_COPY_DST;
            for (int i = 0; i < 2; i++) {
                focusTex[i] = RenderSystem.getDevice().createTexture("Stipple focus " + i, usage,
                        TextureFormat.RGBA8, 1, 1, 1, 1);
                focusView[i] = RenderSystem.getDevice().createTextureView(focusTex[i]);
                RenderSystem.getDevice().createCommandEncoder().clearColorTexture(focusTex[i], 0x18181818);
            }
            // Resets the smoothing history so the first autofocus frame after creation gets a
            // blend factor of 1.
            focusInit = false;
        }

        if (frameUbo == null) {
            frameUbo = RenderSystem.getDevice().createBuffer(
                    () -> "StippleFrame UBO",
                    GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_COPY_DST,
                    UBO_SIZE
            );
        }

        if (dofUbo == null) {
            dofUbo = RenderSystem.getDevice().createBuffer(
                    () -> "StippleDof UBO",
                    GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_COPY_DST,
                    DOF_UBO_SIZE
            );
        }
    }

    /**
     * Holds DOF_UBO_SIZE bytes and is written only on frames with DoF enabled.
     */
    private GpuBuffer dofUbo;

    @Override
    public void close() {
        // Each buffer and focus slot is nulled after closing, so a later ensureResources recreates
        // it; pipelines are not released here.
        if (frameUbo != null) {
            frameUbo.close();
            frameUbo = null;
        }
        if (dofUbo != null) {
            dofUbo.close();
            dofUbo = null;
        }
        for (int i = 0; i < 2; i++) {
            if (focusView[i] != null) { focusView[i].close(); focusView[i] = null; }
            if (focusTex[i] != null) { focusTex[i].close(); focusTex[i] = null; }
        }
    }
}
