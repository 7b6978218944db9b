// Stand-in for the Bukkit API's chat colours, written for CellJailer.
package org.bukkit;

public enum ChatColor {
	GOLD('6');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
