/*
 * Handles every "/jail" subcommand, choosing the action from the first argument. Admin and jail
 * actions check the Vault permission in Main.permission or operator status only when the sender is
 * a player, so the console skips those checks. Settings changes go into the shared Main.config and
 * are then written to config.yml in the plugin's data folder. Cell and prisoner changes go through
 * the Service singleton. A first argument that matches no keyword is taken as the name of a player
 * to jail, and returning false lets Bukkit show the command's usage text.
 */
package dk.garnenex.celljailer;

import dk.garnenex.celljailer.model.Cell;
import dk.garnenex.celljailer.model.InJail;
import dk.garnenex.celljailer.model.Service;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Main registers this class as the executor of "jail"; it keeps the plugin only to reach its
 * config, data folder and server.
 */
public class Commands implements CommandExecutor {
	private Main plugin;
	public Commands(Main plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// Only "jail" is handled here, so any other command name falls through to the final return
		// false.
		switch(cmd.getName().toLowerCase()) {
		case "jail":
			// A bare "/jail" is taken as "/jail help".
			switch(args.length == 0 ? "help" : args[0].toLowerCase()) {
			case "help":
			case "?":
				// Help takes at most one extra word: "/jail help iw" prints the illegal-words
				// help, and any other second word or a longer command gets "No such command!".
				if(args.length == 2 && args[1].equalsIgnoreCase("iw")) {
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Illegal Words help:");
					sender.sendMessage(ChatColor.GOLD+ "If illegalwords-jailing are enabled, players will be jailed if using any of the words on the list.");
					sender.sendMessage(ChatColor.GOLD + "/jail iw enable -> Enables automatic jailing.");
					sender.sendMessage(ChatColor.GOLD + "/jail iw disable -> Disables automatic jailing.");
					sender.sendMessage(ChatColor.GOLD + "/jail iw add <word> -> Adds a word to the list.");
					sender.sendMessage(ChatColor.GOLD + "/jail iw remove <word> -> removes a word from the list.");
					sender.sendMessage(ChatColor.GOLD + "/jail iw list -> lists all of the illegal words.");
				}
				else if(args.length <= 1) {
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Commandlist: <> = required. [] = optional");
					sender.sendMessage(ChatColor.GOLD + "/jail help iw -> get help for Illegalwords-jailing.");
					sender.sendMessage(ChatColor.GOLD + "/jail add <cellname> -> creates a cell.");
					sender.sendMessage(ChatColor.GOLD + "/jail remove <cellname> -> removes a cell.");
					sender.sendMessage(ChatColor.GOLD + "/jail cells -> lists all cells");
					sender.sendMessage(ChatColor.GOLD + "/jail <playername> [duration] -> jails a player with default or given duration.");
					sender.sendMessage(ChatColor.GOLD + "/jail info <playername> -> prints out how much time a player has left i jail.");
				}
				else {
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "No such command!");
				}
				
				return true;
			case "setchat":
				if(sender instanceof Player) {
					Player p = (Player) sender;
					if(!Main.permission.has(p, "celljailer.jail") && !p.isOp()) {
						p.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "You do not have the permission to do this.");
						return true;
					}
				}
				// "/jail setchat" needs the on/off value in args[1], so with fewer than two
				// arguments the usage is shown instead.
				if(args.length < 2) {
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Invalid number of arguments");
					return false;
				}
				String chatStatus = args[1];
				if(chatStatus.equalsIgnoreCase("on")) {
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Chat has been enabled!");
					// Main.config holds the object that getConfig() returned at enable, so the
					// save below writes this change.
					plugin.getConfig().set("chat", true);
				}
				else if(chatStatus.equalsIgnoreCase("off")) {
					plugin.getConfig().set("chat", false);
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Chat has been disabled!");
				}
				else {
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Only on/off are valid values!");
				}
				// The save runs on every path through setchat, including a rejected value, in
				// which case the file is rewritten unchanged.
				try {
					Main.config.save(new File(plugin.getDataFolder()+"/config.yml"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			case "iw":
			case "illegalwords":
				if(sender instanceof Player) {
					Player p = (Player) sender;
					if(!Main.permission.has(p, "celljailer.admin") && !p.isOp()) {
						p.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "You do not have the permission to do this.");
						return true;
					}
				}
				if(args.length < 2) {
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Invalid number of arguments");
					return false;
				}
				// The action word is matched case-sensitively here, while enable/disable in the
				// default branch ignore case; for example "/jail iw LIST" falls to the default
				// branch and reports "Command unknown!".
				switch(args[1]) {
				case "list":
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Illegal words: "+Main.config.getString("illegalWords"));
					break;
				case "add":
					String newWord = "";
					// Arguments after the action are joined with no spaces, so "/jail iw add bad
					// word" stores "badword"; with no word given, newWord stays empty.
					for(int wordIndex=2; wordIndex<args.length; wordIndex++) {
						newWord += args[wordIndex];
					}
					// The duplicate check ignores case, because both the stored list and the new
					// word are lower-cased before comparing.
					for(String w : Main.config.getString("illegalWords").toLowerCase().split(",")) {
						if(w.equals(newWord.toLowerCase())) {
							sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "This word is already on the list.");
							return true;
						}
					}
					// An empty list takes the word alone, so no leading comma appears; otherwise
					// the existing list is lower-cased before appending and the new word keeps its
					// case, e.g. "a,B" plus "C" becomes "a,b,C".
					String newIllegalWordsString = Main.config.getString("illegalWords").isEmpty() ? newWord : Main.config.getString("illegalWords").toLowerCase() +","+newWord;
					Main.config.set("illegalWords", newIllegalWordsString);
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "The word has been added to the list!");
					break;
				case "remove":
					String removedWord = "";
					for(int wordIndex=2; wordIndex<args.length; wordIndex++) {
						removedWord += args[wordIndex];
					}
					// Only the list entry equal to the word is removed; the other words stay as they are.
					List<String> words = new ArrayList<String>(Arrays.asList(Main.config.getString("illegalWords").split(",")));
					// List.remove(Object) drops only the first entry that matches exactly and
					// case-sensitively; if no entry matches, the list is stored back unchanged.
					words.remove(removedWord);
					String updatedWords = String.join(",", words);
					Main.config.set("illegalWords", updatedWords);
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "The word has been removed!");
					break;
				default:
					if(args[1].equalsIgnoreCase("enable")) {
						Main.config.set("illegalWordJailing", true);
						sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Illegal Words Jailing enabled!");
					}
					else if(args[1].equalsIgnoreCase("disable")) {
						Main.config.set("illegalWordJailing", false);
						sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Illegal Words Jailing disabled!");
					}
					else {
						sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Command unknown!");
					}
					break;
					
				}
				// Every iw branch, unknown actions included, ends by writing the config to disk.
				try {
					Main.config.save(new File(plugin.getDataFolder()+"/config.yml"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			case "cells":
				if(sender instanceof Player) {
					Player p = (Player) sender;
					if(!Main.permission.has(p, "celljailer.admin") && !p.isOp()) {
						p.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "You do not have the permission to do this.");
						return true;
					}
					// "/jail cells" must have no further arguments.
					if(args.length != 1) {
						p.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Invalid number of arguments");
						return false;
					}
					else {
						p.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "List of cells:");
						for(Cell cell : Service.getInstance().getCells()) {
							p.sendMessage(ChatColor.GOLD+"- "+cell.getName());
						}
						return true;
					}
				}
				else {
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Only players can use this command!.");
					return true;
				}
			case "add":
				if(sender instanceof Player) {
					Player p = (Player) sender;
					if(!Main.permission.has(p, "celljailer.admin") && !p.isOp()) {
						p.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "You do not have the permission to do this.");
						return true;
					}
					else {
						if(args.length != 2) {
							p.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Invalid number of arguments");
							return false;
						}
						else {
							// The new cell is placed where the player is standing, and a false
							// result from saveCell leads to the error message below.
							Location location = p.getLocation();
							String name = args[1];
							if(!Service.getInstance().saveCell(name, location)) {
								p.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Something went wrong. Make sure you have chosen a unique name.");
								return true;
							}
							else {
								p.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "You have created a cell successfully!");
								return true;
							}
						}
					}
				}
				else {
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Only players can use this command!.");
					return true;
				}
			case "r":
			case "release":
				if(sender instanceof Player) {
					Player p = (Player) sender;
					if(!Main.permission.has(p, "celljailer.jail") && !p.isOp()) {
						p.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "You do not have the permission to do this.");
						return true;
					}
				}
				if(args.length < 2) {
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Invalid number of arguments");
					return false;
				}
				String username = args[1];
				InJail inJail = null;
				// Names match without regard to case, and the loop does not stop at the first hit,
				// so if several records share a name the last one found is released.
				for(InJail ij : Service.getInstance().getInJails()) {
					if(ij.getUsername().equalsIgnoreCase(username)) {
						inJail = ij;
					}
				}
				// An unknown name releases no one and still returns true, so no usage text is
				// shown.
				if(inJail != null) {
					Service.getInstance().releasePlayer(inJail);
				}
				return true;
			case "remove":
				if(sender instanceof Player) {
					Player p = (Player) sender;
					if(!Main.permission.has(p, "celljailer.admin") && !p.isOp()) {
						p.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "You do not have the permission to do this.");
						return true;
					}
					else {
						if(args.length != 2) {
							p.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Invalid number of arguments");
							return false;
						}
						else {
							String cellName = args[1];
							// removeCell's boolean result picks between the two messages below.
							if(!Service.getInstance().removeCell(cellName)) {
								p.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "You do not have to remove a cell that doesn't exists yet.");
								return true;
							}
							else {
								p.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "You have removed a cell successfully!");
								return true;
							}
						}
					}
				}
				else {
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Only players can use this command!.");
					return true;
				}
			case "info":
				// info checks no permission and works from the console too.
				if(args.length != 2) {
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Invalid number of arguments");
					return false;
				}
				else {
					String pname = args[1];
					for(InJail ij : Service.getInstance().getInJails()) {
						if(ij.getUsername().equalsIgnoreCase(pname)) {
							// Kept as long, so the Integer.MAX_VALUE minute "eternity" release
							// time does not overflow.
							long seconds = (ij.getRelease().getTime()-new Date().getTime())/1000;
							String timeLeft="";
							// For example, 3725 seconds gives 01:02:05 and 3600 seconds 01:00:00.
							if(seconds >= 60*60) {
								long hours = seconds/(60*60);
								timeLeft += hours < 10 ? "0"+hours+":" : hours+":";
								seconds = seconds-(hours*60*60);
							} else {
								timeLeft += "00:";
							}
							if(seconds >= 60) {
								long minutes = seconds/60;
								timeLeft += minutes < 10 ? "0"+minutes+":" : minutes+":";
								seconds = seconds-(minutes*60);
							} else {
								timeLeft += "00:";
							}
							timeLeft += seconds < 10 ? "0"+seconds : seconds;
							sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ pname+" has "+timeLeft+" left in jail!");
							return true;
						}
					}
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "There are no such player in jail at the moment!");
					return true;
				}
			default:
				if(sender instanceof Player) {
					Player p = (Player) sender;
					if(!Main.permission.has(p, "celljailer.jail") && !p.isOp()) {
						p.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "You do not have the permission to do this.");
						return true;
					}
				}
				// Only online players can be jailed, because Bukkit.getPlayer looks up connected
				// players by name.
				Player prisoner = Bukkit.getPlayer(args[0]);
				if(prisoner == null ) {
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "There are no players online with that username.");
					return true;
				}
				
				
				int duration = 0;
				// A duration is read only when exactly two arguments are given; with three or
				// more, as in "/jail Steve 5 x", defaultDuration is used.
				if(args.length == 2) {
					try {
						// The value is taken as minutes, as the broadcast below reports, and any
						// text that is not an integer ends the command with the message below.
						duration = Integer.parseInt(args[1]);
					}
					catch(Exception e) {
						sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "The duration has to be an integer! Leave it out for default duration.");
						return true;
					}
				} else {
					duration = Main.config.getInt("defaultDuration");
				}
				// A duration of 0 means jailed forever
				if(duration == 0) {
					// Integer.MAX_VALUE also acts as the marker that makes the broadcast say
					// "eternity." instead of a number of minutes.
					duration = Integer.MAX_VALUE;
				}
				
				// A null record means no cell exists, so nothing is broadcast.
				InJail jailed = Service.getInstance().jailPlayer(prisoner, duration);
				Cell cell = jailed == null ? null : jailed.getCell();
				if(cell != null) {
					plugin.getServer().broadcastMessage(ChatColor.GOLD+"[CellJailer] "+ prisoner.getName()+" has been jailed for "+(duration != Integer.MAX_VALUE ? duration+" minute(s)" : "eternity."));
				}
				else {
					// This message is sent only to the sender, while a successful jailing is
					// broadcast to the whole server.
					sender.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Der er ingen celler ledige");
				}
				return true;
			}
		}
		// Reached only when the command name is not "jail", since every "jail" path returns above.
		return false;
	}

}
