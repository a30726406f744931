package me.tallalia.utils.v6.smoothmath;

/**
 * What part of a curve a {@link SmoothMath} hands out.
 */
public enum SmoothSelection {
    /**
     * The per-step differences of the curve (how far it moves each step) instead of its values;
     * the amount of steps stays the same.
     */
    SPEED
}
