/*
 * Runs tasks on a shared cached thread pool and schedules delayed or repeating jobs, each on its
 * own single-thread scheduler. Before every scheduled run, the job checks the terminated flag and
 * the working condition given at construction. If either says stop, it shuts down its own
 * scheduler instead of calling the consumer. terminate() stops only the shared pool, but it sets
 * the flag that makes scheduled jobs shut down at their next run.
 */
package me.tallalia.utils.v6;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class Async {

    private final ExecutorService executor;
    private final Supplier<Boolean> workingCondition;

    /**
     * Volatile so that scheduler threads see terminate() without any other locking.
     */
    private volatile boolean terminated = false;

    public Async(Supplier<Boolean> workingCondition) {
        this.workingCondition = workingCondition;
        this.executor = Executors.newCachedThreadPool();
    }

    public final CompletableFuture<Void> run(Runnable runnable){
        return CompletableFuture.runAsync(runnable, executor);
    }

    public final <T> CompletableFuture<T> supply(Supplier<T> supplier){
        return CompletableFuture.supplyAsync(supplier, executor);
    }

    /**
     * The consumer receives the job's own scheduler, so it can queue follow-up work there or shut
     * it down; delay is in milliseconds.
     */
    public final ScheduledFuture schedule(Consumer<ScheduledExecutorService> consumer, long delay){
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        return service.schedule(() -> {
            if(!terminated && workingCondition.get()){
                consumer.accept(service);
            }else{
                service.shutdown();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Delay and period are in milliseconds; once the condition fails, the shutdown stops any
     * further runs of this job.
     */
    public final ScheduledFuture schedule(Consumer<ScheduledExecutorService> consumer, long delay, long period){
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        return service.scheduleAtFixedRate(() -> {
            if(!terminated && workingCondition.get()){
                consumer.accept(service);
            }else{
                service.shutdown();
            }
        }, delay, period, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs only once; shutdownNow interrupts pool tasks that are still running and drops queued
     * ones.
     */
    public void terminate(){
        if(!terminated){
            terminated = true;
            executor.shutdownNow();
        }
    }

    public ExecutorService getExecutor(){
        return executor;
    }

}
