// Stand-in for Minecraft's Item: a name and how long it may be used.
package net.minecraft.world.item;

public class Item {
    final String name;
    final int useDuration;

    public Item(String name, int useDuration) { this.name = name; this.useDuration = useDuration; }

    @Override
    public String toString() { return name; }
}
