/*
 * Counts obtain() calls per time window. A background scheduler closes a window every precision
 * milliseconds, publishes the count as performance and resets the counter to zero. A callback set
 * through whenLow fires after any window whose count lies outside the given bounds. Lombok's @Data
 * adds accessors, equals, hashCode and toString for these fields.
 */
package me.tallalia.utils.v6;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.Data;

@Data
public class PerformanceCounter {

    private int counter = 0;
    private int performance = 0;

    private int lowerThreshold = -1;
    private int upperThreshold = -1;

    private Consumer<Integer> whenThresholdIsPassed;

    /**
     * Becomes true when the first window closes; until then performance is still 0.
     */
    private boolean ready = false;
    private boolean terminated = false;

    private ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();

    public PerformanceCounter(long precision) {
        service.scheduleWithFixedDelay(() -> {
            if(terminated){
                service.shutdown();
            }else {
                ready = true;
                performance = counter;
                counter = 0;
                // The check runs only when lower plus upper is positive, so the default -1 and -1
                // turns it off. For example, with bounds 20 and 100, 15 calls in a window pass 15
                // to the consumer.
                if(whenThresholdIsPassed != null && (lowerThreshold + upperThreshold) > 0) {
                    if (performance < lowerThreshold || performance > upperThreshold) whenThresholdIsPassed.accept(performance);
                }
            }
        }, precision, precision, TimeUnit.MILLISECONDS);
    }

    public final void whenLow(int lowerThreshold, int upperThreshold, Consumer<Integer> consumer){
        this.lowerThreshold = lowerThreshold;
        this.upperThreshold = upperThreshold;
        this.whenThresholdIsPassed = consumer;
    }

    public final void obtain(){
        counter++;
    }

    /**
     * The terminated flag also makes the scheduled task shut the scheduler down if it runs again.
     */
    public final void terminate(){
        if(service != null && !service.isShutdown()){
            service.shutdownNow();
            service = null;
        }
        terminated = true;
    }

}
