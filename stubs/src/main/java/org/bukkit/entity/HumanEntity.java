// Stand-in for the Bukkit API (org.bukkit.entity.HumanEntity): the inventory, the ender chest, the open inventory
// view and the game mode of a player.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EnchantingInventory;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public abstract class HumanEntity extends LivingEntity implements InventoryHolder {
	protected String name;
	private final PlayerInventory inventory = new PlayerInventory(this);
	private final Inventory crafting = new Inventory(null, 5, "Crafting");
	private final Inventory enderChest = new Inventory(this, 27, "Ender Chest");
	private GameMode gameMode = GameMode.SURVIVAL;
	private InventoryView view;

	public String getName() { return name; }
	@Override
	public PlayerInventory getInventory() { return inventory; }
	public Inventory getEnderChest() { return enderChest; }
	public ItemStack getItemInHand() { return inventory.getItemInHand(); }
	public GameMode getGameMode() { return gameMode; }
	public void setGameMode(GameMode mode) { gameMode = mode; }

	@Override
	public EntityEquipment getEquipment() { return new EntityEquipment(inventory); }

	/** The open inventory, or the player's own crafting view when none is open. */
	public InventoryView getOpenInventory() { return view != null ? view : new InventoryView(this, crafting); }

	public InventoryView openInventory(Inventory inv) {
		closeInventory();
		InventoryView next = new InventoryView(this, inv);
		InventoryOpenEvent event = new InventoryOpenEvent(next);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) return null;
		view = next;
		Bukkit.getServer().show(this, "(open \"" + inv.getTitle() + "\") " + inv);
		return next;
	}

	/** Closing an enchanting table or crafting grid hands back what is left in it, as the server does. */
	public void closeInventory() {
		if (view == null) return;
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
		Inventory top = view.getTopInventory();
		view = null;
		if (!(top instanceof EnchantingInventory || top instanceof CraftingInventory)) return;
		for (ItemStack item : top.getContents()) if (item != null) inventory.addItem(item);
		top.clear();
	}
}
