package dk.garnenex.celljailer.model;

import org.bukkit.Location;

/**
 * A teleport waiting for an offline player, carried out when they join.
 */
public class TpRequest {
	private String username;
	private Location l;

	public TpRequest(String username, Location l) {
		super();
		this.username = username;
		this.l = l;
	}

	public String getUsername() {
		return username;
	}
	public Location getL() {
		return l;
	}
	@Override
	public String toString() {
		// Writes the record format that loadData reads: type, name, x, y, z, ending with ";".
		return "TpRequest"+","+username+","+l.getX()+","+l.getY()+","+l.getZ()+";";
	}
}
