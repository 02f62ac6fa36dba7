// Stand-in for Minecraft's EntityType: a kind of entity with its size and category.
package net.minecraft.world.entity;

public final class EntityType<T extends Entity> {
    final float width, height;
    private final MobCategory category;

    public EntityType(float width, float height, MobCategory category) {
        this.width = width; this.height = height; this.category = category;
    }

    public MobCategory getCategory() { return category; }
}
