// Stand-in for the Bukkit API: only what the plug-in calls, not the real server.
package org.bukkit.command;

import java.util.HashSet;
import java.util.Set;

/**
 * Whoever can receive messages and hold permissions. Messages are printed as "[name] message".
 */
public class CommandSender {
	
	private final String name;
	private final Set<String> permissions = new HashSet<>();
	
	public CommandSender(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	
	public boolean hasPermission(String permission){
		return permissions.contains(permission);
	}
	
	public void addPermission(String permission){
		permissions.add(permission);
	}
	
	public void sendMessage(String message){
		System.out.println("[" + name + "] " + message);
	}
	
}
