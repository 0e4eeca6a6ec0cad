// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Zombie> f_20501_ = zombie("zombie");
    /**
     * These four kinds each make a plain Zombie here; the game gives each its own Zombie subclass.
     */
    public static final EntityType<Zombie> f_20530_ = zombie("zombie_villager");
    public static final EntityType<Zombie> f_20531_ = zombie("zombified_piglin");
    public static final EntityType<Zombie> f_20562_ = zombie("drowned");
    public static final EntityType<Zombie> f_20458_ = zombie("husk");
    /**
     * Both skeleton kinds make one AbstractSkeleton here; the game's class is abstract, with a
     * subclass per kind.
     */
    public static final EntityType<AbstractSkeleton> f_20524_ =
            Builder.m_20704_(AbstractSkeleton::new, MobCategory.MONSTER).m_20699_(0.6F, 1.99F).m_20712_("skeleton");
    public static final EntityType<AbstractSkeleton> f_20497_ =
            Builder.m_20704_(AbstractSkeleton::new, MobCategory.MONSTER).m_20699_(0.7F, 2.4F).m_20712_("wither_skeleton");
    public static final EntityType<Villager> f_20492_ =
            Builder.m_20704_(Villager::new, MobCategory.CREATURE).m_20699_(0.6F, 1.95F).m_20712_("villager");
    /** Players join through the server, so the type makes none. */
    public static final EntityType<Player> f_20532_ =
            Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");

    private final EntityFactory<T> factory;
    private final float height;
    private final String id;
    /** Set by EntityAttributeCreationEvent; null gives the plain mob attributes. */
    public AttributeSupplier attributes;

    private EntityType(EntityFactory<T> factory, float height, String id) {
        this.factory = factory;
        this.height = height;
        this.id = id;
    }

    private static EntityType<Zombie> zombie(String id) {
        return Builder.m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_(id);
    }

    public T m_20615_(Level level) { return factory.create(this, level); }

    public float height() { return height; }

    @Override
    public String toString() { return id; }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category is ignored here; the game's builder keeps it for the type.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.height = height;
            return this;
        }

        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, height, id); }
    }
}
