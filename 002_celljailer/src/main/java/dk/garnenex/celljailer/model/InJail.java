/*
 * Holds one prisoner's record, made up of a username, an assigned cell and a release time.
 * toString writes the "InJail,name,cell,millis;" record that Service.loadData parses back.
 */
package dk.garnenex.celljailer.model;

import java.util.Date;

public class InJail 
{
	private String username;
	private Cell cell;
	private Date release;
	
	public InJail(String username, Cell cell, Date release)
	{
		this.username = username;
		this.cell = cell;
		this.release = release;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Cell getCell() {
		return cell;
	}

	public void setCell(Cell cell) {
		this.cell = cell;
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
		// The release time is stored as epoch milliseconds.
		return "InJail,"+this.username+","+this.cell.getName()+","+this.release.getTime()+";";
	}
}
