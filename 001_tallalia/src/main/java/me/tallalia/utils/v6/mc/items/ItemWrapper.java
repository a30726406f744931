package me.tallalia.utils.v6.mc.items;

import external.com.cryptomorin.xseries.XMaterial;

import me.tallalia.utils.v6.dasha.DashaParser;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * An item stack built from a one-line description, see {@link #assemble(String)}.
 */
public class ItemWrapper extends ItemStack {

    private ItemWrapper(Material material) {
        super(material);
    }

    /**
     * Reads "MATERIAL [--glowing]" (e.g. "CHEST --glowing") or "HEAD --from NAME [--glowing]" (the
     * head of player NAME). Glowing adds a hidden enchantment.
     *
     * @throws IllegalArgumentException for an unknown material
     */
    public static ItemWrapper assemble(String description) {
        DashaParser parser = new DashaParser(description.trim());
        // The first word after trimming, split on single spaces, picks the material; "head"
        // matches HEAD in any case.
        String name = description.trim().split(" ")[0];
        final ItemWrapper item;
        if (name.equalsIgnoreCase("HEAD")) {
            item = new ItemWrapper(XMaterial.PLAYER_HEAD.parseMaterial());
            // A missing or empty --from leaves a head without an owner.
            parser.getValue("from").filter(owner -> !owner.isEmpty()).ifPresent(owner -> {
                SkullMeta meta = (SkullMeta) item.getItemMeta();
                meta.setOwner(owner);
                item.setItemMeta(meta);
            });
        } else {
            // An unknown name and a name with no material on this server both end in the exception
            // below.
            Material material = XMaterial.matchXMaterial(name).map(XMaterial::parseMaterial).orElse(null);
            if (material == null) throw new IllegalArgumentException("Unknown material \"" + name + "\" in \"" + description + "\"");
            item = new ItemWrapper(material);
        }
        if (parser.contains("glowing")) {
            ItemMeta meta = item.getItemMeta();
            // The true flag lets the level ignore the enchantment's usual limits; the hidden flag
            // keeps its line off the item.
            meta.addEnchant(Enchantment.DURABILITY, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
        return item;
    }
}
