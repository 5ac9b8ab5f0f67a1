/*
 * Holds the mod id and a shared logger, and builds identifiers in that namespace from a given
 * path.
 */
package de.selsavo.stipple;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Stipple {
	public static final String MOD_ID = "stipple";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	private Stipple() {
	}

	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
