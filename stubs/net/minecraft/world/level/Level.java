// Stand-in for Minecraft's Level: a superflat world (stone below y 64) with placed blocks, entities and sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final int GROUND = 64;

    private final MinecraftServer server;
    private final RegistryAccess registries = new RegistryAccess();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    public Level(MinecraftServer server) {
        this.server = server;
        // Unlike Minecraft's level, which reaches every registry, this one holds only an
        // enchantment registry with power and multishot.
        Registry<Enchantment> enchantments = registries.add(Registries.ENCHANTMENT);
        enchantments.register(Enchantments.POWER, new Enchantment());
        enchantments.register(Enchantments.MULTISHOT, new Enchantment());
    }

    public RegistryAccess registryAccess() { return registries; }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos.asLong(), pos.getY() < GROUND ? Blocks.STONE : Blocks.AIR);
    }

    public void setBlock(BlockPos pos, BlockState state) { blocks.put(pos.asLong(), state); }

    /** The last point short of the first colliding block on the segment, or null if it is clear. */
    public Vec3 clipBlocks(Vec3 from, Vec3 to) {
        // Unlike Minecraft's exact clip, this samples the segment in steps of at most 0.05 blocks,
        // so a 1-block segment takes 20 samples and a corner thinner than a step can go unseen.
        int steps = Math.max(1, (int) Math.ceil(from.distanceTo(to) / 0.05));
        BlockPos.MutableBlockPos cell = new BlockPos.MutableBlockPos();
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.lerp(to, (double) i / steps);
            if (!getBlockState(cell.set(Mth.floor(p.x), Mth.floor(p.y), Mth.floor(p.z))).getCollisionShape(this, cell).isEmpty()) {
                return from.lerp(to, (double) (i - 1) / steps);
            }
        }
        return null;
    }

    /**
     * Returns nothing, unlike Minecraft's boolean, and an entity with an id already present
     * replaces the earlier one.
     */
    public void addFreshEntity(Entity entity) { entities.put(entity.getId(), entity); }

    public Entity getEntity(int id) { return entities.get(id); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) found.add(e);
        }
        return found;
    }

    /** One server tick: every entity but the players moves, and removed ones leave the level. */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities.values())) {
            if (!(e instanceof Player) && !e.isRemoved()) e.tick();
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    /** Plays a sound for the players within its range, as ServerLevel.playSeededSound does. */
    public void playSound(Player except, double x, double y, double z, String sound, SoundSource source, float volume, float pitch) {
        server.getPlayerList().broadcast(except, x, y, z, volume > 1.0F ? 16.0 * volume : 16.0, OVERWORLD,
                new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch));
    }
}
