// Stand-in for the v1_9_R2 server (org.bukkit.craftbukkit.v1_9_R2.CraftServer): the host that loads plug-in jars from
// plugins/, keeps worlds, players, the scheduler and the plug-ins' commands, and prints what each player receives as
// "[name] text" (and server happenings as "[server] text").
package org.bukkit.craftbukkit.v1_9_R2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.spawn.EssentialsSpawn;

import net.milkbowl.vault.Vault;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;

import us.myles.ViaVersion.api.ViaVersion;

public final class CraftServer implements Server {
	private final PrintStream out;
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Messenger messenger = new Messenger();
	private final Map<String, World> worlds = new LinkedHashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final List<Player> dead = new ArrayList<>();
	private final List<Recipe> recipes = new ArrayList<>();
	private final java.util.Set<String> ops = new java.util.HashSet<>();
	private boolean running = true;

	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) { print("[console] " + message); }
		@Override
		public boolean hasPermission(String permission) { return true; }
		@Override
		public boolean isOp() { return true; }
		@Override
		public String getName() { return "CONSOLE"; }
	};

	public CraftServer(PrintStream out) {
		this.out = out;
		Bukkit.setServer(this);
		createWorld("lobby");
	}

	@Override
	public BukkitScheduler getScheduler() { return scheduler; }
	@Override
	public PluginManager getPluginManager() { return pluginManager; }
	public ServicesManager getServicesManager() { return servicesManager; }
	@Override
	public Messenger getMessenger() { return messenger; }
	public CommandSender getConsoleSender() { return console; }
	public boolean isRunning() { return running; }
	public List<Recipe> getRecipes() { return recipes; }

	public synchronized void print(String line) { out.println(line); }
	public void log(String text) { print("[server] " + text); }
	public void show(HumanEntity p, String text) { print("[" + p.getName() + "] " + text); }

	public Collection<Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }
	public Player getPlayer(String name) { return players.get(name); }
	public World getWorld(String name) { return worlds.get(name); }
	public Collection<World> getWorlds() { return new ArrayList<>(worlds.values()); }

	/** Gives the world of that name, making a new flat one when there is none. */
	public World createWorld(String name) {
		return worlds.computeIfAbsent(name, n -> {
			log("world " + n + " loaded");
			return new World(n);
		});
	}

	public int broadcastMessage(String message) {
		for (Player p : getOnlinePlayers()) p.sendMessage(message);
		print("[broadcast] " + message);
		return players.size();
	}

	/** Makes the player an operator, now and whenever they join. */
	public void op(String name) {
		ops.add(name);
		if (players.containsKey(name)) players.get(name).setOp(true);
	}

	public boolean addRecipe(Recipe recipe) { return recipes.add(recipe); }

	/** Loads every jar in the folder that has a plugin.yml, then enables the plug-ins in that order. */
	public void loadPlugins(File folder) throws IOException, ReflectiveOperationException {
		File[] jars = folder.listFiles((d, n) -> n.endsWith(".jar"));
		if (jars == null) return;
		// Jars load in file-name order here, and the depend and softdepend lists in plugin.yml are
		// not consulted, whereas Bukkit's plug-in manager orders plug-ins by those dependencies
		// before loading them.
		Arrays.sort(jars);
		List<JavaPlugin> loaded = new ArrayList<>();
		for (File jar : jars) {
			PluginDescriptionFile desc;
			try (JarFile j = new JarFile(jar)) {
				if (j.getEntry("plugin.yml") == null) continue;
				YamlConfiguration yml = new YamlConfiguration();
				yml.loadFromString(new String(j.getInputStream(j.getEntry("plugin.yml")).readAllBytes(), "UTF-8"));
				desc = new PluginDescriptionFile(yml);
			}
			ClassLoader loader = new PluginClassLoader(jar, getClass().getClassLoader());
			JavaPlugin plugin = (JavaPlugin) Class.forName(desc.getMain(), true, loader).getDeclaredConstructor().newInstance();
			plugin.init(this, desc, jar, new File(folder, desc.getName()));
			pluginManager.addPlugin(plugin);
			loaded.add(plugin);
		}
		for (JavaPlugin p : loaded) enable(p);
	}

	/** Registers the stand-in plug-ins named (Vault, Essentials, EssentialsSpawn, ViaVersion), before plugins/ is loaded. */
	public void addStandIns(String names) {
		for (String n : names.split(",")) {
			Plugin p = switch (n) {
				case "Vault" -> new Vault();
				case "Essentials" -> new Essentials();
				case "EssentialsSpawn" -> new EssentialsSpawn();
				case "ViaVersion" -> new ViaVersion();
				default -> throw new IllegalArgumentException("no stand-in plug-in " + n);
			};
			pluginManager.addPlugin(p);
			log("enabled " + n + " (stand-in)");
		}
	}

	public void enable(JavaPlugin plugin) {
		plugin.setEnabled(true);
		log("enabled " + plugin.getName() + " " + plugin.getDescription().getVersion());
	}

	/** Loads a plug-in's classes from its own jar first, as a server does, so each load has its own. */
	private static final class PluginClassLoader extends URLClassLoader {
		PluginClassLoader(File jar, ClassLoader parent) throws IOException {
			super(new URL[] {jar.toURI().toURL()}, parent);
		}

		@Override
		protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			// The plug-in's own jar is searched before the parent loader here, while Bukkit's
			// plug-in loader keeps the usual URLClassLoader order and asks the parent first.
			Class<?> c = findLoadedClass(name);
			if (c == null) {
				try {
					c = findClass(name);
				} catch (ClassNotFoundException e) {
					return super.loadClass(name, resolve);
				}
			}
			return c;
		}
	}

	/** A permission's default from the plug-ins' plugin.yml: true, false, op or not op; unknown ones only for ops. */
	public boolean permissionDefault(String node, boolean op) {
		for (Plugin p : pluginManager.getPlugins()) {
			if (!(p instanceof JavaPlugin)) continue;
			String d = ((JavaPlugin) p).getDescription().getPermissionDefaults().get(node);
			if (d != null) return d.equals("true") || (d.equals("op") && op) || (d.equals("not op") && !op);
		}
		return op;
	}

	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] parts = line.trim().split(" +");
		String label = parts[0].toLowerCase();
		if (label.equals("stop")) {
			shutdown();
			return true;
		}
		for (Plugin p : pluginManager.getPlugins()) {
			PluginCommand c = p instanceof JavaPlugin ? ((JavaPlugin) p).getCommand(label) : null;
			if (c != null) return c.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}

	public void shutdown() {
		if (!running) return;
		running = false;
		log("stopping");
		for (Player p : getOnlinePlayers()) kick(p, "Server closed");
		for (Plugin p : pluginManager.getPlugins()) if (p instanceof JavaPlugin) ((JavaPlugin) p).setEnabled(false);
	}

	/** A player logs in and joins in the lobby, unless a login listener refuses them. */
	public Player join(String name) {
		if (players.containsKey(name)) return players.get(name);
		CraftPlayer p = new CraftPlayer(name);
		p.setOp(ops.contains(name));
		p.place(getWorld("lobby").getSpawnLocation());
		PlayerLoginEvent login = new PlayerLoginEvent(p);
		pluginManager.callEvent(login);
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			show(p, "(kicked) " + login.getKickMessage());
			return null;
		}
		players.put(name, p);
		p.getWorld().entityList().add(p);
		PlayerJoinEvent event = new PlayerJoinEvent(p, name + " joined the game");
		pluginManager.callEvent(event);
		if (event.getJoinMessage() != null) broadcastMessage(event.getJoinMessage());
		return p;
	}

	public void quit(Player p) {
		if (players.remove(p.getName()) == null) return;
		PlayerQuitEvent event = new PlayerQuitEvent(p, p.getName() + " left the game");
		pluginManager.callEvent(event);
		p.getWorld().entityList().remove(p);
		dead.remove(p);
		if (event.getQuitMessage() != null) broadcastMessage(event.getQuitMessage());
	}

	public void kick(Player p, String message) {
		show(p, "(kicked) " + message);
		quit(p);
	}

	/** Damage from a cause, or from an entity when damager is set; a player that shot or hit is the killer. */
	public void damage(Entity victim, Entity damager, DamageCause cause, double amount) {
		if (!(victim instanceof LivingEntity) || dead.contains(victim)) return;
		EntityDamageEvent event = damager == null ? new EntityDamageEvent(victim, cause, amount) : new EntityDamageByEntityEvent(damager, victim, cause, amount);
		pluginManager.callEvent(event);
		if (event.isCancelled()) {
			log("damage to " + victim.describe() + " cancelled");
			return;
		}
		LivingEntity living = (LivingEntity) victim;
		living.setLastDamageCause(event);
		Entity source = damager instanceof Projectile ? ((Projectile) damager).getShooter() : damager;
		if (source instanceof Player) living.setKiller((Player) source);
		double damage = event.getDamage();
		// Only Resistance lowers the damage in this stub; armor, protection enchantments and
		// absorption, which reduce damage in the game, are not applied.
		for (PotionEffect effect : living.getActivePotionEffects()) {
			// Resistance takes 20% per level off, so level 5 and above (amplifier 4) takes it all.
			if (effect.getType() == PotionEffectType.DAMAGE_RESISTANCE) damage *= Math.max(0, 1 - 0.2 * (effect.getAmplifier() + 1));
		}
		double health = Math.max(0, living.getHealth() - damage);
		log(victim.describe() + " health " + health);
		living.setHealth(health);
	}

	/** A death: drops, the death message and, for a player, waiting for the respawn. */
	public void kill(LivingEntity entity) {
		List<ItemStack> drops = new ArrayList<>();
		if (entity instanceof Player) {
			Player p = (Player) entity;
			for (ItemStack i : p.getInventory().getContents()) if (i != null) drops.add(i);
			for (ItemStack i : p.getInventory().getArmorContents()) if (i != null) drops.add(i);
			EntityDamageEvent last = p.getLastDamageCause();
			String message = p.getKiller() != null ? p.getName() + " was slain by " + p.getKiller().getName()
					: last == null || last.getCause() == DamageCause.CUSTOM ? p.getName() + " died" : p.getName() + " was killed by " + last.getCause();
			PlayerDeathEvent event = new PlayerDeathEvent(p, drops, p.getTotalExperience(), message);
			pluginManager.callEvent(event);
			p.getInventory().clear();
			dead.add(p);
			show(p, "(dead)");
			if (event.getDeathMessage() != null) broadcastMessage(event.getDeathMessage());
			dropAll(entity, event.getDrops(), event.getDroppedExp());
		} else {
			EntityDeathEvent event = new EntityDeathEvent(entity, drops, 0);
			pluginManager.callEvent(event);
			dropAll(entity, event.getDrops(), event.getDroppedExp());
			entity.remove();
		}
	}

	private void dropAll(LivingEntity entity, List<ItemStack> drops, int exp) {
		for (ItemStack i : drops) entity.getWorld().dropItem(entity.getLocation(), i);
		if (exp > 0) log(entity.describe() + " dropped " + exp + " exp");
	}

	/** A dead player comes back where the respawn listeners say, with full health, no effects and no killer. */
	public void respawn(Player p) {
		if (!dead.remove(p)) return;
		p.setKiller(null);
		for (PotionEffect effect : p.getActivePotionEffects()) p.removePotionEffect(effect.getType());
		PlayerRespawnEvent event = new PlayerRespawnEvent(p, getWorld("lobby").getSpawnLocation());
		pluginManager.callEvent(event);
		p.setHealth(p.getMaxHealth());
		p.setFoodLevel(20);
		p.teleport(event.getRespawnLocation());
	}

	public boolean isDead(Player p) { return dead.contains(p); }

	/** Reads a BungeeCord plug-in message: the strings it holds, one after another. */
	public String readPluginMessage(byte[] message) {
		StringBuilder s = new StringBuilder();
		try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(message))) {
			while (in.available() > 0) s.append(s.length() == 0 ? "" : " ").append(in.readUTF());
		} catch (IOException e) {
			s.append("?");
		}
		return s.toString();
	}
}
