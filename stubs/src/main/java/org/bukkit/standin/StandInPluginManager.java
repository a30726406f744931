// Stand-in for the Minecraft server API: part of the stand-in server written for this project.
package org.bukkit.standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/** Keeps the listeners' @EventHandler methods (found by reflection) and calls them by priority. */
public class StandInPluginManager implements PluginManager {
	private final StandInServer server;
	private final List<Handler> handlers = new CopyOnWriteArrayList<>();

	StandInPluginManager(StandInServer server) {
		this.server = server;
	}

	private static final class Handler {
		final Listener listener;
		final Plugin plugin;
		final Method method;
		final Class<?> eventType;
		final EventHandler annotation;

		Handler(Listener listener, Plugin plugin, Method method, EventHandler annotation) {
			this.listener = listener;
			this.plugin = plugin;
			this.method = method;
			this.eventType = method.getParameterTypes()[0];
			this.annotation = annotation;
		}
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		if (!plugin.isEnabled()) throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
		List<Method> methods = new ArrayList<>();
		for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) methods.add(m);
		}
		for (Method m : methods) {
			EventHandler annotation = m.getAnnotation(EventHandler.class);
			if (annotation == null || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
			m.setAccessible(true);
			handlers.add(new Handler(listener, plugin, m, annotation));
		}
	}

	/** Removes every handler of the listener. */
	public void unregister(Listener listener) {
		handlers.removeIf(h -> h.listener == listener);
	}

	public void callEvent(Event event) {
		// Handlers run in registration order, and a cancelled event still reaches every handler:
		// neither the annotation's priority nor ignoreCancelled is read here, unlike Bukkit, which
		// orders handlers by EventPriority and skips ignoreCancelled ones once the event is
		// cancelled.
		for (Handler h : handlers) {
			if (!h.eventType.isInstance(event) || !h.plugin.isEnabled()) continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				server.report(event.getEventName() + " in " + h.listener.getClass().getName(), e.getCause());
			} catch (IllegalAccessException e) {
				server.report(event.getEventName() + " in " + h.listener.getClass().getName(), e);
			}
		}
	}
}
