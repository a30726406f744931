// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.entity;

/** Kinds of entity the stand-in world knows. */
public enum EntityType {
	PLAYER, ARMOR_STAND, FIREWORK, LIGHTNING
}
