/*
 * Static helpers used across the game for player state, lobby items, inventory menus and
 * server-version differences. They parse locations from comma-separated text, respawn players and
 * apply their kit, build the kit, team and vote menus from message templates and live counts,
 * spawn fireworks, and pick materials that differ between server versions. Menu and item text
 * comes from the plugin's Messages object, and team data comes from Team and PlayerData. Two
 * pieces of state are shared: the plugin reference, read once when the class loads, and the lobby
 * task id, which links startActionBarTask to stopActionBarTask.
 */
package me.Solnonor;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import me.Solnonor.game.Team;
import me.Solnonor.game.Kit;
import me.Solnonor.game.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

public final class GameUtils {
	 
	/**
	 * Scheduler id of the repeating lobby action-bar task; startActionBarTask overwrites it and
	 * stopActionBarTask cancels whatever id it holds.
	 */
	private static int lobbyTaskId;
	
	/**
	 * Read once when the class is first loaded, so the helpers see the instance that existed at
	 * that moment.
	 */
	private static MiniAnni plugin = MiniAnni.getInstance();
	
	public GameUtils(){}
	
	/**
	 * Accepts "x,y,z" or "x,y,z,yaw,pitch", e.g. "10.5,64,-3,90,0" gives yaw 90 and pitch 0. Any
	 * other part count returns null, and a part that is not a number throws NumberFormatException.
	 */
	public static Location parseLocation(World world, String str) {
        String[] vecString = str.split(",");
        for (String s : vecString)
            s.replace("-0", "0");
        if (vecString.length != 3 && vecString.length != 5)
            return null;
        double x = Double.parseDouble(vecString[0]);
        double y = Double.parseDouble(vecString[1]);
        double z = Double.parseDouble(vecString[2]);
        Location loc = new Location(world, x, y, z);
        if (vecString.length == 5) {
            loc.setYaw(Float.parseFloat(vecString[3]));
            loc.setPitch(Float.parseFloat(vecString[4]));
        }

        return loc;
    }
	
	/**
	 * Does nothing for a player with no team; otherwise marks them ready and teleports them to the
	 * team spawn at once.
	 */
	public static void respawn(final Player player, MiniAnni plugin) {
		final PlayerData data = PlayerData.forPlayer(player);
		if (data.getTeam() == null) {
            return;
        }
        data.setReady(true);
        player.teleport(data.getTeam().getSpawn());
        // The kit, compass target, game mode and stats are applied 10 ticks after the teleport,
        // not in the same tick.
        Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
            @SuppressWarnings("deprecation")
			@Override
            public void run() {
                data.getKit().giveKit(player, data.getTeam());
                player.setCompassTarget(data.getTeam().getNexus().getLocation());
                player.setGameMode(GameMode.SURVIVAL);
                player.setHealth(20);
                player.setFoodLevel(20);
                player.setSaturation(20);
                player.setHealth(20);
            }
        }, 10);
    }
	
	public static void openKitMenu(Player p, String name){
		int kitCount = Kit.values().length;
		
		// round up to whole rows of nine slots
		int size = (kitCount + 8) / 9 * 9;
		
		Inventory inv = Bukkit.createInventory(p, size, name);
		
		for (Kit kit : Kit.values()) {
            ItemStack icon = kit.getIcon().clone();
            ItemMeta meta = icon.getItemMeta();
            // The kit icon's existing lore is extended with a separator line and one status line.
            List<String> lore = meta.getLore();
            lore.add(ChatColor.GRAY + "---------------");
            // With coins enabled, every kit except CIVILIAN shows the price read from config.yml
            // at "Coins.<display name>"; with coins disabled, each kit shows whether this player
            // may use it.
            if (CoinManager.isEnabled()) {
                if (kit != Kit.CIVILIAN) {
                    lore.add(plugin.getMessages().getMessage("KIT_COIN_PRICE").replace("%price%", plugin.getConfigManager().getConfig("config.yml").getString("Coins." + kit.getDisplayName())));
                }
            }
            else {
                if (kit.canUse(p)) {
                    lore.add(plugin.getMessages().getMessage("KIT_YES_PERMISSION"));
                }
                else {
                    lore.add(plugin.getMessages().getMessage("KIT_NO_PERMISSION"));
                }
            }
            meta.setLore(lore);
            icon.setItemMeta(meta);
            inv.addItem(icon);
        }
        p.openInventory(inv);
	}
	
	/**
	 * Each random call gives 1 to 17, which matches every case in getFireworkColor, so the main
	 * and fade colours are each drawn from all seventeen colours.
	 */
	public static void spawnRandomFirework(Location loc) {
        Random random = new Random();
        Firework firework = loc.getWorld().spawn(loc, Firework.class);
        FireworkMeta fwMeta = firework.getFireworkMeta();

        FireworkEffect.Type fwType = FireworkEffect.Type.BALL_LARGE;
        Color c1 = getFireworkColor(random.nextInt(17) + 1);
        Color c2 = getFireworkColor(random.nextInt(17) + 1);

        FireworkEffect effect = FireworkEffect.builder().withFade(c2).withColor(c1).with(fwType).build();

        fwMeta.addEffect(effect);
        fwMeta.setPower(1);
        firework.setFireworkMeta(fwMeta);
    }
	
	public static void spawnFirework(Location loc, Color c1, Color c2){
		Firework firework = loc.getWorld().spawn(loc, Firework.class);
		FireworkMeta fwMeta = firework.getFireworkMeta();
		FireworkEffect.Type fwType = FireworkEffect.Type.BALL_LARGE;
		FireworkEffect effect = FireworkEffect.builder().withFade(c2).withColor(c1).with(fwType).build();
		
		fwMeta.addEffect(effect);
        fwMeta.setPower(1);
        firework.setFireworkMeta(fwMeta);
	}

	/**
	 * Indexes outside 1 to 17 fall through the switch and keep the WHITE default.
	 */
	private static Color getFireworkColor(int colorIndex) {
        Color color = Color.WHITE;
        switch (colorIndex) {
            case 1:
                color = Color.TEAL;
                break;
            case 2:
                color = Color.WHITE;
                break;
            case 3:
                color = Color.YELLOW;
                break;
            case 4:
                color = Color.AQUA;
                break;
            case 5:
                color = Color.BLACK;
                break;
            case 6:
                color = Color.BLUE;
                break;
            case 7:
                color = Color.FUCHSIA;
                break;
            case 8:
                color = Color.GRAY;
                break;
            case 9:
                color = Color.GREEN;
                break;
            case 10:
                color = Color.LIME;
                break;
            case 11:
                color = Color.MAROON;
                break;
            case 12:
                color = Color.NAVY;
                break;
            case 13:
                color = Color.OLIVE;
                break;
            case 14:
                color = Color.ORANGE;
                break;
            case 15:
                color = Color.PURPLE;
                break;
            case 16:
                color = Color.RED;
                break;
            case 17:
                color = Color.SILVER;
                break;
        }
        return color;
    }
	
	/**
	 * Phases 1 to 5 map to blue, green, yellow, gold and red; any other number, including 0, gives
	 * white.
	 */
	public static String getPhaseColor(int phase) {
        switch (phase) {
            case 1:
                return ChatColor.BLUE.toString();
            case 2:
                return ChatColor.GREEN.toString();
            case 3:
                return ChatColor.YELLOW.toString();
            case 4:
                return ChatColor.GOLD.toString();
            case 5:
                return ChatColor.RED.toString();
        }
        return ChatColor.WHITE.toString();
    }
	
	/**
	 * True when this team has at least two more players than any of the first four entries in
	 * Team.getTeams(). For example, sizes 5 against 3 give true and 5 against 4 give false;
	 * comparing a team with itself never triggers.
	 */
	public static boolean isTeamImbalanced(Team team){
		int teamsize = team.getPlayers().size();
		Team[] teams = Team.getTeams();
		for(int i = 0; i < 4; i++){
			Team t = teams[i];
			if (teamsize >= (t.getPlayers().size() + 2)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Writes the "Connect" subchannel and then the target server name as UTF strings on the
	 * BungeeCord plugin channel, which asks the proxy to move the player.
	 */
	public static void sendToServer(Player p, String servername){
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		out.writeUTF("Connect");
		out.writeUTF(servername);
		
		p.sendPluginMessage(MiniAnni.getInstance(), "BungeeCord", out.toByteArray());
	}
	
	public static void giveSpawnProtection(final Player player) {
        // Waits 20 ticks, then applies resistance for 100 ticks at amplifier 80.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 100, 80));
            }
        }, 20);
    }
	
	/**
	 * Uses a square on the X and Z axes around each of the first four teams' nexuses and ignores
	 * height. With nexusRadius 10 and a nexus at x=100, z=50, a location at x=108, z=59 counts as
	 * near because both distances are at most 10.
	 */
	public static boolean isNearNexus(Location loc, MiniAnni plugin) {
        double x = loc.getX();
        double z = loc.getZ();
        Team[] teams = Team.getTeams();
        for (int i = 0; i < 4; i++) {
            Team t = teams[i];
            Location nexusLoc = t.getNexus().getLocation();
            double nX = nexusLoc.getX();
            double nZ = nexusLoc.getZ();
            if (Math.abs(nX - x) <= plugin.nexusRadius && Math.abs(nZ - z) <= plugin.nexusRadius) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * Removes a § followed by one lowercase code letter or digit, so "§aHi" becomes "Hi";
	 * uppercase codes such as "§A" are left in place.
	 */
	public static String stripColors(String s) {
        return s.replaceAll("(§([a-fk-or0-9]))", "");
    }
	
	@SuppressWarnings("deprecation")
	public static Material getWallSignMaterial(){
		if (MiniAnni.getInstance().getVersion() > 13){
			return Material.valueOf("OAK_WALL_SIGN");
		}
		if (MiniAnni.getInstance().getVersion() < 14){
			return Material.valueOf("WALL_SIGN");
		}
		
		return null;
	}
	
	/**
	 * The cut-off here is 13 and above, which differs from the version test in
	 * getWallSignMaterial.
	 */
	public static String pickByVersion(String oldv, String newv){
		if (MiniAnni.getInstance().getVersion() >= 13){
			return newv;
		}
		else{
			return oldv;
		}
	}
	
	public static void startActionBarTask(){
		// Starts at once and repeats every 18 ticks, sending the lobby action-bar message to every
		// online player.
		lobbyTaskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				for (Player p : Bukkit.getOnlinePlayers()) {
					plugin.getVersionHandler().sendActionBar(p, plugin.getMessages().getMessage("ACTION_BAR_LOBBY"));
				}
			}
		}, 0L, 18L);
	}
	
	public static void stopActionBarTask(){
		Bukkit.getScheduler().cancelTask(lobbyTaskId);
	}
	
	@SuppressWarnings("deprecation")
	public static ItemStack createPotion(PotionType type, int data, boolean extend, boolean upgrade, boolean setSplash){
		
		if (MiniAnni.getInstance().getVersion() > 8){
			ItemStack potion;
			if (setSplash){
				potion = new ItemStack(Material.valueOf("SPLASH_POTION"), 1);
			}
			else{
				potion = new ItemStack(Material.valueOf("POTION"), 1);
			}
			
			PotionMeta meta = (PotionMeta) potion.getItemMeta();
			meta.setBasePotionData(new PotionData(type, extend, upgrade));
			potion.setItemMeta(meta);
			return potion;
		}
		else{
		return new ItemStack(Material.valueOf("POTION"), 1, (short)data);
		}
	}
	
	public static void equipTeamArmor(Player p, Team team){
		
		// Bukkit expects armor contents in the order boots, leggings, chestplate, helmet, so this
		// array order matters.
		ItemStack[] stack = {
				dyeArmor(new ItemStack(Material.LEATHER_BOOTS), Team.getArmorColor(team)),
				dyeArmor(new ItemStack(Material.LEATHER_LEGGINGS), Team.getArmorColor(team)),
				dyeArmor(new ItemStack(Material.LEATHER_CHESTPLATE), Team.getArmorColor(team)),
				dyeArmor(new ItemStack(Material.LEATHER_HELMET), Team.getArmorColor(team))};
		
		p.getEquipment().setArmorContents(stack);
	}
	
	/**
	 * Changes and returns the same item it receives. The cast requires a leather armor item.
	 */
	private static ItemStack dyeArmor(ItemStack item, Color color){
		LeatherArmorMeta meta = (LeatherArmorMeta) item.getItemMeta();
		meta.setColor(color);
		item.setItemMeta(meta);
		return item;
	}
	
	/**
	 * Team selector goes to slot 0 and kit selector to slot 1 in every phase. The vote paper (slot
	 * 2) and the start diamond (slot 8, only with minianni.game.start) are given only while the
	 * phase is 0.
	 */
	public static void giveLobbyItems(Player p){
		ItemStack selector = new ItemStack(Material.FEATHER);
		ItemMeta selectorMeta = selector.getItemMeta();
		selectorMeta.setDisplayName(plugin.getMessages().getMessage("CLASS_ITEM"));
		selector.setItemMeta(selectorMeta);
		
		ItemStack team = new ItemStack(Material.COAL_BLOCK);
		ItemMeta teamMeta = team.getItemMeta();
		teamMeta.setDisplayName(plugin.getMessages().getMessage("TEAM_ITEM"));
		team.setItemMeta(teamMeta);
		
		ItemStack start = new ItemStack(Material.DIAMOND);
		ItemMeta startmeta = start.getItemMeta();
		startmeta.setDisplayName("§cStart game");
		start.setItemMeta(startmeta);
		
		ItemStack vote = new ItemStack(Material.PAPER);
		ItemMeta votemeta = vote.getItemMeta();
		votemeta.setDisplayName(plugin.getMessages().getMessage("VOTE_ITEM"));
		vote.setItemMeta(votemeta);
		
		if (plugin.getPhase() == 0){
			p.getInventory().setItem(2, vote);
			if (p.hasPermission("minianni.game.start")){
				p.getInventory().setItem(8, start);
			}
		}
		p.getInventory().setItem(1, selector);
		p.getInventory().setItem(0, team);
	}
	
	@SuppressWarnings("deprecation")
	public static void openTeamMenu(Player p){
		Inventory inv = Bukkit.createInventory(null, 9, plugin.teamMenuTitle);
		int blueCount = Team.BLUE.getPlayers().size();
		int yellowCount = Team.YELLOW.getPlayers().size();
		int greenCount = Team.GREEN.getPlayers().size();
		int redCount = Team.RED.getPlayers().size();
		
		ItemStack blue;
		ItemStack yellow;
		ItemStack green;
		ItemStack red;
		
		// Newer servers have one material per wool colour; older ones use a single WOOL material
		// and tell colours apart by the damage value.
		if (plugin.isNewVersion()){
			blue = new ItemStack(Material.BLUE_WOOL);
			yellow = new ItemStack(Material.YELLOW_WOOL);
			green = new ItemStack(Material.GREEN_WOOL);
			red = new ItemStack(Material.RED_WOOL);
		}
		else{
			blue = new ItemStack(Material.valueOf("WOOL"), 1, (short)11);
			yellow = new ItemStack(Material.valueOf("WOOL"),1, (short)4);
			green = new ItemStack(Material.valueOf("WOOL"), 1, (short)13);
			red = new ItemStack(Material.valueOf("WOOL"), 1, (short)14);
		}
		
		ItemMeta bluemeta = blue.getItemMeta();
		ItemMeta yellowmeta = yellow.getItemMeta();
		ItemMeta greenmeta = green.getItemMeta();
		ItemMeta redmeta = red.getItemMeta();
		
		bluemeta.setDisplayName(Team.BLUE.getName());
		yellowmeta.setDisplayName(Team.YELLOW.getName());
		greenmeta.setDisplayName(Team.GREEN.getName());
		redmeta.setDisplayName(Team.RED.getName());
		
		// Each lore line fills the TEAM_LORE template with that team's current player count and
		// chat colour, so the counts are taken when the menu opens.
		bluemeta.setLore(Arrays.asList(plugin.getMessages().getMessage("TEAM_LORE").replace("%count%", String.valueOf(blueCount)).replace("%color%", Team.BLUE.getChatColor().toString())));
		yellowmeta.setLore(Arrays.asList(plugin.getMessages().getMessage("TEAM_LORE").replace("%count%", String.valueOf(yellowCount)).replace("%color%", Team.YELLOW.getChatColor().toString())));
		greenmeta.setLore(Arrays.asList(plugin.getMessages().getMessage("TEAM_LORE").replace("%count%", String.valueOf(greenCount)).replace("%color%", Team.GREEN.getChatColor().toString())));
		redmeta.setLore(Arrays.asList(plugin.getMessages().getMessage("TEAM_LORE").replace("%count%", String.valueOf(redCount)).replace("%color%", Team.RED.getChatColor().toString())));
		
		
		blue.setItemMeta(bluemeta);
		yellow.setItemMeta(yellowmeta);
		green.setItemMeta(greenmeta);
		red.setItemMeta(redmeta);

		inv.setItem(0, blue);
		inv.setItem(1, yellow);
		inv.setItem(2, green);
		inv.setItem(3, red);
		
		p.openInventory(inv);
	}
	
	public static void openVoteMenu(Player p){
		Inventory inv = Bukkit.createInventory(null, 9, plugin.voteMenuTitle);
		ItemStack item = new ItemStack(Material.PAPER);
		ItemMeta meta = item.getItemMeta();
		
		
		// Maps go into every second slot, starting at 2 (2, 4, 6, 8), and each is labelled with
		// its current vote count.
		int slot = 2;
		
		for(String name : plugin.getMapManager().maps.values()){
			meta.setDisplayName("§c" + name);
			meta.setLore(Arrays.asList(plugin.getMessages().getMessage("VOTE_LORE").replace("%count%", String.valueOf(plugin.getMapManager().getVotes(name)))));
			item.setItemMeta(meta);
			inv.setItem(slot, item);
			slot = slot + 2;
		}
		p.openInventory(inv);
	}

}
