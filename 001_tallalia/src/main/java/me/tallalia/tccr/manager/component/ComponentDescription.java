/*
 * Runtime-retained class annotation, read by TreasureComponent.getDescription; the component
 * manager matches on its category and alias and logs its fields.
 */
package me.tallalia.tccr.manager.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ComponentDescription {
	String name();

	String alias();

	ComponentCategory category();

	String version();

	String author();
}
