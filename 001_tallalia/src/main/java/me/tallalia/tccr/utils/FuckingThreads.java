/*
 * Hands tasks to the Bukkit scheduler under the plugin instance, either on the main server thread
 * or asynchronously; the overloads with a consumer wrap the task so any Throwable it throws goes
 * to that consumer.
 */
package me.tallalia.tccr.utils;

import java.util.function.Consumer;

import me.tallalia.tccr.TreasureLauncher;

import org.bukkit.Bukkit;

public class FuckingThreads {

	protected void sync(Runnable sync) {
		Bukkit.getScheduler().runTask(TreasureLauncher.get(), sync);
	}

	protected void sync(Runnable sync, Consumer<Throwable> throwableConsumer) {
		sync(() -> {
			try {
				sync.run();
			} catch (Throwable t) {
				throwableConsumer.accept(t);
			}
		});
	}

	protected void async(Runnable async) {
		try {
			Bukkit.getScheduler().runTaskAsynchronously(TreasureLauncher.get(), async);
		} catch (Throwable t) {
			// If the scheduler call itself throws, the task runs at once on the calling thread
			// instead.
			async.run();
		}
	}

	protected void async(Runnable async, Consumer<Throwable> throwableConsumer) {
		async(() -> {
			try {
				async.run();
			} catch (Throwable t) {
				throwableConsumer.accept(t);
			}
		});
	}

}
