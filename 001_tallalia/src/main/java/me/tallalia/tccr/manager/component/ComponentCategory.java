/*
 * The kinds of component that alias lookups filter by.
 */
package me.tallalia.tccr.manager.component;

public enum ComponentCategory {
	ANIMATOR, EFFECTOR, SERVICE
}
