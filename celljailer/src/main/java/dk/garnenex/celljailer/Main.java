/*
 * Starts and stops the plugin. On enable it publishes itself, the first loaded world, its YAML
 * config and the Vault permission provider in static fields that Commands reads. It then registers
 * the jail command and two event listeners, and starts a repeating task that releases prisoners
 * whose time is up. Service loads saved data at the start of enable and saves everything on
 * disable. Main.permission stays null when no Vault provider is registered.
 */
package dk.garnenex.celljailer;

import dk.garnenex.celljailer.model.InJail;
import dk.garnenex.celljailer.model.Service;

import java.util.Date;
import java.util.List;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class Main extends JavaPlugin {
	public static Permission permission = null;
	public static Main plugin;
	public static YamlConfiguration config;
	public static World defaultWorld;
	@Override
	public void onEnable() {
		plugin = this;
		// Index 0 is the first world in the server's loaded world list.
		defaultWorld = getServer().getWorlds().get(0);
		Service.getInstance().loadData();
		config = (YamlConfiguration) getConfig();
		config.addDefault("defaultDuration", 1);
		config.addDefault("chat",true);
		config.addDefault("illegalWordJailing", true);
		config.addDefault("illegalWordDuration", 2);
		config.addDefault("illegalWords", "fuck,gay,homo");
		// copyDefaults turns the defaults into real entries so saveConfig writes them, while keys
		// already in the file keep their values.
		config.options().copyDefaults(true);
		// Copy the defaults into config.yml
		saveConfig();
		//Setup Permissions
		setupPermissions();
		
		//Setup commands
		Commands commandHandler = new Commands(this);
		this.getCommand("jail").setExecutor(commandHandler);

		//Register events
		this.getServer().getPluginManager().registerEvents(new PlayerJoin(this), this);
		this.getServer().getPluginManager().registerEvents(new PlayerEvents(this), this);
		
		//Setup schedular to check if someone has served their time, and ready for release
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		// The check runs on the main server thread, starting after a 20-tick delay.
		scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
            	List<InJail> inJails = Service.getInstance().getInJails();
            	Date now = new Date();
            	for(InJail inJail : inJails) {
            		// A prisoner becomes due once the current time is past the stored release
            		// date.
            		if(now.after(inJail.getRelease())) {
            			Service.getInstance().releasePlayer(inJail);
            			//Only one player can be released on every tick.
            			break;
            		}
            	}
            	
            }
        }, 20L, 0L);
	}
	public void onDisable() {
		Service.getInstance().saveAll();
	    
	}
	/**
	 * Looks up the registered Vault Permission service and stores its provider in the static
	 * field; it returns true only when a provider was found.
	 */
	private boolean setupPermissions()
    {
        RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(Permission.class);
        if (permissionProvider != null) {
            permission = permissionProvider.getProvider();
        }
        return (permission != null);
    }
}
