/*
 * On join, replays a teleport queued while the player was offline. It takes the first pending
 * request whose name matches exactly, case included, and passes it to Service.ownTeleport, which
 * drops the request and moves the now-online player.
 */
package dk.garnenex.celljailer;

import dk.garnenex.celljailer.model.Service;
import dk.garnenex.celljailer.model.TpRequest;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoin implements Listener{
	private Main plugin;
	public PlayerJoin(Main instance) {
		plugin = instance;
	}

	@EventHandler( priority = EventPriority.HIGH )
	public void playerJoin( PlayerJoinEvent event ) {
		Player p = event.getPlayer();
		TpRequest tpr = null;
		for (TpRequest tp : Service.getInstance().getTpRequests()) {
			if (tp.getUsername().equals(p.getName())) {
				tpr = tp;
				break;
			}
		}

		if(tpr != null)
			Service.getInstance().ownTeleport(tpr.getUsername(), tpr.getLocation());
	}
}
