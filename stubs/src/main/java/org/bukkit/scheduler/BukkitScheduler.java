// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitScheduler), playing the part of the server's scheduler: tasks run on the
// server thread as ticks pass; a delay of 0 means the next tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {
	private final List<BukkitTask> tasks = new ArrayList<>();
	private long currentTick;
	private int nextId = 1;

	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		BukkitTask t = new BukkitTask(nextId++, task, currentTick + Math.max(1, delay), period);
		tasks.add(t);
		return t;
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return runTaskTimer(plugin, task, delay, -1); }
	public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskLater(plugin, task, 0); }
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return runTaskLater(plugin, task, delay).id; }
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) { return runTaskTimer(plugin, task, delay, period).id; }

	public void cancelTask(int id) { tasks.removeIf(t -> t.id == id); }

	public long getCurrentTick() { return currentTick; }

	/** Lets one tick pass: every task due runs, in the order it was scheduled. */
	public void tick() {
		currentTick++;
		for (BukkitTask t : new ArrayList<>(tasks)) {
			if (t.nextRun > currentTick || !tasks.contains(t)) continue;
			if (t.period > 0) t.nextRun = currentTick + t.period;
			else tasks.remove(t);
			try {
				t.task.run();
			} catch (RuntimeException e) {
				System.err.println("Task #" + t.id + " threw an exception");
				e.printStackTrace();
			}
		}
	}
}
