// Stand-in for the Bukkit API: only what the plug-in calls, not the real server.
package org.bukkit.event;

/**
 * Base of all events; the cancelled state is kept here for the events that the plug-in cancels.
 */
public abstract class Event {
	
	private boolean cancelled;
	
	public boolean isCancelled(){
		return cancelled;
	}
	
	public void setCancelled(boolean cancelled){
		this.cancelled = cancelled;
	}
	
}
