/*
 * Keeps all plugin state in one lazily created instance: cells, jail records, and teleports queued
 * for players who were offline. Every change rewrites the whole jail.dat file through saveAll, and
 * loadData rebuilds the three lists from that file. Jailing picks one of the least occupied cells
 * at random and teleports the player there, or queues the teleport through ownTeleport. The
 * getters return the live lists, which callers iterate directly.
 */
package dk.garnenex.celljailer.model;

import dk.garnenex.celljailer.Main;
import dk.garnenex.celljailer.utilities.FileManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Service 
{
	//Singleton
	private static Service instance;
	private List<Cell> cells;
	private List<InJail> inJails;
	private List<TpRequest> tpRequests;
	
	private Service()
	{
		cells = new ArrayList<Cell>();
		inJails = new ArrayList<InJail>();
		tpRequests = new ArrayList<TpRequest>();
	}
	
	public static Service getInstance()
	{
		if(instance == null)
		{
			instance = new Service();
		}
		return instance;
	}
	
	public InJail jailPlayer(Player p, int duration)
	{
		InJail inJail = null;
		// A player who is already on record (name compared case-insensitively) keeps the same
		// cell, and only the release time is reset below.
		for (InJail ij : inJails)
		{
			if (ij.getUsername().equalsIgnoreCase(p.getName()))
			{
				inJail = ij;
				break;
			}
		}
		
		if (inJail == null)
		{
			// Collect the cells holding the fewest prisoners
			List<Cell> lessPrisoners = new ArrayList<Cell>();
			// For example, prisoner counts 2, 1, 1 leave the last two cells in the list, and one
			// of them is picked at random.
			for (Cell cell : cells)
			{
				if (lessPrisoners.size() == 0)
				{
					lessPrisoners.add(cell);
				}
				else if (lessPrisoners.get(0).getPrisonersCount() > cell.getPrisonersCount())
				{
					lessPrisoners.clear();
					lessPrisoners.add(cell);
				}
				else if (lessPrisoners.get(0).getPrisonersCount() == cell.getPrisonersCount())
				{
					lessPrisoners.add(cell);
				}
			}
			
			Cell chosenCell = null;
			if (lessPrisoners.size() > 0)
			{
				Random generator = new Random();
				int randomIndex = generator.nextInt(lessPrisoners.size());
				chosenCell = lessPrisoners.get(randomIndex);
				chosenCell.addPrisoner(p, duration);
				Location location = chosenCell.getLocation();
				p.teleport(location);
			}
			
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MINUTE, duration);
			
			inJail = new InJail(p.getName(), chosenCell, calendar.getTime());
			// With no cells the record is returned with a null cell and is not kept.
			if (chosenCell == null)
			{
				return inJail;
			}
			inJails.add(inJail);
		}
		else
		{
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MINUTE, duration);
			inJail.setRelease(calendar.getTime());
		}
		// Both paths end here; for a new record the player was already teleported above, so this
		// call mainly clears a queued teleport for that name.
		ownTeleport(p.getName(), inJail.getCell().getLocation());
		saveAll();
		return inJail;
	}
	
	public boolean saveCell(String name, Location l)
	{
		for(Cell c : cells)
		{
			if(c.getName().equalsIgnoreCase(name))
			{
				return false;
			}
		}
		Cell cell = new Cell(name, l);
		cells.add(cell);
		saveAll();
		return true;
	}
	
	public boolean removeCell(String name)
	{
		for(Cell c : cells)
		{
			if(c.getName().equalsIgnoreCase(name))
			{
				boolean result = cells.remove(c);
				saveAll();
				return result;
			}
		}
		return false;
	}
	
	public boolean loadData()
	{
		String data = FileManager.getInstance().readFile("jail.dat");
		if(data.isEmpty())
		{
			return true;
		}
		// Assumes the file ends with the ';' that closes each record and strips it, then splits
		// records on ';' and fields on ','.
		data = data.substring(0,data.length()-1);
		String[] elements = data.split(";");
		for(String element : elements)
		{
			String[] attr = element.split(",");
			switch(attr[0])
			{
				case "Cell":
					// Cell fields are name, prisoner count, x, y and z, and every location is
					// placed in Main.defaultWorld.
					Location l = new Location(Main.defaultWorld, Double.parseDouble(attr[3]), Double.parseDouble(attr[4]), Double.parseDouble(attr[5]));
					Cell cell = new Cell(attr[1], l);
					cell.setPrisoners(Integer.parseInt(attr[2]));
					cells.add(cell);
					break;
				case "InJail":
					Cell theCell = null;
					// A record whose cell is not loaded yet is dropped, so cells must come earlier
					// in the file, which saveAll ensures; the name match here is case-sensitive.
					for(Cell c : cells)
					{
						if(c.getName().equals(attr[2]))
						{
							theCell = c;
						}
					}
					if(theCell != null)
					{
						Date release = new Date(Long.parseLong(attr[3]));
						inJails.add(new InJail(attr[1], theCell, release));
					}
					break;
				case "TpRequest":
					l = new Location(Main.defaultWorld, Double.parseDouble(attr[2]), Double.parseDouble(attr[3]), Double.parseDouble(attr[4]));
					tpRequests.add(new TpRequest(attr[1], l));
					break;
			}
		}
		return true;
	}
	
	public void saveAll()
	{
		// Concatenates each object's toString in the order cells, jail records, then teleport
		// requests.
		String result = "";
		for(Cell cell : cells)
		{
			result = result + cell;
		}
		for(InJail inJail : inJails)
		{
			result = result + inJail;
		}
		for(TpRequest tp : tpRequests)
		{
			result = result + tp;
		}
		FileManager.getInstance().writeFile("jail.dat", result);
	}
	
	// Teleports an online player right away, otherwise stores the request for later
	public void ownTeleport(String username, Location l)
	{
		Player p = Main.plugin.getServer().getPlayer(username);
		if(p == null || !p.isOnline())
		{
			tpRequests.add(new TpRequest(username, l));
			saveAll();
		}
		else
		{
			// Only the first queued request for the name is removed, and the loop breaks right
			// after so the list is not changed during iteration.
			for(TpRequest tp : tpRequests)
			{
				if(tp.getUsername().equals(username))
				{
					tpRequests.remove(tp);
					saveAll();
					break;
				}
			}
			p.teleport(l);
		}
	}
	
	public void releasePlayer(InJail ij)
	{
		this.inJails.remove(ij);

		Main.plugin.getServer().broadcastMessage(ChatColor.GOLD + "[CellJailer] " +
				ij.getUsername() + " has been released from jail.");

		// The released player goes to the default world's spawn now, or a teleport request is
		// queued if they are offline.
		this.ownTeleport(ij.getUsername(), Main.defaultWorld.getSpawnLocation());
		this.saveAll();
	}
	
	//Getters and setters
	public List<Cell> getCells() {
		return cells;
	}

	public void setCells(List<Cell> cells) {
		this.cells = cells;
	}

	public List<InJail> getInJails() {
		return inJails;
	}

	public void setInJails(List<InJail> inJails) {
		this.inJails = inJails;
	}

	public List<TpRequest> getTpRequests() {
		return tpRequests;
	}

	public void setTpRequests(List<TpRequest> tpRequests) {
		this.tpRequests = tpRequests;
	}
}
