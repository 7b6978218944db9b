/*
 * Handles the /jail command for player senders, treating the first argument either as a subcommand
 * (release, list cells, add a cell, remove a cell) or as the name of an online player to jail.
 * Each branch first checks a permission through Main.permission, and operators always pass:
 * celljailer.jail for jailing and releasing, celljailer.admin for managing cells. All jail and
 * cell state is read and changed through the Service singleton, which also persists each change.
 * Returning false makes Bukkit show the command's usage text, while true means the message sent
 * here is the whole reply.
 */
package dk.garnenex.celljailer;

import dk.garnenex.celljailer.model.Cell;
import dk.garnenex.celljailer.model.InJail;
import dk.garnenex.celljailer.model.Service;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor 
{
	private Main plugin;
	
	public Commands(Main plugin)
	{
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{
		// Console senders are turned away because every branch needs a Player for permission
		// checks, and adding a cell needs the sender's location.
		if (!(sender instanceof Player))
		{
			sender.sendMessage(ChatColor.GOLD + "[CellJailer] Only players can use this command!.");
			return true;
		}
		Player p = (Player)sender;
		switch (cmd.getName().toLowerCase())
		{
			case "jail":
				// Subcommand words are matched before player names, so a player named "add",
				// "remove", "cells", "r" or "release" cannot be jailed through this command.
				// A bare "/jail" returns false, so Bukkit shows the usage text.
				if (args.length == 0)
				{
					return false;
				}
				switch(args[0])
				{
					case "r":
					case "release":
						if (!Main.permission.has(p, "celljailer.jail") && (!p.isOp()))
						{
							p.sendMessage(ChatColor.GOLD + "[CellJailer] " +
									"You do not have the permission to do this.");
							return true;
						}
						if (args.length < 2)
						{
							p.sendMessage(ChatColor.GOLD + "[CellJailer] " +
									"Invalid number of arguments");
							return false;
						}

						String username = args[1];

						// The loop has no break, so if several records match case-insensitively
						// the last one is released; an unknown name releases nobody and sends no
						// reply.
						InJail toRelease = null;
						for (InJail ij : Service.getInstance().getInJails())
						{
							if (ij.getUsername().equalsIgnoreCase(username))
							{
								toRelease = ij;
							}
						}

						if (toRelease != null)
						{
							Service.getInstance().releasePlayer(toRelease);
						}

						return true;
					case "cells":
						if (!Main.permission.has(p, "celljailer.admin") && (!p.isOp()))
						{
							p.sendMessage(ChatColor.GOLD + "[CellJailer] " +
								"You do not have the permission to do this.");
							return true;
						}
						// Any argument after "cells" counts as a usage error.
						if (args.length == 1)
						{
							p.sendMessage(ChatColor.GOLD + "[CellJailer] List of cells:");
							for (Cell cell : Service.getInstance().getCells())
							{
								p.sendMessage(ChatColor.GOLD + "- " + cell.getName());
							}
						}
						else
						{
							p.sendMessage(ChatColor.GOLD + "[CellJailer] " +
									"Invalid number of arguments");
							return false;
						}
						return true;
					case "add":
						if (!Main.permission.has(p, "celljailer.admin") && (!p.isOp()))
						{
							p.sendMessage(ChatColor.GOLD + "[CellJailer] " +
								"You do not have the permission to do this.");
							return true;
						}
						if (args.length == 2)
						{
							// The cell is placed at the sender's current position, so an admin
							// stands where prisoners should appear before running "/jail add
							// <name>".
							Location l = p.getLocation();
							String name = args[1];
							
							// saveCell returns false when any existing cell already has this name,
							// compared case-insensitively.
							if (!Service.getInstance().saveCell(name, l))
							{
								p.sendMessage(ChatColor.GOLD + "[CellJailer] " +
									"Something went wrong. Make sure you have chosen a unique name.");
							}
							else
							{
								p.sendMessage(ChatColor.GOLD + "[CellJailer] " +
									"You have created a cell successfully!");
							}
						}
						else
						{
							p.sendMessage(ChatColor.GOLD + "[CellJailer] " +
									"Invalid number of arguments");
							return false;
						}
						return true;
					case "remove":
						if (!Main.permission.has(p, "celljailer.admin") && (!p.isOp()))
						{
							p.sendMessage(ChatColor.GOLD + "[CellJailer] " +
								"You do not have the permission to do this.");
							return true;
						}
						if (args.length == 2)
						{
							String name = args[1];
							
							if (!Service.getInstance().removeCell(name))
							{
								p.sendMessage(ChatColor.GOLD + "[CellJailer] " +
									"You do not have to remove a cell that doesn't exists yet.");
							}
							else
							{
								p.sendMessage(ChatColor.GOLD + "[CellJailer] " +
									"You have removed a cell successfully!");
							}
						}
						else
						{
							p.sendMessage(ChatColor.GOLD + "[CellJailer] " +
									"Invalid number of arguments");
							return false;
						}
						return true;
					default:
						if (!Main.permission.has(p, "celljailer.jail") && (!p.isOp()))
						{
							p.sendMessage(ChatColor.GOLD + "[CellJailer] " +
								"You do not have the permission to do this.");
							return true;
						}
						// Bukkit.getPlayer finds only online players, so an offline player cannot
						// be jailed here.
						Player prisoner = Bukkit.getPlayer(args[0]);
						if(prisoner == null)
						{
							p.sendMessage(ChatColor.GOLD + "[CellJailer] " +
								"There are no players online with that username.");
							return true;
						}
						
						int duration = 0;
						// Only exactly two arguments read a duration in minutes, so "/jail Steve
						// 5" gives 5; with three or more arguments the extra ones are ignored and
						// the configured default is used.
						if(args.length == 2)
						{
							try
							{
								duration = Integer.parseInt(args[1]);
							}
							catch (Exception e)
							{
								p.sendMessage(ChatColor.GOLD + "[CellJailer] " + 
									"The duration has to be an integer! Leave it out for default duration.");
								return true;
							}
						}
						else
						{
							duration = Main.config.getInt("defaultDuration");
						}
						
						// A duration of zero means the player stays jailed indefinitely
						if(duration == 0)
						{
							duration = Integer.MAX_VALUE;
						}
						
						// For a player who is already jailed, this call only resets the release
						// time.
						InJail inJail = Service.getInstance().jailPlayer(prisoner, duration);
						
						Cell cell = inJail.getCell();
						
						// A null cell means no cell exists, so nothing is broadcast and only the
						// sender gets a reply.
						if (cell != null)
						{
							// With defaultDuration 0, "/jail Steve" stores Integer.MAX_VALUE and
							// the broadcast ends with "jailed for eternity."; "/jail Steve 5" ends
							// with "jailed for 5 minute(s)".
							plugin.getServer().broadcastMessage(ChatColor.GOLD + "[CellJailer] " + 
									prisoner.getName() + " has been jailed for " +
									(duration == Integer.MAX_VALUE ? "eternity." : duration + " minute(s)"));
						}
						else
						{
							p.sendMessage(ChatColor.GOLD + "[CellJailer] " +
									"Der er ingen celler ledige");
						}

						return true;
				}
			default:
				break;
		}
		return false;
	}
}
