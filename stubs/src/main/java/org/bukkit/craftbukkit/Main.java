// Stand-in for the server's start (org.bukkit.craftbukkit.Main): starts the stand-in v1_9_R2 server with the plug-in
// jars of ./plugins (after the stand-in plug-ins of "--with Vault,Essentials,EssentialsSpawn,ViaVersion"), then reads
// standard input, one line for each thing a player does (see the README for the list).
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_9_R2.CraftServer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityPortalEnterEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EnchantingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;

public final class Main {
	private final CraftServer server;

	public Main(CraftServer server) { this.server = server; }

	/**
	 * Unlike CraftBukkit's launcher, which parses its server options, this stub takes only an
	 * optional --with list as the first two arguments, then drives the server from standard input
	 * lines until stop or end of input.
	 */
	public static void main(String[] args) throws Exception {
		CraftServer server = new CraftServer(System.out);
		if (args.length > 1 && args[0].equals("--with")) server.addStandIns(args[1]);
		server.loadPlugins(new File("plugins"));
		Main console = new Main(server);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while (server.isRunning() && (line = in.readLine()) != null) console.execute(line);
		server.shutdown();
		System.exit(0);
	}

	/** Runs one console line; a line that cannot run is reported and changes nothing. */
	public void execute(String line) {
		String[] a = line.trim().split(" +");
		if (a[0].isEmpty() || a[0].startsWith("#")) return;
		try {
			run(a);
		} catch (RuntimeException e) {
			server.print("[server] cannot run \"" + line.trim() + "\": " + e);
		}
	}

	private void run(String[] a) {
		switch (a[0]) {
			case "tick":
				for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) server.getScheduler().tick();
				break;
			case "join":
				server.join(a[1]);
				break;
			case "quit":
				server.quit(player(a[1]));
				break;
			case "chat": {
				String text = String.join(" ", Arrays.copyOfRange(a, 2, a.length));
				if (text.startsWith("/")) server.dispatchCommand(player(a[1]), text.substring(1));
				else server.broadcastMessage("<" + a[1] + "> " + text);
				break;
			}
			case "stop":
				server.shutdown();
				break;
			case "console":
				server.dispatchCommand(server.getConsoleSender(), String.join(" ", Arrays.copyOfRange(a, 1, a.length)));
				break;
			case "op":
				server.op(a[1]);
				break;
			case "perm":
				player(a[1]).setPermission(a[2], a.length < 4 || Boolean.parseBoolean(a[3]));
				break;
			case "give":
				player(a[1]).getInventory().addItem(new ItemStack(Material.valueOf(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1));
				break;
			case "inv":
				server.show(player(a[1]), "(inventory) " + player(a[1]).getInventory());
				break;
			case "rightclick": {
				Player p = player(a[1]);
				if (a.length > 2) p.getInventory().setHeldItemSlot(Integer.parseInt(a[2]));
				server.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getItemInHand(), null));
				break;
			}
			case "click":
				click(player(a[1]), Integer.parseInt(a[2]));
				break;
			case "close":
				player(a[1]).closeInventory();
				break;
			case "setblock":
				world(a[1]).setTypeAt(i(a[2]), i(a[3]), i(a[4]), Material.valueOf(a[5]));
				break;
			case "break": {
				Player p = player(a[1]);
				org.bukkit.block.Block b = p.getWorld().getBlockAt(i(a[2]), i(a[3]), i(a[4]));
				BlockBreakEvent event = new BlockBreakEvent(b, p);
				server.getPluginManager().callEvent(event);
				if (event.isCancelled()) server.show(p, "(break cancelled) " + b.getType());
				else b.setType(Material.AIR);
				break;
			}
			case "place": {
				Player p = player(a[1]);
				org.bukkit.block.Block b = p.getWorld().getBlockAt(i(a[2]), i(a[3]), i(a[4]));
				Material old = b.getType();
				b.setType(Material.valueOf(a[5]));
				BlockPlaceEvent event = new BlockPlaceEvent(b, p);
				server.getPluginManager().callEvent(event);
				if (event.isCancelled()) {
					b.setType(old);
					server.show(p, "(place cancelled) " + a[5]);
				}
				break;
			}
			case "use":
			case "trample": {
				Player p = player(a[1]);
				org.bukkit.block.Block b = p.getWorld().getBlockAt(i(a[2]), i(a[3]), i(a[4]));
				Action action = a[0].equals("use") ? Action.RIGHT_CLICK_BLOCK : Action.PHYSICAL;
				PlayerInteractEvent event = new PlayerInteractEvent(p, action, p.getItemInHand(), b);
				server.getPluginManager().callEvent(event);
				if (event.isCancelled()) server.show(p, "(" + a[0] + " cancelled) " + b.getType());
				else if (action == Action.RIGHT_CLICK_BLOCK) {
					Inventory opened = container(p, b.getType());
					if (opened != null) p.openInventory(opened);
				}
				break;
			}
			case "enchant":
				enchant(player(a[1]), a[2]);
				break;
			case "sign":
			case "block": {
				World w = world(a[1]);
				org.bukkit.block.Block b = w.getBlockAt(i(a[2]), i(a[3]), i(a[4]));
				if (a[0].equals("sign")) {
					String[] text = String.join(" ", Arrays.copyOfRange(a, 5, a.length)).split("\\|", -1);
					for (int n = 0; n < 4; n++) w.signLines(b.getX(), b.getY(), b.getZ())[n] = n < text.length ? text[n] : "";
				}
				boolean sign = b.getState() instanceof org.bukkit.block.Sign;
				server.log("block " + b.getLocation() + " " + b.getType() + (sign ? " " + String.join("|", w.signLines(b.getX(), b.getY(), b.getZ())) : ""));
				break;
			}
			case "tp":
				player(a[1]).teleport(new Location(server.createWorld(a[2]), d(a[3]), d(a[4]), d(a[5])));
				break;
			case "damage":
				server.damage(entity(a[1]), null, DamageCause.valueOf(a[2]), a.length > 3 ? d(a[3]) : 1);
				break;
			case "attack":
				server.damage(entity(a[2]), entity(a[1]), DamageCause.ENTITY_ATTACK, a.length > 3 ? d(a[3]) : 1);
				break;
			case "hunger": {
				FoodLevelChangeEvent event = new FoodLevelChangeEvent(player(a[1]), i(a[2]));
				server.getPluginManager().callEvent(event);
				if (!event.isCancelled()) player(a[1]).setFoodLevel(event.getFoodLevel());
				server.show(player(a[1]), "(food) " + player(a[1]).getFoodLevel());
				break;
			}
			case "interact": {
				PlayerInteractAtEntityEvent event = new PlayerInteractAtEntityEvent(player(a[1]), entity(a[2]));
				server.getPluginManager().callEvent(event);
				if (event.isCancelled()) server.show(player(a[1]), "(interact cancelled) " + entity(a[2]).describe());
				break;
			}
			case "respawn":
				server.respawn(player(a[1]));
				break;
			case "drop":
				drop(player(a[1]));
				break;
			case "spawnmob":
				world(a[2]).spawn(new Location(world(a[2]), d(a[3]), d(a[4]), d(a[5])), mob(a[1]), CreatureSpawnEvent.SpawnReason.NATURAL);
				break;
			case "target": {
				EntityTargetEvent event = new EntityTargetEvent(entity(a[1]), entity(a[2]));
				server.getPluginManager().callEvent(event);
				server.log(event.isCancelled() || event.getTarget() == null ? "target of " + a[1] + " cancelled" : a[1] + " targets " + a[2]);
				break;
			}
			case "craft":
				craft(player(a[1]), a[2]);
				break;
			case "portal": {
				server.getPluginManager().callEvent(new EntityPortalEnterEvent(player(a[1])));
				PlayerPortalEvent event = new PlayerPortalEvent(player(a[1]));
				server.getPluginManager().callEvent(event);
				if (event.isCancelled()) server.show(player(a[1]), "(portal travel cancelled)");
				break;
			}
			default:
				server.print("[server] unknown line: " + String.join(" ", a));
		}
	}

	/** The inventory a right-click on a block of that type opens, or null. */
	private static Inventory container(Player p, Material type) {
		switch (type) {
			case ENDER_CHEST: return p.getEnderChest();
			case ENCHANTMENT_TABLE: return new EnchantingInventory();
			case WORKBENCH: return new CraftingInventory("Crafting");
			case ANVIL: return new Inventory(null, 3, "Repairing");
			default: return null;
		}
	}

	/** The first offer of the open enchanting table: the item takes the enchantment and the lapis that was in its slot pays 1. */
	private void enchant(Player p, String enchantment) {
		InventoryView view = p.getOpenInventory();
		Inventory table = view.getTopInventory();
		if (!(table instanceof EnchantingInventory)) throw new IllegalArgumentException(p.getName() + " has no enchanting table open");
		ItemStack item = table.getItem(0), lapis = table.getItem(1);
		if (item == null || lapis == null) throw new IllegalArgumentException("the table needs an item and lapis");
		EnchantItemEvent event = new EnchantItemEvent(view);
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			server.show(p, "(enchant cancelled)");
			return;
		}
		try {
			item.addEnchantment((Enchantment) Enchantment.class.getField(enchantment).get(null), 1);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no enchantment " + enchantment);
		}
		lapis.setAmount(lapis.getAmount() - 1);
		if (lapis.getAmount() <= 0) table.setItem(1, null);
		server.show(p, "(enchanted) " + table);
	}

	/** A click on a raw slot of the open view: unless cancelled, the stack moves to the other inventory. */
	private void click(Player p, int raw) {
		InventoryView view = p.getOpenInventory();
		InventoryClickEvent event = new InventoryClickEvent(view, raw);
		server.getPluginManager().callEvent(event);
		ItemStack item = event.getCurrentItem();
		if (event.isCancelled()) server.show(p, "(click cancelled) " + item);
		if (event.isCancelled() || item == null) return;
		Inventory from = raw < view.getTopInventory().getSize() ? view.getTopInventory() : view.getBottomInventory();
		Inventory to = from == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
		if (to.addItem(item).isEmpty()) from.setItem(event.getSlot(), null);
		server.show(p, "(moved) " + item);
	}

	/** The held stack leaves the hand as a dropped item; a cancelled drop gives it back. */
	private void drop(Player p) {
		ItemStack held = p.getItemInHand();
		if (held == null) return;
		p.getInventory().setItemInHand(null);
		Item item = p.getWorld().dropItem(p.getLocation(), held);
		PlayerDropItemEvent event = new PlayerDropItemEvent(p, item);
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			item.remove();
			p.getInventory().setItemInHand(held);
			server.show(p, "(drop cancelled) " + held);
		}
	}

	/** A crafting grid with the ingredients of an added recipe: its result is offered, then taken unless cancelled. */
	private void craft(Player p, String ingredients) {
		for (Recipe r : server.getRecipes()) {
			if (!(r instanceof ShapedRecipe) || !((ShapedRecipe) r).ingredientList().equals(ingredients)) continue;
			CraftingInventory grid = new CraftingInventory("Crafting");
			grid.setResult(r.getResult());
			InventoryView view = new InventoryView(p, grid);
			server.getPluginManager().callEvent(new PrepareItemCraftEvent(view, r));
			ItemStack result = grid.getResult();
			CraftItemEvent event = new CraftItemEvent(view, r);
			if (result != null) server.getPluginManager().callEvent(event);
			if (result == null || event.isCancelled()) {
				server.show(p, "(craft cancelled) " + ingredients);
				return;
			}
			p.getInventory().addItem(result);
			server.show(p, "(crafted) " + result);
			return;
		}
		server.show(p, "(no recipe) " + ingredients);
	}

	private static Class<? extends LivingEntity> mob(String type) {
		switch (type) {
			case "ZOMBIE": return Zombie.class;
			case "PIG_ZOMBIE": return PigZombie.class;
			default: throw new IllegalArgumentException("no mob " + type);
		}
	}

	private Player player(String name) {
		Player p = server.getPlayer(name);
		if (p == null) throw new IllegalArgumentException("no player " + name + " online");
		return p;
	}

	/** A player by name, or any entity by #id. */
	private Entity entity(String ref) {
		if (!ref.startsWith("#")) return player(ref);
		int id = Integer.parseInt(ref.substring(1));
		for (World w : server.getWorlds()) for (Entity e : w.getEntities()) if (e.getEntityId() == id) return e;
		throw new IllegalArgumentException("no entity " + ref);
	}

	private World world(String name) {
		World w = server.getWorld(name);
		if (w == null) throw new IllegalArgumentException("no world " + name);
		return w;
	}

	private static int i(String s) { return Integer.parseInt(s); }

	private static double d(String s) { return Double.parseDouble(s); }
}
