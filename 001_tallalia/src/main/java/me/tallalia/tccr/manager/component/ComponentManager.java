/*
 * Discovers TreasureComponent implementations with ServiceLoader through the plug-in's class
 * loader. It calls onEnable on each one and keeps those that enable without throwing. Every reload
 * asks each kept component to write any example resources that are missing. Lookups by alias
 * filter by category, then cast to that category's abstract type.
 */
package me.tallalia.tccr.manager.component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ServiceLoader;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.manager.AbstractManager;
import me.tallalia.tccr.manager.component.categories.AnimatorComponent;
import me.tallalia.tccr.manager.component.categories.EffectorComponent;

/**
 * Finds the components on the class path (META-INF/services), enables them and lets them write
 * their example resources.
 */
public class ComponentManager extends AbstractManager {
	/**
	 * Holds only components that enabled. On disable the launcher walks this list to detach their
	 * event handlers.
	 */
	private final List<TreasureComponent> components = new ArrayList<>();

	@Override
	public String getNameOfTheManager() {
		return "ComponentManager";
	}

	/**
	 * The first call finds and enables the components; every call writes their missing resources.
	 */
	@Override
	public boolean reload() {
		// An empty list is the first-load check: if no component enabled, each reload scans the
		// services again.
		if (components.isEmpty()) load();
		// false keeps files that already exist, so a reload only restores deleted examples.
		components.forEach(component -> component.generateResources(false));
		return true;
	}

	private void load() {
		Logger logger = TreasureLauncher.get().getLogger();

		// The launcher's class loader makes the plug-in jar's META-INF/services entries visible to
		// the lookup.
		for (TreasureComponent component : ServiceLoader.load(TreasureComponent.class, TreasureLauncher.class.getClassLoader())) {
			ComponentDescription description = component.getDescription();
			try {
				component.onEnable();
			} catch (Throwable t) {
				logger.log(Level.WARNING, "Failed to enable component " + description.name() + ".", t);
				// A component whose onEnable throws is logged and left out, so lookups never
				// return it.
				continue;
			}

			components.add(component);
			logger.info("Component " + description.name() + " (" + description.alias() + ") v" + description.version() + " by " + description.author() + " enabled");
		}
	}

	public AnimatorComponent getAnimator(String alias) {
		// The cast holds only when each ANIMATOR-category component extends AnimatorComponent;
		// getEffector relies on the same rule for EFFECTOR.
		return (AnimatorComponent) find(alias, ComponentCategory.ANIMATOR);
	}

	public EffectorComponent getEffector(String alias) {
		return (EffectorComponent) find(alias, ComponentCategory.EFFECTOR);
	}

	/**
	 * The alias match is case-sensitive, the first match wins, and the result is null when nothing
	 * matches.
	 */
	private TreasureComponent find(String alias, ComponentCategory category) {
		return components.stream()
				.filter(c -> c.getDescription().category() == category && c.getDescription().alias().equals(alias))
				.findFirst().orElse(null);
	}

	public Collection<TreasureComponent> getComponents() {
		// Returns the live list itself, not a copy.
		return components;
	}
}
