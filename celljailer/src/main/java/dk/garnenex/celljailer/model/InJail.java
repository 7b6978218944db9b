/*
 * Mutable record of one prisoner: name, assigned cell, release time and whether they may chat,
 * which defaults to true.
 */
package dk.garnenex.celljailer.model;

import java.util.Date;

public class InJail {
	private String username;
	private Cell cell;
	/**
	 * Replaced with a new time from now, not extended, when the prisoner is jailed again.
	 */
	private Date release;
	private boolean chatable = true;
	
	public InJail(String username, Cell cell, Date release) {
		super();
		this.username = username;
		this.cell = cell;
		this.release = release;
	}

	public InJail(String username, Cell cell, Date release, boolean chatable) {
		super();
		this.username = username;
		this.cell = cell;
		this.release = release;
		this.chatable = chatable;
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
	public String toString() {
		// Writes the record in the form Service.loadData reads back: tag, name, cell name, release
		// in epoch milliseconds and chat flag, comma-separated and closed by ';'.
		return "InJail"+","+username+","+cell.getName()+","+release.getTime() + ","+chatable+";";
	}

	public void setChatable(boolean chatable) {
		this.chatable = chatable;
	}

	public boolean isChatable() {
		return chatable;
	}

}
