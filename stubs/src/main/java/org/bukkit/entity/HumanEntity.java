// Stand-in for the Bukkit API's human entity, written for CellJailer.
package org.bukkit.entity;

public class HumanEntity extends Entity {
}
