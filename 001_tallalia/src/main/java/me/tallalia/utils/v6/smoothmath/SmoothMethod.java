package me.tallalia.utils.v6.smoothmath;

import java.util.function.DoubleUnaryOperator;

/**
 * Easing curves on [0, 1] -> [0, 1]. {@link #get(int, double)} samples one over a number of steps
 * and scales it to a value.
 */
public enum SmoothMethod {
    /**
     * Fast start, slow end.
     */
    OUT(t -> Math.sin(t * Math.PI / 2)),
    /**
     * Slow start, fast middle, slow end.
     */
    IN_OUT(t -> (1 - Math.cos(t * Math.PI)) / 2),
    /**
     * One full wave: 0 up to 1 at the half and back down to 0. Its SPEED selection is a sine that
     * starts at the middle and repeats seamlessly with auto-reset.
     */
    SINE_WAVE(t -> (1 - Math.cos(t * Math.PI * 2)) / 2);

    private final DoubleUnaryOperator curve;

    SmoothMethod(DoubleUnaryOperator curve) {
        this.curve = curve;
    }

    /**
     * Package-private: only SmoothMath samples the curves, with t between 0 and 1.
     */
    double apply(double t) {
        return curve.applyAsDouble(t);
    }

    /**
     * @param steps amount of {@link SmoothMath#next()} calls until the curve is complete
     * @param value the curve goes from 0 to this value (its first step is 0, its last is value)
     */
    public SmoothMath get(int steps, double value) {
        // Every call builds a new curve with its own position, so users of one method never share
        // steps.
        return new SmoothMath(this, steps, value);
    }
}
