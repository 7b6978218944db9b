// Stand-in for the Bukkit API's event priorities, written for CellJailer: lower ones are called first.
package org.bukkit.event;

public enum EventPriority {
	NORMAL, HIGH
}
