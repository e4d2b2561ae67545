// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.TileEntityContainer): a block's container with its slots; the stand-in keeps
// the slots as Bukkit item stacks.
package net.minecraft.server.v1_9_R2;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public abstract class TileEntityContainer {
	public World world;
	public final ItemStack[] items;
	private final String title;

	protected TileEntityContainer(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	/** Whether the player may use the container. */
	public boolean a(EntityHuman human) { return false; }

	/** One tick of the container's work (the stand-in does not brew or smelt). */
	public void c() {}

	public String getTitle() { return title; }

	public InventoryHolder getOwner() {
		return new InventoryHolder() {
			@Override
			public Inventory getInventory() { return new ContainerInventory(TileEntityContainer.this); }
		};
	}

	/** A Bukkit view of the container's own slots. */
	static final class ContainerInventory extends Inventory {
		ContainerInventory(TileEntityContainer c) { super(null, c.items, c.title); }
	}
}
