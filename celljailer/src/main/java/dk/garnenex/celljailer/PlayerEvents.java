/*
 * Bukkit listener that restricts jailed players. It cancels block breaking, commands, damage,
 * hunger change and chat for any player whose name matches an InJail record in the Service
 * singleton, ignoring case. Each handler scans the whole jailed list, so a player counts as jailed
 * exactly while such a record exists. The chat handler also jails non-admin players for configured
 * words, handing the jailing to the server thread through the scheduler.
 */
package dk.garnenex.celljailer;

import dk.garnenex.celljailer.model.InJail;
import dk.garnenex.celljailer.model.Service;

import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Keeps the plugin instance only for config reads, scheduling and server access; jail state always
 * comes from the shared Service list.
 */
public class PlayerEvents implements Listener{
	private Main plugin;
	public PlayerEvents(Main instance) {
		plugin = instance;
	}

	@EventHandler( priority = EventPriority.HIGH )
	public void playerBreaksBlock( BlockBreakEvent event ) {
		Player p = event.getPlayer();
		if ( p != null) {
			for (InJail ij : Service.getInstance().getInJails()) {
				if (ij.getUsername().equalsIgnoreCase(p.getName())) {
					event.setCancelled(true);
				}
			}
		}
	}

	@EventHandler( priority = EventPriority.HIGH )
	public void playerCommand( PlayerCommandPreprocessEvent event ) {
		Player p = event.getPlayer();
		// Jailers and ops return before the jail check, so a jailed op can still run commands.
		if ( Main.permission.has( p, "celljailer.jail" ) || p.isOp() ) {
			// They can, lets not stop it
			return;
		} else if ( p != null) {
			for (InJail ij : Service.getInstance().getInJails()) {
				if (ij.getUsername().equalsIgnoreCase(p.getName())) {
					p.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "You are not allowed to do any commands while in jail!");
					event.setCancelled(true);
				}
			}
		}

	}

	/**
	 * Cancels every kind of damage to a jailed player, not only fatal damage.
	 */
	@EventHandler( priority = EventPriority.HIGH )
	public void playerDamage( EntityDamageEvent event ) {
		// The message is sent on every cancelled damage event, so repeated hits send one line
		// each.
		Entity e = event.getEntity();
		if ( e instanceof Player ) {
			Player p = ( Player )e;
			if ( p != null) {
				for (InJail ij : Service.getInstance().getInJails()) {
					if (ij.getUsername().equalsIgnoreCase(p.getName())) {
						p.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "You can't die while in jail!");
						event.setCancelled(true);
					}
				}
			}
		}
	}
	/**
	 * Freezes the food level of jailed players so hunger neither drops nor rises while they wait.
	 */
	@EventHandler( priority = EventPriority.NORMAL )
	public void onFoodLevelChangeEvent(FoodLevelChangeEvent event) {
		HumanEntity entity = event.getEntity();
		if ( entity instanceof Player ) {
			Player p = ( Player )entity;
			if ( p != null) {
				for (InJail ij : Service.getInstance().getInJails()) {
					if (ij.getUsername().equalsIgnoreCase(p.getName())) {
						event.setCancelled(true);
					}
				}
			}
		}
	}
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerChatEvent(AsyncPlayerChatEvent event) {
		Player p = event.getPlayer();
		for (InJail ij : Service.getInstance().getInJails()) {
			// Chat is blocked when the player is jailed and either the global chat switch is off
			// or their own record is muted; with chat on and the record chatable, a prisoner may
			// talk.
			if (ij.getUsername().equalsIgnoreCase(p.getName()) && (!plugin.getConfig().getBoolean("chat") || !ij.isChatable())) {
				p.sendMessage(ChatColor.GOLD+"[CellJailer] "+ "Your chat has been disabled!");
				event.setCancelled(true);
			}
		}
		
		// Runs only for messages still allowed, so a muted prisoner is not jailed again for words
		// nobody saw; ops and admins are exempt.
		if( !event.isCancelled() && Main.config.getBoolean( "illegalWordJailing" ) && !p.isOp() && !p.hasPermission( "celljailer.admin" ) ) {
			String message = event.getMessage().toLowerCase();
			// Both sides are lowercased, so with illegalWords "Foo,bar" the message "FOOTBALL"
			// becomes "football", contains "foo" and is caught; matching is by substring, not
			// whole word.
			String[] badWords = plugin.getConfig().getString("illegalWords").toLowerCase().split(",");

			for( String word : badWords ) {
				if(message.contains( word ) ) {
					// You're guilty!
					int duration = Main.config.getInt( "illegalWordDuration" );
					// Chat arrives on its own thread, so the jailing runs on the server thread at the
					// next tick; the message is cancelled right away below.
					plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
						@Override
						public void run() {
							// A null result means no cells exist; the message is cancelled either way.
							InJail inJail = Service.getInstance().jailPlayer( p, duration );
							if( inJail != null ) {
								inJail.setChatable(false);
								plugin.getServer().broadcastMessage( ChatColor.GOLD + "[CellJailer] " + p.getName() + " has been jailed for " + (duration != 0?duration + " minute(s)":"eternity.") + " for swearing" );
								// Admins see the offending text, which the cancel hides from
								// everyone else.
								for (Player player : plugin.getServer().getOnlinePlayers()) {
									if (player.isOp() || player.hasPermission("celljailer.admin")) {
										player.sendMessage( ChatColor.GOLD + "[CellJailer] " + p.getName() + " wrote: " + message );
									}
								}
							} else {
								p.sendMessage( ChatColor.GOLD + "[CellJailer] Damn you are lucky! No cells has been created! Don't swear!!" );
							}
						}
					});
					event.setCancelled( true );
					// Stopping at the first match means one message schedules only one jailing.
					break;
				}
			}
		}
	}
}
