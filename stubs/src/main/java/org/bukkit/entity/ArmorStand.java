// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

/** An armor stand: a helmet with a head pose, size and visibility. */
public class ArmorStand extends LivingEntity {
	private volatile ItemStack helmet;
	private volatile EulerAngle headPose = EulerAngle.ZERO;
	private volatile boolean small, visible = true;

	public ArmorStand(Location location) {
		super(location, EntityType.ARMOR_STAND);
	}

	public ItemStack getHelmet() { return helmet; }
	public void setHelmet(ItemStack helmet) { this.helmet = helmet == null ? null : helmet.clone(); }
	public EulerAngle getHeadPose() { return headPose; }
	public void setHeadPose(EulerAngle pose) { this.headPose = pose; }
	public boolean isSmall() { return small; }
	public void setSmall(boolean small) { this.small = small; }
	public boolean isVisible() { return visible; }
	public void setVisible(boolean visible) { this.visible = visible; }
	/**
	 * These setters are ignored here. Bukkit applies them to the stand.
	 */
	public void setArms(boolean arms) { }
	public void setBasePlate(boolean basePlate) { }
	public void setMarker(boolean marker) { }

	@Override
	public double getEyeHeight() {
		return small ? 0.5 : 1.7;
	}
}
