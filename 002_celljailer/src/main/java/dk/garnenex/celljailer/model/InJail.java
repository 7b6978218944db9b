package dk.garnenex.celljailer.model;

import java.util.Date;

/**
 * Links a player name to an assigned cell and a release time.
 */
public class InJail 
{
	private String username;
	private Cell c;
	private Date release;
	
	public InJail(String username, Cell c, Date release)
	{
		this.username = username;
		this.c = c;
		this.release = release;
	}

	public String getP() {
		return username;
	}

	public void setP(String username) {
		this.username = username;
	}

	public Cell getC() {
		return c;
	}

	public void setC(Cell c) {
		this.c = c;
	}

	public Date getRelease() {
		return release;
	}

	public void setRelease(Date release) {
		this.release = release;
	}
	
	@Override
	public String toString()
	{
		// Writes the record as "InJail,name,cell,millis;". Service.loadData reads the fields back
		// in this same order.
		return "InJail,"+this.username+","+this.c.getName()+","+this.release.getTime()+";";
	}
}
