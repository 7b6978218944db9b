package dk.garnenex.celljailer.model;

import org.bukkit.Location;

/**
 * A named cell at a location, with the number of prisoners held in it.
 */
public class Cell {
	private String name;
	private Location location;
	/**
	 * Kept up by jailPlayer and releasePlayer and saved as a number. It is not recounted from the
	 * prisoner list on load.
	 */
	private int prisoners;

	public Cell(String name, Location location) {
		super();
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}
	public Location getLocation() {
		return location;
	}
	public int getPrisonersCount() {
		return prisoners;
	}
	public void setPrisoners(int prisoners) {
		this.prisoners = prisoners;
	}
	public void addPrisoner() {
		prisoners++;
	}
	public void removePrisoner() {
		prisoners--;
	}
	@Override
	public String toString() {
		// Writes the record format that loadData reads: type, name, prisoner count, x, y, z,
		// ending with ";".
		return "Cell"+","+name+","+prisoners+","+location.getX()+","+location.getY()+","+location.getZ()+";";
	}
}
