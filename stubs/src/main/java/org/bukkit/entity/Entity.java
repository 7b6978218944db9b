// Stand-in for the Bukkit API's entity, written for CellJailer.
package org.bukkit.entity;

public class Entity {
}
