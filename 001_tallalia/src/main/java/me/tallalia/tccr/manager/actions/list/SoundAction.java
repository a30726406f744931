/*
 * Resolves an XSound by name once when the action is built, and plays it at the exec location on
 * each run.
 */
package me.tallalia.tccr.manager.actions.list;

import external.com.cryptomorin.xseries.XSound;

import me.tallalia.tccr.manager.actions.Action;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.utils.v6.dasha.DashaParser;

import org.bukkit.Location;

/**
 * {@code sound --play NAME}: an XSound played at the action's location.
 */
public class SoundAction extends Action {
	private final XSound sound;

	public SoundAction(DashaParser parser) {
		// An unmatched name throws IllegalArgumentException, so createAction logs the line and
		// returns null rather than building a silent action.
		this.sound = XSound.matchXSound(parser.getNonEmptyValue("play", NullPointerException::new)).orElseThrow(() -> new IllegalArgumentException("unknown sound"));
	}

	@Override
	public void execute(Location exec, Location mid, AbstractUser user) {
		sound.play(exec);
	}
}
