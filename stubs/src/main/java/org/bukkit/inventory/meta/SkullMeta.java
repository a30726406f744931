// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.inventory.meta;

import java.util.Objects;

/** Meta of a player head: whose skin it shows. */
public class SkullMeta extends ItemMeta {
	private String owner;

	/**
	 * Never rejects names, unlike Bukkit.
	 */
	public boolean setOwner(String owner) { this.owner = owner; return true; }

	@Override
	public SkullMeta clone() { return (SkullMeta) super.clone(); }

	@Override
	public boolean equals(Object o) { return super.equals(o) && Objects.equals(owner, ((SkullMeta) o).owner); }

	@Override
	public int hashCode() { return super.hashCode() * 31 + Objects.hashCode(owner); }
}
