// Stand-in for XSeries (XSound), written for this project: a small replacement working through the stand-in Bukkit API.
package external.com.cryptomorin.xseries;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/** Version-independent sound names; each has the org.bukkit.Sound of the same name and may know an older name. */
public enum XSound {
	UI_BUTTON_CLICK("CLICK"),
	ENTITY_PLAYER_LEVELUP("LEVEL_UP"),
	ENTITY_EXPERIENCE_ORB_PICKUP("ORB_PICKUP"),
	BLOCK_CHEST_OPEN("CHEST_OPEN"),
	BLOCK_CHEST_CLOSE("CHEST_CLOSE"),
	BLOCK_ENDER_CHEST_OPEN(),
	BLOCK_ENDER_CHEST_CLOSE(),
	ENTITY_GENERIC_EXPLODE("EXPLODE"),
	BLOCK_NOTE_BLOCK_PLING("NOTE_PLING"),
	BLOCK_NOTE_BLOCK_HARP("NOTE_PIANO"),
	BLOCK_NOTE_BLOCK_BASS("NOTE_BASS"),
	BLOCK_NOTE_BLOCK_BASEDRUM("NOTE_BASS_DRUM"),
	BLOCK_NOTE_BLOCK_SNARE("NOTE_SNARE_DRUM"),
	BLOCK_NOTE_BLOCK_HAT("NOTE_STICKS"),
	BLOCK_NOTE_BLOCK_BELL(),
	BLOCK_NOTE_BLOCK_CHIME(),
	BLOCK_NOTE_BLOCK_XYLOPHONE(),
	ENTITY_FIREWORK_ROCKET_LAUNCH("FIREWORK_LAUNCH"),
	ENTITY_FIREWORK_ROCKET_BLAST("FIREWORK_BLAST"),
	ENTITY_FIREWORK_ROCKET_LARGE_BLAST("FIREWORK_LARGE_BLAST"),
	ENTITY_FIREWORK_ROCKET_TWINKLE("FIREWORK_TWINKLE"),
	ENTITY_LIGHTNING_BOLT_THUNDER("AMBIENCE_THUNDER"),
	ENTITY_LIGHTNING_BOLT_IMPACT(),
	ENTITY_ITEM_PICKUP("ITEM_PICKUP"),
	ENTITY_ENDERMAN_TELEPORT("ENDERMAN_TELEPORT"),
	ENTITY_WITHER_SPAWN("WITHER_SPAWN"),
	ENTITY_WITHER_SHOOT("WITHER_SHOOT"),
	ENTITY_ENDER_DRAGON_GROWL("ENDERDRAGON_GROWL"),
	ENTITY_VILLAGER_YES("VILLAGER_YES"),
	ENTITY_VILLAGER_NO("VILLAGER_NO"),
	BLOCK_ANVIL_LAND("ANVIL_LAND"),
	BLOCK_ANVIL_USE("ANVIL_USE"),
	BLOCK_ANVIL_BREAK("ANVIL_BREAK"),
	ENTITY_BLAZE_SHOOT("BLAZE_SHOOT"),
	ENTITY_CHICKEN_EGG("CHICKEN_EGG_POP"),
	BLOCK_LAVA_POP("LAVA_POP"),
	BLOCK_LAVA_AMBIENT("LAVA"),
	BLOCK_PORTAL_TRAVEL("PORTAL_TRAVEL"),
	BLOCK_PORTAL_TRIGGER("PORTAL_TRIGGER"),
	ENTITY_ARROW_HIT_PLAYER("SUCCESSFUL_HIT"),
	ENTITY_ARROW_SHOOT("SHOOT_ARROW"),
	BLOCK_GLASS_BREAK("GLASS"),
	ENTITY_ITEM_BREAK("ITEM_BREAK"),
	BLOCK_BEACON_ACTIVATE(),
	BLOCK_BEACON_DEACTIVATE(),
	BLOCK_WOODEN_DOOR_OPEN("DOOR_OPEN"),
	BLOCK_WOODEN_DOOR_CLOSE("DOOR_CLOSE"),
	BLOCK_FIRE_EXTINGUISH("FIZZ"),
	BLOCK_FIRE_AMBIENT("FIRE"),
	ENTITY_GENERIC_BURN(),
	ENTITY_PLAYER_BURP("BURP"),
	ENTITY_CAT_AMBIENT("CAT_MEOW"),
	ENTITY_ZOMBIE_AMBIENT("ZOMBIE_IDLE"),
	ENTITY_GHAST_SHOOT("GHAST_FIREBALL"),
	ENTITY_TNT_PRIMED("FUSE"),
	ENTITY_SLIME_SQUISH("SLIME_WALK"),
	ENTITY_BAT_TAKEOFF("BAT_TAKEOFF"),
	ENTITY_ITEM_FRAME_ADD_ITEM(),
	ENTITY_PLAYER_ATTACK_CRIT(),
	BLOCK_STONE_BREAK("DIG_STONE"),
	BLOCK_STONE_PLACE(),
	BLOCK_WOOD_BREAK("DIG_WOOD"),
	BLOCK_GRASS_BREAK("DIG_GRASS"),
	BLOCK_AMETHYST_BLOCK_CHIME(),
	ENTITY_ILLUSIONER_CAST_SPELL(),
	ENTITY_EVOKER_CAST_SPELL(),
	ENTITY_SHULKER_OPEN(),
	ENTITY_SHULKER_CLOSE(),
	BLOCK_SHULKER_BOX_OPEN(),
	BLOCK_SHULKER_BOX_CLOSE(),
	ITEM_TOTEM_USE(),
	ENTITY_ENDER_EYE_DEATH(),
	ENTITY_ENDER_EYE_LAUNCH(),
	BLOCK_END_PORTAL_SPAWN(),
	BLOCK_END_PORTAL_FRAME_FILL(),
	BLOCK_CONDUIT_ACTIVATE(),
	ENTITY_WITCH_AMBIENT(),
	MUSIC_DISC_CAT("RECORD_CAT");

	private final List<String> legacy;

	XSound(String... legacy) {
		this.legacy = Arrays.asList(legacy);
	}

	public Sound parseSound() {
		return Sound.valueOf(name());
	}

	/** Plays at the location to everyone near it, at volume 1 and pitch 1. */
	public void play(Location location) {
		play(location, 1F, 1F);
	}

	public void play(Location location, float volume, float pitch) {
		location.getWorld().playSound(location, parseSound(), volume, pitch);
	}

	public void play(Player player) {
		player.playSound(player.getLocation(), parseSound(), 1F, 1F);
	}

	/** Looks a current or older name up (case, spaces and a "minecraft:" prefix ignored). */
	public static Optional<XSound> matchXSound(String name) {
		if (name == null) return Optional.empty();
		String key = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_').replace('.', '_').replace("MINECRAFT:", "");
		return Arrays.stream(values()).filter(x -> x.name().equals(key) || x.legacy.contains(key)).findFirst();
	}

	public static XSound matchXSound(Sound sound) {
		return valueOf(sound.name());
	}
}
