// Stand-in for the Bukkit API: only what the plug-in calls, not the real server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {
	
	static Server server;
	
	private Bukkit(){
	}
	
	public static Server getServer(){
		return server;
	}
	
	public static Collection<Player> getOnlinePlayers(){
		return server.players.values();
	}
	
}
