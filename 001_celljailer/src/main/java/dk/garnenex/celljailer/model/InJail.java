package dk.garnenex.celljailer.model;

import java.util.Date;

/**
 * One jailed player, with their cell, release time and chat flag.
 */
public class InJail {
	private String username;
	private Cell c;
	private Date release;
	/**
	 * Players may chat by default, and loaded entries restore the saved value.
	 */
	private boolean chatable = true;
	
	public InJail(String username, Cell c, Date release) {
		super();
		this.username = username;
		this.c = c;
		this.release = release;
	}

	public InJail(String username, Cell c, Date release, boolean chatable) {
		super();
		this.username = username;
		this.c = c;
		this.release = release;
		this.chatable = chatable;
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
	public String toString() {
		// Writes the record format that loadData reads: type, name, cell name, release in epoch
		// milliseconds, chat flag, ending with ";". Names with commas or semicolons would break
		// that parse.
		return "InJail"+","+username+","+c.getName()+","+release.getTime() + ","+chatable+";";
	}

	public void setChatable(boolean chatable) {
		this.chatable = chatable;
	}

	public boolean isChatable() {
		return chatable;
	}

}
