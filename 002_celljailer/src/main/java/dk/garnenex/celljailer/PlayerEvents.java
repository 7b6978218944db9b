/*
 * Restricts players who have a jail record in Service by cancelling their block breaking, all
 * damage they take, and their commands unless they hold celljailer.jail or are operators. Each
 * handler finds the record by scanning the shared jail list and comparing names
 * case-insensitively. The handlers run at HIGH priority, after LOW and NORMAL listeners, so their
 * cancellation overrides what those listeners set.
 */
package dk.garnenex.celljailer;

import dk.garnenex.celljailer.model.InJail;
import dk.garnenex.celljailer.model.Service;

import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class PlayerEvents implements Listener 
{    
    private Main plugin;
    
    public PlayerEvents(Main pluginName) 
    {
    	plugin = pluginName;
    }
    
    @EventHandler(priority = EventPriority.HIGH)
    public void playerBreaksBlock(BlockBreakEvent event)
    {
    	Player p = event.getPlayer();
    	if(p != null)
    	{
	    	// The loop does not stop at the first match, but cancelling the event again changes
	    	// nothing.
	    	for(InJail ij : Service.getInstance().getInJails())
	    	{
	    		if(ij.getUsername().equalsIgnoreCase(p.getName()))
	    		{
	    			event.setCancelled(true);
	    		}
	    	}
    	}
    }
    
    @EventHandler(priority = EventPriority.HIGH)
    public void playerCommand(PlayerCommandPreprocessEvent event)
    {
    	Player p = event.getPlayer();
    	// Staff with jail permission and operators keep their commands even while jailed, so they
    	// can still release themselves.
    	if (Main.permission.has(p, "celljailer.jail") || (p.isOp()))
		{
			return;
		}
    	if(p != null)
    	{
	    	for(InJail ij : Service.getInstance().getInJails())
	    	{
	    		if(ij.getUsername().equalsIgnoreCase(p.getName()))
	    		{
	    			p.sendMessage(ChatColor.GOLD + "[CellJailer] " +
	    					"You are not allowed to do any commands while in jail!");
	    			event.setCancelled(true);
	    		}
	    	}
    	}
    }
    
    /**
     * Cancels all damage to a jailed player, not only damage that would kill them.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void playerDamage(EntityDamageEvent event)
    {
    	Entity e = event.getEntity();
    	// Only players are checked, so mobs and other entities take damage as usual.
    	if (e instanceof Player)
    	{
    		Player p = (Player)e;
    		if(p != null)
        	{
	        	for(InJail ij : Service.getInstance().getInJails())
	        	{
	        		if(ij.getUsername().equalsIgnoreCase(p.getName()))
	        		{
	        			p.sendMessage(ChatColor.GOLD + "[CellJailer] " +
        					"You can't die while in jail!");
	        			event.setCancelled(true);
	        		}
	        	}
        	}
    	}
    }
}
