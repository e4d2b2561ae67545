/*
 * Guards the arena's blocks once the phase is above zero. Placement is refused when only air lies
 * below the block, and building or breaking near a nexus is refused without the bypass permission.
 * Outside nexus areas, bookshelves and enchanting tables are kept from being placed or broken.
 * Breaking a team's nexus block is always cancelled and turned into health damage instead. That
 * damage updates the scoreboard line kept in the plugin's shared line maps, fires NexusDamageEvent
 * and plays sounds. At zero health it also marks the team destroyed, fires NexusDestroyEvent,
 * checks for a winner, records losses, launches fireworks and clears beacons above the nexus.
 */
package me.Solnonor.arena;

import java.util.ArrayList;
import java.util.Random;

import me.Solnonor.GameUtils;
import me.Solnonor.MiniAnni;
import me.Solnonor.events.NexusDamageEvent;
import me.Solnonor.events.NexusDestroyEvent;
import me.Solnonor.game.PlayerData;
import me.Solnonor.game.Team;
import me.Solnonor.stats.StatType;
import me.Solnonor.tasks.SoundEffect2;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Nexus Break Listener.
 */
public final class NexusBlockListener implements Listener {

	private MiniAnni plugin;

	/**
	 * Main Constructor
	 * @param plugin Main Plugin
	 */
	public NexusBlockListener(final MiniAnni plugin) {
		this.plugin = plugin;
	}

	/**
	 * Prevents placing blocks outside of the map or near a nexus
	 * @param e Block Place Event
	 */
	@EventHandler
	private void onNexusPlace(final BlockPlaceEvent e) {
		// Prevents players from doing stuff outside of the map
		if (this.plugin.getPhase() > 0) {
			// Scans the column under the placed block at the same x and z, from y 0 up to one
			// below it. A block placed at y 5 checks y 0 to 4.
			final Block block = e.getBlockPlaced();
			final Location loc = block.getLocation();

			final ArrayList<Material> mats = new ArrayList<>();
			final int bx = loc.getBlockX();
			final int by = loc.getBlockY();
			final int bz = loc.getBlockZ();

			// Collect every block below the placed one
			for (int y = 0; y < by; y++) {
				if (y != by) {
					final Location blockLoc = new Location(loc.getWorld(), bx, y, bz);
					final Block b = blockLoc.getBlock();
					mats.add(b.getType());
				}
			}

			// If every scanned block is AIR the placement counts as outside the map. A block
			// placed at y 0 gives an empty list, which also counts as outside.
			if (isSurroundedByAir(mats)) {
				e.getPlayer().sendMessage(this.plugin.getMessages().getMessage("PLAYER_PLACE_OUT_MAP"));
				e.setCancelled(true);
				return;
			}

			
			
			
			// For this event getBlock() is the placed block. The message key is the same one used
			// when breaking near a nexus.
			if (GameUtils.isNearNexus(e.getBlock().getLocation(), this.plugin)) {
				if (!e.getPlayer().hasPermission("minianni.buildbypass")) {
					e.getPlayer().sendMessage(this.plugin.getMessages().getMessage("PLAYER_BREAK_LOC_NEXUS"));
					e.setCancelled(true);
				}
			}
		}
	}

	/**
	 * Restrict Block Place
	 * @param e Block Place Event
	 */
	@EventHandler
	private void onRestrictedBlockPlace(final BlockPlaceEvent e) {
		// Restrict Placing of Bookshelf, Enchanting Table
		if (e.getPlayer().getWorld().getName().equals("lobby")) {
			return;
		}
		
		// Applies in every non-lobby world at any phase, unlike onNexusPlace. pickByVersion
		// chooses between the two enchanting table names, and Material.valueOf throws if the
		// chosen name is not in the running server's Material enum.
		if (!GameUtils.isNearNexus(e.getBlock().getLocation(), this.plugin)) {
			if (!e.getPlayer().hasPermission("minianni.buildbypass")) {
				if (e.getBlock().getType() == Material.BOOKSHELF || 
						e.getBlock().getType() == Material.valueOf(GameUtils.pickByVersion("ENCHANTMENT_TABLE", "ENCHANTING_TABLE"))) {
					e.getPlayer().sendMessage(this.plugin.getMessages().getMessage("NOPERM"));
					e.setCancelled(true);
				}
			}
		}
	}

	/**
	 * Handles Nexus Break
	 * @param e Block Break 
	 */
	@EventHandler(ignoreCancelled = true)
	private void onNexusBreak(final BlockBreakEvent e) {
		// With ignoreCancelled set, this runs only for breaks no earlier handler has cancelled.
		if (this.plugin.getPhase() > 0) {
			final Team[] teams = Team.getTeams();
			// Only the first four teams from Team.getTeams() are compared, so that array must hold
			// at least four entries.
			for (int i = 0; i < 4; i++) {
				final Team t = teams[i];
				if (t.getNexus().getLocation().equals(e.getBlock().getLocation())) {
					// The nexus block itself is never broken. Damage is tracked as health only.
					e.setCancelled(true);
					// A dead nexus just stays unbreakable, with no message.
					if (!t.getNexus().isAlive()) {
						return;
					}
					// Damage
					final Player breaker = e.getPlayer();

					final Team victim = t;
					final Team attacker = PlayerData.forPlayer(breaker).getTeam();

					if (victim == attacker) {
						breaker.sendMessage(this.plugin.getMessages().getMessage("PLAYER_BREAK_OWN_NEXUS"));
						return;
					}
					// Phase 1 protects every nexus. From phase 2 on, damage applies.
					if (this.plugin.getPhase() == 1) {
						breaker.sendMessage(this.plugin.getMessages().getMessage("PLAYER_BREAK_PHASE_NEXUS"));
						return;
					}

					// Phase 5 deals 2 per break, every other phase deals 1, and the stat adds the
					// same amount. A nexus at 10 health in phase 5 drops to 8.
					victim.getNexus().damage(this.plugin.getPhase() == 5 ? 2 : 1);

					// Increment nexus damage stat
					this.plugin.getStatsManager().addStat(StatType.NEXUS_DAMAGE, breaker, (this.plugin.getPhase() == 5 ? 2 : 1));

					// Only the attacking team gets the damage message.
					for (final Player p : attacker.getPlayers()) {
						p.sendMessage(this.plugin.getGameMessages().getNexusDamageMessage(breaker, attacker, victim));
					}

					// If Nexus not broken, update health
					if (victim.getNexus().getHealth() > 0) {
						// The team's scoreboard slot comes from getTeamLines. The old text is
						// removed by the string stored under "line" plus that slot, then the new
						// text is written and stored. The stored copy must match what was shown,
						// trailing spaces included, or the next removal will miss it.
						final int line = this.plugin.getTeamLines().get(victim.name());
						for (final Player pl : Bukkit.getOnlinePlayers()) {
							this.plugin.getVersionHandler().removeScore(pl, this.plugin.getScoreboardLines().get("line" + line), "SC", line);
							this.plugin.getVersionHandler().updateScore(pl, (victim.getColoredName() + " Nexus: " + victim.getNexus().getHealth() + "     "), "SC", line);
						}
						this.plugin.getScoreboardLines().put("line" + line, (victim.getColoredName() + " Nexus: " + victim.getNexus().getHealth()) + "     ");
					}

					// Call Event: NexusDamageEvent
					Bukkit.getServer().getPluginManager().callEvent(new NexusDamageEvent(breaker, victim, victim.getNexus().getHealth()));

					// The pitch is random between 0.5 and 1.0.
					this.plugin.getVersionHandler().playSound(breaker, SoundEffect2.ANVIL_LAND, breaker.getLocation().getX(), breaker.getLocation().getY(), breaker.getLocation().getZ(), 1.0F,
							0.5F + new Random().nextFloat() * 0.5F);

					for (final Player p : victim.getPlayers()) {
						this.plugin.getVersionHandler().playSound(p, SoundEffect2.NOTE_PLING, p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ(), 1.0F, 1.0F);
					}

					if (this.plugin.getConfig().getBoolean("consoleLog")) {
						System.out.println(breaker.getName() + " damage nexus " + victim.name() + " health: " + victim.getNexus().getHealth());
					}

					// Only an exact zero starts the destruction steps.
					if (victim.getNexus().getHealth() == 0) {
						final int line = this.plugin.getTeamLines().get(victim.name());
						for (final Player pl : Bukkit.getOnlinePlayers()) {
							this.plugin.getVersionHandler().removeScore(pl, this.plugin.getScoreboardLines().get("line" + line), "SC", line);
							// The destroyed line ends with the formatting reset code plus spaces,
							// and the same string is stored so it can be removed later.
							this.plugin.getVersionHandler().updateScore(pl, (Team.getDestroyedLine(victim) + "\u00a7r") + "     ", "SC", line);
						}
						this.plugin.getScoreboardLines().put("line" + line, (Team.getDestroyedLine(victim) + "\u00a7r") + "     ");

						// Call Event: NexusDestroyEvent
						Bukkit.getServer().getPluginManager().callEvent(new NexusDestroyEvent(breaker, victim));

						// Broadcast
						this.plugin.getGameMessages().broadcastNexusDestroy(attacker, victim, breaker);

						// Runs after the destroy event and broadcast, so those see the game before
						// any win is settled.
						this.plugin.checkWinner();

						for (final Player dead : victim.getPlayers()) {
							this.plugin.getStatsManager().addStat(StatType.LOSSES, dead, 1);
						}

						for (final Player p : Bukkit.getOnlinePlayers()) {
							this.plugin.getVersionHandler().playSound(p, SoundEffect2.EXPLODE, p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ(), 1.0F, 1.25F);
						}

						// Firework shows
						for (final Location spawn : victim.getSpawns()) {
							// Each victim spawn gets one firework in the attacker's color, delayed
							// by 0 to 19 ticks.
							Bukkit.getScheduler().runTaskLater(this.plugin, new Runnable() {
								@Override
								public void run() {
									GameUtils.spawnFirework(spawn, Team.getColor(attacker), Team.getColor(attacker));
								}
							}, new Random().nextInt(20));
						}

						// Runs on the next tick. The clone is needed because Location.add changes
						// the location in place, which would otherwise shift the team's stored
						// nexus location.
						Bukkit.getScheduler().runTask(this.plugin, new Runnable() {
							@Override
							public void run() {
								final Location nexusLoc = victim.getNexus().getLocation().clone();
								boolean found = false;
								int relY = 0;

								// relY counts 1 to 31, so blocks from 1 to 31 above the nexus are
								// checked. Any beacon among them becomes AIR.
								while (!found) {
									relY++;
									final Block b = nexusLoc.add(0, 1, 0).getBlock();
									if (b != null) {
										if (b.getType() == Material.BEACON) {
											b.setType(Material.AIR);
										}
									}

									if (relY > 30) {
										found = true;
									}
								}
							}
						});
					}
					// Returning skips the base-area check below for a nexus block.
					return;
				}
			}
			// Check if player is trying to break inside the base
			if (GameUtils.isNearNexus(e.getBlock().getLocation(), this.plugin)) {
				if (!e.getPlayer().hasPermission("minianni.buildbypass")) {
					if (e.getBlock().getType() != Material.COAL_BLOCK) {
						e.getPlayer().sendMessage(this.plugin.getMessages().getMessage("PLAYER_BREAK_LOC_NEXUS"));
						e.setCancelled(true);
					}
				}
			}
		}
	}

	/**
	 * Restrict Block Break
	 * @param e Block Break Event
	 */
	@EventHandler
	private void onRestrictedBlockBreak(final BlockBreakEvent e) {
		// Restrict Breaking of Bookshelf, Enchanting Table
		if (e.getPlayer().getWorld().getName().equals("lobby")) {
			return;
		}
		
		// The same bookshelf and enchanting table rule as onRestrictedBlockPlace, applied to
		// breaking.
		if (!GameUtils.isNearNexus(e.getBlock().getLocation(), this.plugin)) {
			if (!e.getPlayer().hasPermission("minianni.buildbypass")) {
				if (e.getBlock().getType() == Material.BOOKSHELF || 
						e.getBlock().getType() == Material.valueOf(GameUtils.pickByVersion("ENCHANTMENT_TABLE", "ENCHANTING_TABLE"))) {
					e.getPlayer().sendMessage(this.plugin.getMessages().getMessage("NOPERM"));
					e.setCancelled(true);
				}
			}
		}
	}

	/**
	 * Checks if all blocks below the just placed block are air (outside of map)
	 * @param materials Materials
	 * @return true if every material is air
	 */
	private static boolean isSurroundedByAir(final ArrayList<Material> materials) {
		// Any non-air material ends the check early. An empty list returns true.
		for (final Material material : materials) {
			if (material != Material.AIR) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Damages victim team's nexus
	 * @param victim Team victim
	 * @param breaker Breaker player
	 */
	@SuppressWarnings("unused")
	private void damageNexus(final Team victim, final Player breaker) {
		// Runs the same damage and destruction steps as the nexus branch of onNexusBreak, for a
		// given victim and breaker. It skips that branch's location match and dead-nexus check,
		// and it does not cancel any event.
		final Team attacker = PlayerData.forPlayer(breaker).getTeam();

		if (victim == attacker) {
			breaker.sendMessage(this.plugin.getMessages().getMessage("PLAYER_BREAK_OWN_NEXUS"));
			return;
		}
		if (this.plugin.getPhase() == 1) {
			breaker.sendMessage(this.plugin.getMessages().getMessage("PLAYER_BREAK_PHASE_NEXUS"));
			return;
		}

		victim.getNexus().damage(this.plugin.getPhase() == 5 ? 2 : 1);

		// Increment nexus damage stat
		this.plugin.getStatsManager().addStat(StatType.NEXUS_DAMAGE, breaker, (this.plugin.getPhase() == 5 ? 2 : 1));

		for (final Player p : attacker.getPlayers()) {
			p.sendMessage(this.plugin.getGameMessages().getNexusDamageMessage(breaker, attacker, victim));
		}

		// If Nexus not broken, update health
		if (victim.getNexus().getHealth() > 0) {
			final int line = this.plugin.getTeamLines().get(victim.name());
			for (final Player pl : Bukkit.getOnlinePlayers()) {
				this.plugin.getVersionHandler().removeScore(pl, this.plugin.getScoreboardLines().get("line" + line), "SC", line);
				this.plugin.getVersionHandler().updateScore(pl, (victim.getColoredName() + " Nexus: " + victim.getNexus().getHealth() + "     "), "SC", line);
			}
			this.plugin.getScoreboardLines().put("line" + line, (victim.getColoredName() + " Nexus: " + victim.getNexus().getHealth()) + "     ");
		}

		// Call Event: NexusDamageEvent
		Bukkit.getServer().getPluginManager().callEvent(new NexusDamageEvent(breaker, victim, victim.getNexus().getHealth()));

		this.plugin.getVersionHandler().playSound(breaker, SoundEffect2.ANVIL_LAND, breaker.getLocation().getX(), breaker.getLocation().getY(), breaker.getLocation().getZ(), 1.0F,
				0.5F + new Random().nextFloat() * 0.5F);

		for (final Player p : victim.getPlayers()) {
			this.plugin.getVersionHandler().playSound(p, SoundEffect2.NOTE_PLING, p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ(), 1.0F, 1.0F);
		}

		if (this.plugin.getConfig().getBoolean("consoleLog")) {
			System.out.println(breaker.getName() + " damage nexus " + victim.name() + " health: " + victim.getNexus().getHealth());
		}

		if (victim.getNexus().getHealth() == 0) {
			final int line = this.plugin.getTeamLines().get(victim.name());
			for (final Player pl : Bukkit.getOnlinePlayers()) {
				this.plugin.getVersionHandler().removeScore(pl, this.plugin.getScoreboardLines().get("line" + line), "SC", line);
				this.plugin.getVersionHandler().updateScore(pl, (Team.getDestroyedLine(victim) + "\u00a7r") + "     ", "SC", line);
			}
			this.plugin.getScoreboardLines().put("line" + line, (Team.getDestroyedLine(victim) + "\u00a7r") + "     ");

			// Call Event: NexusDestroyEvent
			Bukkit.getServer().getPluginManager().callEvent(new NexusDestroyEvent(breaker, victim));

			// Broadcast
			this.plugin.getGameMessages().broadcastNexusDestroy(attacker, victim, breaker);

			this.plugin.checkWinner();

			for (final Player dead : victim.getPlayers()) {
				this.plugin.getStatsManager().addStat(StatType.LOSSES, dead, 1);
			}

			for (final Player p : Bukkit.getOnlinePlayers()) {
				this.plugin.getVersionHandler().playSound(p, SoundEffect2.EXPLODE, p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ(), 1.0F, 1.25F);
			}

			// Firework shows
			for (final Location spawn : victim.getSpawns()) {
				Bukkit.getScheduler().runTaskLater(this.plugin, new Runnable() {
					@Override
					public void run() {
						GameUtils.spawnFirework(spawn, Team.getColor(attacker), Team.getColor(attacker));
					}
				}, new Random().nextInt(20));
			}

			Bukkit.getScheduler().runTask(this.plugin, new Runnable() {
				@Override
				public void run() {
					final Location nexusLoc = victim.getNexus().getLocation().clone();
					boolean found = false;
					int relY = 0;

					while (!found) {
						relY++;
						final Block b = nexusLoc.add(0, 1, 0).getBlock();
						if (b != null) {
							if (b.getType() == Material.BEACON) {
								b.setType(Material.AIR);
							}
						}

						if (relY > 30) {
							found = true;
						}
					}
				}
			});
		}
	}
}
