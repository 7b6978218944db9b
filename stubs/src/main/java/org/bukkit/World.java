// Stand-in for the Bukkit API's world, written for CellJailer: a world is only its spawn point.
package org.bukkit;

public class World {
	private final Location spawn = new Location(this, 0, 64, 0);

	public Location getSpawnLocation() {
		return spawn;
	}
}
