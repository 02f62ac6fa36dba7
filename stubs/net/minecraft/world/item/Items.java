// Stand-in for Minecraft's Items: the weapons the mod knows.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("air", 0);
    public static final Item BOW = new Item("bow", 72000);
    public static final Item CROSSBOW = new Item("crossbow", 25);
    public static final Item TRIDENT = new Item("trident", 72000);

    private Items() {}
}
