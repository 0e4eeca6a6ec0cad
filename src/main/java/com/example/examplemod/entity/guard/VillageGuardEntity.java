/*
 * Guard mob whose class, level and three stat points are kept in fields and saved with the entity.
 * Each stat setter stores the points and sets the matching attribute's base value, so the
 * attribute follows the last value set. createAttributes gives the same bases as zero points.
 * Loading reads the values back through the setters, which reapplies the attributes after a
 * reload.
 */
package com.example.examplemod.entity.guard;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * A trained village guard. Vitality sets max health (20 + 2 per point), strength attack damage
 * (2 + 1 per point) and agility movement speed (0.25 + 0.01 per point).
 */
public class VillageGuardEntity extends PathfinderMob {
    public enum GuardClass { WARRIOR, RANGER }

    /**
     * WARRIOR until set or loaded.
     */
    private GuardClass guardClass = GuardClass.WARRIOR;
    /**
     * Only stored and saved; no attribute here depends on it.
     */
    private int guardLevel;
    private int strength;
    private int agility;
    private int vitality;

    public VillageGuardEntity(EntityType<? extends VillageGuardEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22281_, 2.0D).m_22268_(Attributes.f_22279_, 0.25D);
    }

    public GuardClass getGuardClass() { return guardClass; }

    public void setGuardClass(GuardClass guardClass) { this.guardClass = guardClass; }

    public int getGuardLevel() { return guardLevel; }

    public void setGuardLevel(int guardLevel) { this.guardLevel = guardLevel; }

    public int getStrength() { return strength; }

    public void setStrength(int strength) {
        this.strength = strength;
        // E.g. 3 strength gives base attack damage 5.
        setBase(Attributes.f_22281_, 2.0D + strength);
    }

    public int getAgility() { return agility; }

    public void setAgility(int agility) {
        this.agility = agility;
        // E.g. 5 agility gives base movement speed 0.30.
        setBase(Attributes.f_22279_, 0.25D + 0.01D * agility);
    }

    public int getVitality() { return vitality; }

    public void setVitality(int vitality) {
        this.vitality = vitality;
        // E.g. 4 vitality gives max health 28.
        setBase(Attributes.f_22276_, 20.0D + 2.0D * vitality);
    }

    private void setBase(Attribute attribute, double value) {
        AttributeInstance instance = m_21051_(attribute);
        // Does nothing when the entity lacks the attribute.
        if (instance != null) instance.m_22100_(value);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("GuardClass", guardClass.name());
        tag.m_128405_("GuardLevel", guardLevel);
        tag.m_128405_("Strength", strength);
        tag.m_128405_("Agility", agility);
        tag.m_128405_("Vitality", vitality);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Any stored class other than RANGER, a missing one included, loads as WARRIOR.
        guardClass = "RANGER".equals(tag.m_128461_("GuardClass")) ? GuardClass.RANGER : GuardClass.WARRIOR;
        guardLevel = tag.m_128451_("GuardLevel");
        // Missing keys read as 0, which puts the attribute back to its base value.
        setStrength(tag.m_128451_("Strength"));
        setAgility(tag.m_128451_("Agility"));
        setVitality(tag.m_128451_("Vitality"));
    }
}
