/*
 * Defines the selectable kits and hands a kit to a player. Each constant fills its item list in
 * its own initializer block. The shared constructor builds a leather armour set and an icon named
 * after the kit. A task scheduled when the enum loads later adds lore to each icon from Messages.
 * giveKit replaces a player's inventory with copies of the kit items, a compass aimed at the team
 * core, and armour dyed in the team colour, and it marks each piece through SpawnArmorListener.
 */
package me.Solnonor.game;

import java.util.ArrayList;
import java.util.List;

import me.Solnonor.GameUtils;
import me.Solnonor.MiniAnni;
import me.Solnonor.Messages;
import me.Solnonor.listeners.SpawnArmorListener;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

public enum Kit {
   /**
    * Item names changed at server version 13, so each constant resolves its materials through
    * pickByVersion. That method calls MiniAnni.getInstance() while the enum is being initialised,
    * so the plugin instance must exist before Kit is first touched.
    */
   CIVILIAN(Material.valueOf(pickByVersion("WORKBENCH", "CRAFTING_TABLE")), (byte) 0) {
      {
         this.items.add(new ItemStack(Material.valueOf(pickByVersion("WOOD_SWORD", "WOODEN_SWORD"))));
         this.items.add(new ItemStack(Material.valueOf(pickByVersion("WOOD_PICKAXE", "WOODEN_PICKAXE"))));
         this.items.add(new ItemStack(Material.valueOf(pickByVersion("WOOD_AXE", "WOODEN_AXE"))));
         this.items.add(new ItemStack(Material.valueOf(pickByVersion("WORKBENCH", "CRAFTING_TABLE"))));
      }
   },
   ARCHER(Material.BOW, (byte) 0) {
      {
         this.items.add(new ItemStack(Material.STONE_SWORD));
         this.items.add(new ItemStack(Material.BOW));
         this.items.add(new ItemStack(Material.STONE_PICKAXE));
         this.items.add(new ItemStack(Material.STONE_AXE));
         this.items.add(new ItemStack(Material.ARROW, 32));
         this.items.add(new ItemStack(Material.valueOf(pickByVersion("WORKBENCH", "CRAFTING_TABLE"))));
         // Index 1 is the bow added above. These enchantments go on the template stack, which
         // giveKit later clones.
         this.items.get(1).addEnchantment(Enchantment.ARROW_DAMAGE, 1);
         this.items.get(1).addEnchantment(Enchantment.ARROW_KNOCKBACK, 1);
      }
   },
   MINER(Material.IRON_PICKAXE, (byte) 0) {
      {
         this.items.add(new ItemStack(Material.STONE_SWORD));
         this.items.add(new ItemStack(Material.IRON_PICKAXE));
         this.items.add(new ItemStack(Material.STONE_AXE));
         this.items.add(new ItemStack(Material.valueOf(pickByVersion("WORKBENCH", "CRAFTING_TABLE"))));
         // Index 1 is the iron pickaxe, so only the pickaxe gets the dig-speed enchantment.
         this.items.get(1).addEnchantment(Enchantment.DIG_SPEED, 1);
      }
   },
   FIGHTER(Material.IRON_SWORD, (byte) 0) {
      {
         this.items.add(new ItemStack(Material.STONE_SWORD));
         this.items.add(new ItemStack(Material.STONE_PICKAXE));
         this.items.add(new ItemStack(Material.STONE_AXE));
         this.items.add(new ItemStack(Material.valueOf(pickByVersion("WORKBENCH", "CRAFTING_TABLE"))));
         // Index 0 is the stone sword.
         this.items.get(0).addEnchantment(Enchantment.DAMAGE_ALL, 1);
      }
   },
   HEALER(Material.GHAST_TEAR, (byte) 0) {
      {
         this.items.add(new ItemStack(Material.STONE_SWORD));
         this.items.add(new ItemStack(Material.GHAST_TEAR));
         // Index 1 is the ghast tear added just above. The name is set on its meta, and the meta
         // is then written back to the stack.
         ItemMeta im = this.items.get(1).getItemMeta();
         im.setDisplayName("§cHeal Item");
         this.items.get(1).setItemMeta(im);
         this.items.add(new ItemStack(Material.STONE_PICKAXE));
         this.items.add(new ItemStack(Material.STONE_AXE));
         this.items.add(new ItemStack(Material.valueOf(pickByVersion("WORKBENCH", "CRAFTING_TABLE"))));
      }
   },
   JUMPER(Material.FEATHER, (byte) 0) {
      {
         this.items.add(new ItemStack(Material.STONE_SWORD));
         this.items.add(new ItemStack(Material.FEATHER));
         ItemMeta im = this.items.get(1).getItemMeta();
         im.setDisplayName("§aJump Tool");
         this.items.get(1).setItemMeta(im);
         this.items.add(new ItemStack(Material.STONE_PICKAXE));
         this.items.add(new ItemStack(Material.STONE_AXE));
         this.items.add(new ItemStack(Material.valueOf(pickByVersion("WORKBENCH", "CRAFTING_TABLE"))));
      }
   },
   PYRO(Material.FLINT_AND_STEEL, (byte) 0) {
      {
         this.items.add(new ItemStack(Material.STONE_SWORD));
         this.items.add(new ItemStack(Material.STONE_PICKAXE));
         this.items.add(new ItemStack(Material.STONE_AXE));
         this.items.add(GameUtils.createPotion(PotionType.FIRE_RESISTANCE, 8195, false, false, false));
         this.items.add(new ItemStack(Material.valueOf(pickByVersion("WORKBENCH", "CRAFTING_TABLE"))));
         // Index 0 is the stone sword, so the fire enchantment goes on the sword and not on the
         // potion.
         this.items.get(0).addEnchantment(Enchantment.FIRE_ASPECT, 1);
      }
   };

   private ItemStack icon;
   /**
    * Package-private so that the constant bodies can add to it. It is the template list that
    * giveKit copies from, and it is never handed out directly.
    */
   List<ItemStack> items = new ArrayList<ItemStack>();
   /**
    * Filled boots, leggings, chestplate, helmet, which is the order setArmorContents expects. The
    * same array is passed to every player given this kit.
    */
   private ItemStack[] armor;

   static {
      // Lore is applied a second after load, once the kit messages are available
      Bukkit.getScheduler().runTaskLater(MiniAnni.getInstance(), new Runnable() {
         @Override
         public final void run() {
            // Each kit passes itself, so applyLore reads the lore stored under that kit's own
            // upper-cased display name.
            for (Kit k : Kit.values())
               k.applyLore(k);
         }
      }, 20L);
   }

   /**
    * Runs for every constant through the two-argument constructor. getDisplayName already works
    * here because name() is set before the constructor body runs. For example, PYRO's icon is
    * named "§cPyro".
    */
   Kit(Material mat) {
      this.armor = new ItemStack[] { new ItemStack(Material.LEATHER_BOOTS), new ItemStack(Material.LEATHER_LEGGINGS),
            new ItemStack(Material.LEATHER_CHESTPLATE), new ItemStack(Material.LEATHER_HELMET) };
      this.icon = new ItemStack(mat);
      ItemMeta im = this.icon.getItemMeta();
      im.setDisplayName("§c" + this.getDisplayName());
      this.icon.setItemMeta(im);
   }

   /**
    * The lookup key is the upper-cased display name: "Archer" becomes "ARCHER".
    */
   private void applyLore(Kit k) {
      ItemMeta im = this.icon.getItemMeta();
      im.setLore(Messages.kits.get(k.getDisplayName().toUpperCase()));
      this.icon.setItemMeta(im);
   }

   /**
    * Matches the constant name ignoring case, so "miner" and "MINER" both return MINER. Gives null
    * when nothing matches.
    */
   public static Kit fromName(String name) {
      for (Kit type : values()) {
         if (!type.name().equalsIgnoreCase(name))
            continue;

         return type;
      }

      return null;
   }

   public final void giveKit(Player p, Team t) {
      PlayerInventory inv = p.getInventory();
      // Clearing first means the kit replaces whatever the player carried, instead of adding to
      // it.
      inv.clear();

      for (ItemStack stack : this.items) {
         // Cloning keeps the shared template stacks unmarked and unchanged between players.
         ItemStack toGive = stack.clone();
         SpawnArmorListener.markAsArmor(toGive);
         inv.addItem(toGive);
      }

      p.removePotionEffect(PotionEffectType.SPEED);
      ItemStack compass = new ItemStack(Material.COMPASS);
      ItemMeta cmeta = compass.getItemMeta();
      // The name is the team colour followed by the COMPASS message, with %team% replaced by the
      // team's text.
      cmeta.setDisplayName(t.getColor() + MiniAnni.getInstance().getMessages().getMessage("COMPASS").replace("%team%", t.toString()));
      compass.setItemMeta(cmeta);
      SpawnArmorListener.markAsArmor(compass);
      inv.addItem(compass);
      // t.getCore() is dereferenced here, so the team must have a core before a kit is given.
      p.setCompassTarget(t.getCore().getLocation());
      Color color;

      inv.setArmorContents(this.armor);
      // BLUE, GREEN, RED and YELLOW get their matching colour. Every other team gets white.
      switch (t) {
         case BLUE :
            color = Color.BLUE;
         break;
         case GREEN :
            color = Color.GREEN;
         break;
         case RED :
            color = Color.RED;
         break;
         case YELLOW :
            color = Color.YELLOW;
         break;
         default :
            color = Color.WHITE;
         break;
      }

      dyeArmor(inv, color);
      // Marking happens after dyeing and works on the stacks read back from the inventory.
      for (ItemStack is : inv.getArmorContents())
         SpawnArmorListener.markAsArmor(is);

   }

   /**
    * Uses the same team-to-colour mapping as the switch in giveKit.
    */
   private static Color teamColor(Team t) {
      switch (t) {
         case BLUE :
            return Color.BLUE;
         case GREEN :
            return Color.GREEN;
         case RED :
            return Color.RED;
         case YELLOW :
            return Color.YELLOW;
         default :
            return Color.WHITE;
      }
   }

   private static void dyeArmor(PlayerInventory inv, Color color) {
      for (ItemStack i : inv.getArmorContents()) {
         // Only pieces with leather meta take a colour. The meta is edited and then set back,
         // because a change to it takes effect only through setItemMeta.
         if (i.getItemMeta() instanceof LeatherArmorMeta) {
            LeatherArmorMeta meta = (LeatherArmorMeta) i.getItemMeta();
            meta.setColor(color);
            i.setItemMeta(meta);
         }
      }
   }

   private static String pickByVersion(String oldName, String newName) {
      // Example: version 12 returns the old name "WORKBENCH", and version 13 or higher returns
      // "CRAFTING_TABLE".
      return MiniAnni.getInstance().getVersion() >= 13 ? newName : oldName;
   }

   public final String getDisplayName() {
      // Keeps the first letter and lower-cases the rest, so "HEALER" becomes "Healer".
      return this.name().substring(0, 1) + this.name().substring(1).toLowerCase();
   }

   public final boolean canUse(Player p) {
      // Operators and CIVILIAN always pass. Any other kit needs a permission such as
      // "minianni.class.jumper".
      if (!p.isOp() && this != CIVILIAN
            && !p.hasPermission("minianni.class." + this.getDisplayName().toLowerCase())) {
         return false;
      } else
         return true;
   }

   public final ItemStack getIcon() {
      return this.icon;
   }

   /**
    * The data byte is accepted but not stored. Each constant passes 0, and the constructor
    * delegates to the one-argument form.
    */
   Kit(Material material, byte data) {
      this(material);
   }
}
