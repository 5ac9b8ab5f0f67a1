// Stand-in for Fabric Loader: game and config dirs, loading each mod found on the class path
// (its mixin configs, then its client entrypoints) and applying the mixins' @Inject handlers.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class FabricLoader {
	/** The system property that moves the game dir (default: run). */
	public static final String GAME_DIR_PROPERTY = "minecraft.gameDir";
	private static final FabricLoader INSTANCE = new FabricLoader();
	private final List<Object> mixins = new ArrayList<>();

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getGameDir() {
		return Path.of(System.getProperty(GAME_DIR_PROPERTY, "run"));
	}

	public Path getConfigDir() {
		return getGameDir().resolve("config");
	}

	/** Loads every mod whose fabric.mod.json is on the class path; returns their ids. */
	public List<String> loadMods() throws Exception {
		ClassLoader loader = getClass().getClassLoader();
		List<String> ids = new ArrayList<>();
		// Only class-path fabric.mod.json files count, and each must list mixins and client
		// entrypoints; Fabric Loader also reads the mods folder and treats both as optional.
		for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
			JsonObject mod = read(url);
			ids.add(mod.get("id").getAsString());
			List<String> loaded = new ArrayList<>();
			for (JsonElement name : mod.getAsJsonArray("mixins")) {
				JsonObject config = read(loader.getResource(name.getAsString()));
				for (String side : List.of("mixins", "client")) {
					if (config.has(side)) {
						for (JsonElement mixin : config.getAsJsonArray(side)) {
							mixins.add(instantiate(Class.forName(config.get("package").getAsString() + "." + mixin.getAsString())));
							loaded.add(mixin.getAsString());
						}
					}
				}
			}
			System.out.println("Loaded mod " + ids.get(ids.size() - 1) + ", mixins " + loaded);
			for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
				((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
			}
		}
		return ids;
	}

	/** Calls, with the target's @Shadow fields handed over, each mixin handler injected into that method. */
	public void applyMixins(Object target, String method, Object... args) {
		for (Object mixin : mixins) {
			Class<?> type = mixin.getClass().getSuperclass();
			for (Method handler : type.getDeclaredMethods()) {
				Inject inject = handler.getAnnotation(Inject.class);
				if (inject == null || !Arrays.asList(inject.method()).contains(method)) {
					continue;
				}
				try {
					// Shadow fields receive copies of the target's values before each call and
					// writes are not carried back; under Mixin they are the target's own fields.
					for (Field shadow : type.getDeclaredFields()) {
						if (shadow.isAnnotationPresent(Shadow.class)) {
							Field field = target.getClass().getDeclaredField(shadow.getName());
							field.setAccessible(true);
							shadow.setAccessible(true);
							shadow.set(mixin, field.get(target));
						}
					}
					Object[] withInfo = Arrays.copyOf(args, args.length + 1);
					withInfo[args.length] = new CallbackInfo(method, false);
					handler.setAccessible(true);
					// The handler runs on one shared mixin object, not on the target as under
					// Mixin.
					handler.invoke(mixin, withInfo);
				} catch (InvocationTargetException e) {
					throw new IllegalStateException(e.getCause());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Mixin " + type.getName() + " does not apply", e);
				}
			}
		}
	}

	private static JsonObject read(URL url) throws Exception {
		try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	/** A mixin class is abstract: defines a plain concrete subclass of it and creates one. */
	private static Object instantiate(Class<?> mixin) throws Exception {
		String name = Type.getInternalName(mixin);
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, name + "$Applied", null, name, null);
		MethodVisitor init = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
		init.visitVarInsn(Opcodes.ALOAD, 0);
		init.visitMethodInsn(Opcodes.INVOKESPECIAL, name, "<init>", "()V", false);
		init.visitInsn(Opcodes.RETURN);
		init.visitMaxs(0, 0);
		writer.visitEnd();
		return MethodHandles.privateLookupIn(mixin, MethodHandles.lookup()).defineClass(writer.toByteArray())
				.getConstructor().newInstance();
	}
}
