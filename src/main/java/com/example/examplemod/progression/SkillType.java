package com.example.examplemod.progression;

public enum SkillType {
    AGILITY("agility");

    private final String id;

    SkillType(String id) {
        this.id = id;
    }

    /** NBT key of the skill. */
    public String getId() { return id; }
}
