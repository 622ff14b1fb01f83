// Stand-in for the Bukkit API: only what the plug-in calls, not the real server.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Entity extends CommandSender {
	
	private World world;
	
	public Entity(String name, World world){
		super(name);
		this.world = world;
	}
	
	public World getWorld(){
		return world;
	}
	
	public void setWorld(World world){
		this.world = world;
	}
	
}
