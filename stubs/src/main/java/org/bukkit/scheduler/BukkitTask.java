// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitTask): a scheduled task.
package org.bukkit.scheduler;

public final class BukkitTask {
	final int id;
	final Runnable task;
	final long period;
	long nextRun;

	BukkitTask(int id, Runnable task, long nextRun, long period) {
		this.id = id;
		this.task = task;
		this.nextRun = nextRun;
		this.period = period;
	}

	public int getTaskId() { return id; }
}
