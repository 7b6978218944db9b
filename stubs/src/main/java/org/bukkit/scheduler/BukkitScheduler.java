// Stand-in for the Bukkit API's scheduler, written for CellJailer: the server calls tick() once a
// tick, and a repeating task first runs after its delay, then every period (0 meaning every tick);
// a delayed task runs once, at the next tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private static class Task {
		final Runnable runnable;
		final long period;
		long nextTick;

		Task(Runnable runnable, long nextTick, long period) {
			this.runnable = runnable;
			this.nextTick = nextTick;
			this.period = period;
		}
	}

	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(task, currentTick + delay, Math.max(period, 1)));
		// Ids can repeat once delayed tasks finish; Bukkit's task ids are unique.
		return tasks.size();
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task) {
		tasks.add(new Task(task, currentTick + 1, 0));
		return tasks.size();
	}

	/** Host side: one tick passes. */
	public void tick() {
		currentTick++;
		for (Task task : new ArrayList<>(tasks)) {
			if (task.nextTick <= currentTick) {
				task.nextTick = currentTick + task.period;
				if (task.period == 0) {
					tasks.remove(task);
				}
				task.runnable.run();
			}
		}
	}
}
