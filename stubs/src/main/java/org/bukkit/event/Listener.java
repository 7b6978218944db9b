// Stand-in for the Bukkit API's listener, written for CellJailer.
package org.bukkit.event;

public interface Listener {
}
