// Stand-in for Bukkit's PluginManager: runs the handlers for an event's own class, LOWEST first.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.*;
import lombok.SneakyThrows;
import org.bukkit.event.*;

public class PluginManager {
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();

	/**
	 * The plugin argument is ignored, where Bukkit requires an enabled plugin.
	 */
	public void registerEvents(Listener listener, Object plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) if (method.isAnnotationPresent(EventHandler.class)) handlers.put(method, listener);
	}

	@SneakyThrows
	public void callEvent(Object event) {
		for (EventPriority priority : EventPriority.values()) {
			for (Method method : handlers.keySet()) {
				if (method.getAnnotation(EventHandler.class).priority() == priority && method.getParameterTypes()[0] == event.getClass()) method.invoke(handlers.get(method), event);
			}
		}
	}
}
