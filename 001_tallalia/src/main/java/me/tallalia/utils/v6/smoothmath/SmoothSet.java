package me.tallalia.utils.v6.smoothmath;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.DoubleStream;

/**
 * Curves played one after another: add them in order, then {@link #apply()} joins them into one
 * run of steps.
 */
public class SmoothSet {

    private final List<SmoothMath> parts = new ArrayList<>();
    /**
     * Empty until the first apply(), so next() returns 0 and completion is 100.
     */
    private SmoothMath joined = new SmoothMath(new double[0]);

    public SmoothSet add(SmoothMath math) {
        parts.add(math);
        return this;
    }

    /**
     * Joins the added curves (as they are now) into the run that {@link #next()} hands out, and
     * starts it from the beginning.
     */
    public SmoothSet apply() {
        // toArray builds a new array from the parts' values at this moment. Later changes to a
        // part need another apply(), and the parts' positions and auto-reset are not carried over.
        joined = new SmoothMath(parts.stream().flatMapToDouble(part -> DoubleStream.of(part.values())).toArray());
        return this;
    }

    public double next() {
        return joined.next();
    }

    public double getCompletionPercentage() {
        return joined.getCompletionPercentage();
    }
}
