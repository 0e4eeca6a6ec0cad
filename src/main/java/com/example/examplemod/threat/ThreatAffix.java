package com.example.examplemod.threat;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Мутации нежити: каждая меняет один атрибут. */
public enum ThreatAffix {
    TOUGH(Attributes.f_22276_, 10.0D),
    SWIFT(Attributes.f_22279_, 0.05D),
    BRUTAL(Attributes.f_22281_, 3.0D);

    /** Persistent-data key that names the mob's affix. */
    public static final String TAG = "pzc_affix";

    private final Attribute attribute;
    private final double bonus;

    ThreatAffix(Attribute attribute, double bonus) {
        this.attribute = attribute;
        this.bonus = bonus;
    }

    public static ThreatAffix getRandomRegular(RandomSource rand) {
        return values()[rand.m_188503_(values().length)];
    }

    /** Records the affix on the mob and raises its attribute; the mob stays at full health. */
    public static void setAffix(Mob mob, ThreatAffix affix) {
        mob.getPersistentData().m_128359_(TAG, affix.name());
        AttributeInstance instance = mob.m_21051_(affix.attribute);
        if (instance != null) instance.m_22100_(instance.m_22135_() + affix.bonus);
        mob.m_21153_(mob.m_21233_());
    }
}
