/*
 * Kinds of point selector; the selectors shown here pass INVENTORY, BOOK or HOLOGRAPHIC to their
 * parent.
 */
package me.tallalia.tccr.manager.points.selector;

public enum SelectorType {
    INVENTORY, BOOK, HOLOGRAPHIC, CUSTOM
}
