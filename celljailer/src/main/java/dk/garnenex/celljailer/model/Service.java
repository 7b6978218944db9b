/*
 * In-memory store for cells, jailed players and teleports waiting for offline players, reached
 * through one lazily created instance. Every change, whether jailing, releasing, adding or
 * removing a cell, or queuing or consuming a teleport, rewrites all state to jail.dat through
 * saveAll. At start, loadData rebuilds the lists from that file. Teleports go through ownTeleport,
 * which moves an online player now or queues a request that PlayerJoin replays on login.
 */
package dk.garnenex.celljailer.model;

import dk.garnenex.celljailer.Main;
import dk.garnenex.celljailer.utilities.FileManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Service {
	private static Service instance;
	private List<Cell> cells = new ArrayList<Cell>();
	// Read by the chat thread while the server thread changes it.
	private List<InJail> inJails = new CopyOnWriteArrayList<InJail>();
	private List<TpRequest> tpRequests = new ArrayList<TpRequest>();

	private Service() {
		
	}
	
	public static Service getInstance(){
		if (instance == null) {
			instance = new Service();
		}
		return instance;
	}
	
	public InJail jailPlayer(Player p, int duration) {
		// Check if the user is in jail
		InJail inJail = null;
		for (InJail ij : inJails) {
			if (ij.getUsername().equalsIgnoreCase(p.getName())) {
				inJail = ij;
				break;
			}
		}
		if (inJail == null) {
			// The user is not in jail - so lets jail him!
			// Get the cell with least prisoners
			List<Cell> lessPrisoners = new ArrayList<Cell>();
			// Keeps every cell tied for the fewest prisoners: with counts 2, 1, 1 the list ends
			// holding the two cells at 1, and one of them is picked at random.
			for(Cell cell : cells) {
				if (lessPrisoners.size() == 0) {
					lessPrisoners.add(cell);
				} else if (lessPrisoners.get(0).getPrisonersCount() > cell.getPrisonersCount()) {
					lessPrisoners.clear();
					lessPrisoners.add(cell);
				} else if(lessPrisoners.get(0).getPrisonersCount() == cell.getPrisonersCount()){
					lessPrisoners.add(cell);
				}
			}
			Cell chosenCell = null;
			if (lessPrisoners.size() > 0) {
				Random generator = new Random();
				int randomIndex = generator.nextInt(lessPrisoners.size());
				chosenCell = lessPrisoners.get(randomIndex);
				chosenCell.addPrisoner();
				Location location = chosenCell.getLocation();
				p.teleport(location);
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.MINUTE, duration);
				inJail = new InJail(p.getName(), chosenCell, calendar.getTime());
				inJails.add(inJail);
			} else {
				// No cells exist, so nobody is jailed and the caller gets null.
				return null;
			}
		} else {
			// User is already jailed, set a new release time.
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MINUTE, duration);
			inJail.setRelease(calendar.getTime());
		}
		// Runs for new and existing prisoners alike, so a re-jailed player is sent back to their
		// cell, or queued for it if offline.
		ownTeleport(p.getName(), inJail.getCell().getLocation());
		saveAll();
		return inJail;
	}

	public boolean saveCell(String name, Location l) {
		for (Cell c : cells) {
			if (c.getName().equalsIgnoreCase(name)) {
				return false;
			}
		}
		// Create new
		Cell cell = new Cell(name, l);
		cells.add(cell);
		saveAll();
		return true;
	}

	public boolean removeCell(String name) {
		for (Cell c : cells) {
			if (c.getName().equalsIgnoreCase(name)) {
				boolean result = cells.remove(c);
				saveAll();
				return result;

			}
		}
		return false;
	}

	public boolean loadData() {
		String data = FileManager.getInstance().readFile("jail.dat");
		if (!data.isEmpty()) {
			// Drops the last character, which ends the final record, then splits records on ';'
			// and fields on ','.
			data = data.substring(0, data.length() - 1);
			String[] elements = data.split(";");
			for (String element : elements) {
				String[] attr = element.split(",");
				switch (attr[0]) {
				case "Cell":
					// Only coordinates are stored, so every cell is placed in Main.defaultWorld.
					Location l = new Location(Main.defaultWorld, Double.parseDouble(attr[3]), Double.parseDouble(attr[4]), Double.parseDouble(attr[5]));
					Cell cell = new Cell(attr[1], l);
					cell.setPrisoners(Integer.parseInt(attr[2]));
					cells.add(cell);
					break;
				case "InJail":
					// A prisoner's cell is looked up among the cells read so far, and saveAll
					// writes cells first; a prisoner whose cell name is not found is skipped.
					Cell theCell = null;
					for(Cell c : cells){
						if (c.getName().equals(attr[2])) {
							theCell = c;
						}
					}
					if (theCell != null) {
						Date release = new Date(Long.parseLong(attr[3]));
						boolean chatable = Boolean.parseBoolean(attr[4]);
						InJail inJail = new InJail(attr[1], theCell, release, chatable);
						inJails.add(inJail);
					}
					break;
				case "TpRequest":
					Location tpLocation = new Location(Main.defaultWorld, Double.parseDouble(attr[2]), Double.parseDouble(attr[3]), Double.parseDouble(attr[4]));
					TpRequest tpRequest = new TpRequest(attr[1], tpLocation);
					tpRequests.add(tpRequest);
					break;
				}
			}
		}
		return true;
	}

	public void saveAll() {
		// Concatenates each object's toString, with cells first so loadData can resolve prisoners'
		// cell names.
		String result = "";
		for(Cell cell : cells) {
			result += cell;
		}
		for(InJail inJail : inJails) {
			result += inJail;
		}
		for(TpRequest tp : tpRequests) {
			result += tp;
		}
		FileManager.getInstance().writeFile("jail.dat", result);
	}

	/**
	 * Online players are teleported at once and lose their first pending request; offline ones get
	 * a new request queued and saved.
	 */
	public void ownTeleport(String username, Location l) {
		Player p = Main.plugin.getServer().getPlayer(username);
		if (p == null || !p.isOnline()) {
			tpRequests.add(new TpRequest(username, l));
			saveAll();
		} else {
			for (TpRequest tp : tpRequests) {
				if (tp.getUsername().equals(username)) {
					tpRequests.remove(tp);
					saveAll();
					break;
				}
			}
			p.teleport(l);
		}
	}

	public void releasePlayer(InJail ij) {
		// Lowers the cell's count, which jailPlayer uses when choosing the least-filled cell.
		inJails.remove(ij);
		ij.getCell().removePrisoner();
		Main.plugin.getServer().broadcastMessage( ChatColor.GOLD + "[CellJailer] " + ij.getUsername() + " has been released from jail." );
		// Sends the player to the default world's spawn, or queues that teleport for their next
		// join.
		ownTeleport(ij.getUsername(), Main.defaultWorld.getSpawnLocation());
		saveAll();
	}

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
