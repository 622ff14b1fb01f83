// Stand-in for the Bukkit API: only what the plug-in calls, not the real server.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
	
	public void registerEvents(Listener listener, JavaPlugin plugin){
		for (Method method : listener.getClass().getMethods()){
			if (method.isAnnotationPresent(EventHandler.class)){
				handlers.add(Map.entry(listener, method));
			}
		}
	}
	
	/**
	 * Calls each handler whose parameter type matches the event, skipping an ignoreCancelled
	 * handler once the event is cancelled.
	 */
	public void callEvent(Event event){
		for (Map.Entry<Listener, Method> handler : handlers){
			Method method = handler.getValue();
			if (method.getParameterTypes()[0].isInstance(event) && !(event.isCancelled() && method.getAnnotation(EventHandler.class).ignoreCancelled())){
				try {
					method.invoke(handler.getKey(), event);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + method, e);
				}
			}
		}
	}
	
}
