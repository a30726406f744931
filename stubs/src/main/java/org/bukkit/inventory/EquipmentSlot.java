// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.inventory;

/** Where an item is held or worn. */
public enum EquipmentSlot {
	HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD
}
