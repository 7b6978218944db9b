// Stand-in for the Bukkit API's player, written for CellJailer. With no permission plug-in, an
// operator holds every permission and other players none.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends HumanEntity implements CommandSender {
	private final String name;
	private boolean op;
	private boolean online;
	private Location location;
	/** Host side: every message the player has received. */
	public final List<String> messages = new ArrayList<>();

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public boolean isOnline() {
		return online;
	}

	/** Host side: the player connects or disconnects. */
	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean hasPermission(String permission) {
		return op;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	public Location getLocation() {
		return location;
	}

	/** Host side: the player walks to a location. */
	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * Always succeeds and fires no teleport event, unlike Bukkit.
	 */
	public boolean teleport(Location location) {
		this.location = location;
		System.out.println(name + " teleported to " + location.getX() + " " + location.getY() + " " + location.getZ());
		return true;
	}
}
