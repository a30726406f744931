package me.tallalia.utils.v6.smoothmath;

/**
 * A curve sampled into a fixed amount of steps, handed out one step per {@link #next()}. The
 * transformations change the samples in place and return this, so they chain.
 */
public class SmoothMath {

    private final SmoothMethod method;
    private final double value;

    private double[] values;
    private int index = 0;
    private boolean autoReset = false;

    SmoothMath(SmoothMethod method, int steps, double value) {
        this.method = method;
        this.value = value;
        // Negative steps give an empty curve, for which next() returns 0 and completion is 100.
        this.values = new double[Math.max(steps, 0)];
        for (int i = 0; i < this.values.length; i++) {
            // Samples t = i / (steps - 1), so the first step is t = 0 and the last t = 1; 5 steps
            // sample 0, 0.25, 0.5, 0.75, 1. One step samples t = 1 directly, since 0 / 0 would
            // give NaN.
            this.values[i] = value * method.apply(steps == 1 ? 1 : (double) i / (steps - 1));
        }
    }

    /**
     * Holds the given array as it is, with no method and value 0.
     */
    SmoothMath(double[] values) {
        this.method = null;
        this.value = 0;
        this.values = values;
    }

    /**
     * The live array, which later transformations change in place.
     */
    double[] values() {
        return values;
    }

    /**
     * @return the current step's value, then moves to the next step. Once the steps are used up it
     * keeps returning the last value, or starts over when auto-reset is on.
     */
    public double next() {
        if (values.length == 0) return 0;
        if (index >= values.length) {
            // Without auto-reset the index stays at the end, so completion stays at 100.
            if (!autoReset) return values[values.length - 1];
            index = 0;
        }
        return values[index++];
    }

    /**
     * @return 0 before the first step, 100 once every step was handed out
     */
    public double getCompletionPercentage() {
        if (values.length == 0) return 100;
        // E.g. 4 steps after one next() call give 25.
        return index * 100D / values.length;
    }

    /**
     * Starts over from the first step.
     */
    public SmoothMath reset() {
        index = 0;
        return this;
    }

    /**
     * Plays the steps backwards, e.g. a curve from 0 to 5 then runs from 5 to 0.
     */
    public SmoothMath reverse() {
        for (int i = 0, j = values.length - 1; i < j; i++, j--) {
            double tmp = values[i];
            values[i] = values[j];
            values[j] = tmp;
        }
        return this;
    }

    /**
     * Mirrors the values between their lowest and highest one: the highest becomes the lowest and
     * the other way round, in the same step order.
     */
    public SmoothMath flip() {
        double min = min(), max = max();
        // E.g. 0, 2, 5 (min 0, max 5) become 5, 3, 0.
        for (int i = 0; i < values.length; i++) values[i] = min + max - values[i];
        return this;
    }

    /**
     * Scales the values linearly so the lowest becomes {@code min} and the highest {@code max}. A
     * flat curve becomes {@code min} everywhere.
     */
    public SmoothMath remap(double min, double max) {
        double from = min(), to = max();
        for (int i = 0; i < values.length; i++) {
            // E.g. 0..5 remapped to 10..20 turns 2 into 14. A flat curve takes the first branch,
            // so there is no division by zero.
            values[i] = to == from ? min : min + (values[i] - from) * (max - min) / (to - from);
        }
        return this;
    }

    /**
     * Replaces the values by the selected part of the curve the method made (call it before the
     * other transformations).
     */
    public SmoothMath select(SmoothSelection selection) {
        if (selection == SmoothSelection.SPEED) {
            double[] speed = new double[values.length];
            for (int i = 0; i < speed.length; i++) {
                // Recomputed from the method and value, not from the current samples, so earlier
                // transformations are lost. It uses i / steps and (i + 1) / steps, so the
                // differences span 0 to 1 and add up to value times the curve's rise; e.g. 4 steps
                // of OUT with value 8 sum to 8.
                speed[i] = value * (method.apply((double) (i + 1) / speed.length) - method.apply((double) i / speed.length));
            }
            values = speed;
        }
        return this;
    }

    /**
     * Rounds every value to the nearest whole number.
     */
    public SmoothMath round() {
        for (int i = 0; i < values.length; i++) values[i] = Math.round(values[i]);
        return this;
    }

    /**
     * With auto-reset the steps start over after the last one, so the curve repeats forever.
     */
    public SmoothMath setAutoReset(boolean autoReset) {
        this.autoReset = autoReset;
        return this;
    }

    private double min() {
        // An empty array leaves +infinity here and -infinity in max(); the callers' loops then do
        // nothing with them.
        double min = Double.POSITIVE_INFINITY;
        for (double v : values) min = Math.min(min, v);
        return min;
    }

    private double max() {
        double max = Double.NEGATIVE_INFINITY;
        for (double v : values) max = Math.max(max, v);
        return max;
    }
}
