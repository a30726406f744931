package me.tallalia.tccr.manager.units;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import lombok.Getter;

import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.manager.actions.ActionChain;
import me.tallalia.tccr.manager.other.Award;
import me.tallalia.utils.v6.mc.items.ItemWrapper;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A box from boxes/*.yml, in the layout UnitTransformer writes:
 * options.{name, item, emptyItem, animator, key, advanced}, onOpenActions, onAwardActions,
 * endActions and awards.NAME.{chance, hologramText, hologramItem, actions, rare, phantom,
 * skip-permission}; key, rare and skip-permission are not read.
 */
public class BoxUnit extends AbstractUnit {
	@Getter
	private final ItemWrapper emptyItem;
	/** Alias of the animator component that opens this box. */
	@Getter
	private final String animator;
	/** The {@code options.advanced} section; an empty section if the file has none. */
	@Getter
	private final ConfigurationSection advanced;
	@Getter
	private final ActionChain onOpenChain;
	private final ActionChain onAwardChain;
	@Getter
	private final ActionChain endingChain;
	private final List<Award> awards = new ArrayList<>();

	public BoxUnit(String name, ConfigurationSection configuration) {
		super(name, UnitType.BOX, configuration);
		String empty = configuration.getString("options.emptyItem", null);
		// Without options.emptyItem, the box's own item is used.
		this.emptyItem = empty == null ? getItem() : ItemWrapper.assemble(empty);
		this.animator = configuration.getString("options.animator");
		ConfigurationSection advanced = configuration.getConfigurationSection("options.advanced");
		// An empty section instead of null, so readers of advanced options need no null check.
		this.advanced = advanced == null ? new YamlConfiguration() : advanced;
		this.onOpenChain = createChain(configuration.getStringList("onOpenActions"));
		this.onAwardChain = createChain(configuration.getStringList("onAwardActions"));
		this.endingChain = createChain(configuration.getStringList("endActions"));
		ConfigurationSection section = configuration.getConfigurationSection("awards");
		if (section != null) {
			// Awards keep file order. generateAward walks them in this order, which decides where
			// a roll lands but not the odds.
			for (String award : section.getKeys(false)) {
				awards.add(new Award(award, section.getConfigurationSection(award)));
			}
		}
	}

	public static ActionChain createChain(List<String> lines) {
		ActionChain chain = new ActionChain();
		// Lines that createAction turns into null are dropped, so the chain holds only the actions
		// it could build.
		chain.addActions(lines.stream().map(TCCR.getActionManager()::createAction).filter(Objects::nonNull).collect(Collectors.toList()));
		return chain;
	}

	public int getAwardsSize() {
		return awards.size();
	}

	/**
	 * @return onAwardActions followed by the award's own actions
	 */
	public ActionChain getFullChainForAward(Award award) {
		ActionChain chain = new ActionChain();
		// Box-wide award actions come before the award's own.
		chain.addActions(onAwardChain.getActions());
		chain.addActions(award.getActions().getActions());
		return chain;
	}

	/**
	 * Draws an award, weighted by chance. Phantom awards are only shown (e.g. on the wheel) and
	 * never drawn. If every drawable award has chance 0, one of them is picked evenly.
	 *
	 * @return the drawn award, null if the box has no drawable award
	 */
	public Award generateAward() {
		List<Award> drawable = awards.stream().filter(award -> !award.isPhantom()).collect(Collectors.toList());
		if (drawable.isEmpty()) return null;
		// Negative chances count as 0.
		int total = drawable.stream().mapToInt(award -> Math.max(0, award.getChance())).sum();
		if (total <= 0) return drawable.get(ThreadLocalRandom.current().nextInt(drawable.size()));
		// Example: chances 1, 3 and 6 give a total of 10. Roll 0 picks the first award, 1-3 the
		// second, 4-9 the third.
		int roll = ThreadLocalRandom.current().nextInt(total);
		for (Award award : drawable) {
			roll -= Math.max(0, award.getChance());
			if (roll < 0) return award;
		}
		// Not reached, since roll is below total. It is there so the method returns a value.
		return drawable.get(drawable.size() - 1);
	}

	public List<Award> getAwards() {
		// Read-only view.
		return Collections.unmodifiableList(awards);
	}
}
