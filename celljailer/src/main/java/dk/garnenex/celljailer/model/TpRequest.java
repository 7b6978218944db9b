package dk.garnenex.celljailer.model;

import org.bukkit.Location;

/**
 * A teleport waiting for an offline player, carried out when they join.
 */
public class TpRequest {
	private String username;
	private Location location;

	/**
	 * location must not be null: toString reads its coordinates and writes no world.
	 */
	public TpRequest(String username, Location location) {
		super();
		this.username = username;
		this.location = location;
	}

	public String getUsername() {
		return username;
	}
	public Location getLocation() {
		return location;
	}
	@Override
	public String toString() {
		// Writes the record format that loadData reads: type, name, x, y, z, ending with ";".
		return "TpRequest"+","+username+","+location.getX()+","+location.getY()+","+location.getZ()+";";
	}
}
