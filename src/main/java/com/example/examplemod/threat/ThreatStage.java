package com.example.examplemod.threat;

/** Стадия угрозы: чем больше лун пережили деревни рядом, тем сильнее нежить. */
public enum ThreatStage {
    CALM(0, 0.0F),
    STIRRING(1, 0.15F),
    DANGEROUS(2, 0.3F),
    DIRE(3, 0.5F);

    private final int level;
    private final float mutantShare;

    ThreatStage(int level, float mutantShare) {
        this.level = level;
        this.mutantShare = mutantShare;
    }

    public int getLevel() { return level; }

    /** Share of mobs that get an affix. */
    public float getMutantShare() { return mutantShare; }
}
