/*
 * Gives name-based access to team data and effects for a game. Limits, spawns and cores come from
 * the static AnniGame.getTeam lookup, while generator, shop and base locations and all effects go
 * through the game held by this instance. Team helpers take one of the four fixed names or the
 * name read from a player's data.
 */
package me.Solnonor;

import me.Solnonor.effects.ParticleManager;
import me.Solnonor.effects.SoundManager;
import me.Solnonor.data.PlayerData;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class AnniAPI {
	/**
	 * Read by the generator, shop, base and effect helpers; only the one-argument constructor sets
	 * it.
	 */
	private AnniGame game;
	
	public AnniAPI(AnniGame game) {
		this.game = game;
	}
	/**
	 * Leaves game unset, so the helpers that read it need the other constructor.
	 */
	public AnniAPI() {
		
	}
	private static String redTeamName() {
		return "RED";
	}
	private static String blueTeamName() {
		return "BLUE";
	}
	private static String greenTeamName() {
		return "GREEN";
	}
	private static String yellowTeamName() {
		return "YELLOW";
	}
	/**
	 * Returns name() of the player's team, so the result can be passed back into the name-based
	 * helpers below.
	 */
	private static String getPlayerTeamName(Player p) {
		return PlayerData.get(p).getTeam().name();
	}
	private int getTeamPlayerLimit(String teamName) {
		return AnniGame.getTeam(teamName).getSettings().getPlayerLimit();
	}
	private Location getTeamSpawnLocation(String teamName) {
		return AnniGame.getTeam(teamName).getSettings().getSpawnLocation();
	}
	private Location getTeamCoreLocation(String teamName) { return AnniGame.getTeam(teamName).getCoreLocation(); }
	private Location getTeamGeneratorLocation(String teamName) { return  game.getGeneratorManager().getLocation(AnniGame.getTeam(teamName)); }
	private Location getTeamShopLocation(String teamName) {
		return  game.getShopManager().getLocation(AnniGame.getTeam(teamName));
	}
	private Location getTeamBaseLocation(String teamName) {
		return game.getBaseManager().getLocation(AnniGame.getTeam(teamName));
	}

	/**
	 * Forwards every argument unchanged to the game's effect manager.
	 */
	private void spawnParticles(Player p, ParticleManager pm, boolean longDistance, double x, double y, double z,
			float offX, float offY, float offZ, float speed, int packetAmount) {
		game.getEffectManager().spawnParticles(p, pm, longDistance, x, y, z, offX, offY, offZ, speed, packetAmount);
	}
	private void playSound(Player p, SoundManager soundManager, double x, double y, double z, float volume, float pitch) {
		game.getEffectManager().playSound(p, soundManager, x, y, z, volume, pitch);
	}
	private void showBlockEffect(Player p, Block block) {
		game.getEffectManager().showBlockEffect(p, block);
	}

}
