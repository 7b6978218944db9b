// Stand-in for the Bukkit API's services manager, written for CellJailer.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
	private final Map<Class<?>, RegisteredServiceProvider<?>> registrations = new HashMap<>();

	/** Host side: a plug-in such as Vault offers a service. */
	public <T> void register(Class<T> service, T provider) {
		// A second registration replaces the first here; Bukkit keeps both, ranked by priority.
		registrations.put(service, new RegisteredServiceProvider<>(provider));
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) registrations.get(service);
	}
}
