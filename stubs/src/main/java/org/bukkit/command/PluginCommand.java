// Stand-in for the Bukkit API (org.bukkit.command.PluginCommand): a plug-in's command and the executor it set.
package org.bukkit.command;

public final class PluginCommand extends Command {
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) { super(name, usage); }

	public void setExecutor(CommandExecutor executor) { this.executor = executor; }

	/** Runs the executor; when it answers false the sender gets the usage from plugin.yml. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (executor == null) return false;
		boolean done = executor.onCommand(sender, this, label, args);
		if (!done && getUsage() != null) sender.sendMessage(getUsage().replace("<command>", label));
		return done;
	}
}
