/*
 * Client screen that shows one village from a received list at a time. Each render turns the
 * selected VillageData into translated text lines, drawn 12 pixels apart under the centered title.
 * Arrow keys move the selection. The index is clamped at construction and on every arrow press, so
 * for a non-empty list it stays between 0 and size - 1.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.network.SyncVillageStatsPacket.Material;
import com.example.examplemod.network.SyncVillageStatsPacket.Profession;
import com.example.examplemod.network.SyncVillageStatsPacket.VillageData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

/** Statistics of one village of the list as text lines; the left and right arrows page through the list. */
public class VillageStatsScreen extends Screen {
    private static final String KEY = "screen.pzc.village_stats";
    /** GLFW key codes. */
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;

    private final List<VillageData> villages;
    /**
     * Position in villages of the village being shown; it changes only through clamp.
     */
    private int currentIndex;

    public VillageStatsScreen(List<VillageData> villages, int currentIndex) {
        super(Component.m_237115_(KEY));
        this.villages = villages;
        this.currentIndex = clamp(currentIndex);
    }

    /** The index kept within the list. */
    private int clamp(int index) {
        // For 3 villages, index 5 becomes 2 and -1 becomes 0.
        return Math.max(0, Math.min(villages.size() - 1, index));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 10, 0xFFFFFF);
        int y = 30;
        // Lines are rebuilt every frame from the current village, so a page change shows on the
        // next render.
        for (Component line : lines(villages.get(currentIndex))) {
            graphics.m_280488_(f_96547_, line.getString(), 20, y, 0xFFFFFF);
            y += 12;
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private List<Component> lines(VillageData v) {
        List<Component> lines = new ArrayList<>();
        // The header gets a 1-based page number and the total, e.g. 1 and 3 for the first of three
        // villages, plus the anchor's X and Z.
        lines.add(Component.m_237110_(KEY + ".village", currentIndex + 1, villages.size(), v.anchorX, v.anchorZ));
        if (v.infected) lines.add(Component.m_237115_(KEY + ".infected"));
        // Without data, only the header, the optional infection note and the no-data line are
        // shown.
        if (!v.hasData) {
            lines.add(Component.m_237115_(KEY + ".no_data"));
            return lines;
        }
        // dayTime modulo 24000 gives the time within the current day, e.g. 30500 becomes 6500; the
        // day_saved key is used when the data isn't fresh.
        lines.add(Component.m_237110_(KEY + (v.fresh ? ".day" : ".day_saved"), v.day, v.dayTime % 24000L));
        // names and values are parallel arrays: index i of each forms one line, so both must keep
        // the same order and length.
        String[] names = {"villagers", "warriors", "rangers", "unemployed", "children", "homeless", "blacksmiths",
                "headmen", "other_professions", "auto_crossbows", "spike_traps", "dragon_lamps", "guard_kills",
                "blood_moons_survived"};
        int[] values = {v.villagers, v.warriors, v.rangers, v.unemployed, v.children, v.homeless, v.blacksmiths,
                v.headmen, v.otherProfessions, v.autoCrossbows, v.spikeTraps, v.dragonLamps, v.guardKills,
                v.bloodMoonsSurvived};
        for (int i = 0; i < names.length; i++) lines.add(Component.m_237110_(KEY + "." + names[i], values[i]));
        // An active blood moon takes precedence; otherwise a negative nightsUntil selects the
        // never line instead of a count.
        lines.add(v.bloodMoonActive ? Component.m_237115_(KEY + ".blood_moon_now")
                : v.nightsUntil < 0 ? Component.m_237115_(KEY + ".blood_moon_never")
                : Component.m_237110_(KEY + ".nights_until", v.nightsUntil));
        for (Material m : v.materials) {
            // Each material is shown by its item's registry id and its count.
            lines.add(Component.m_237110_(KEY + ".material", BuiltInRegistries.f_257033_.m_7981_(m.item()), m.count()));
        }
        for (Profession p : v.professions) lines.add(Component.m_237110_(KEY + ".profession", p.id(), p.count()));
        return lines;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Right adds 1 and left subtracts 1; returning true consumes the key so the parent screen
        // doesn't also handle it.
        if (key == KEY_LEFT || key == KEY_RIGHT) {
            currentIndex = clamp(currentIndex + (key == KEY_RIGHT ? 1 : -1));
            return true;
        }
        return super.m_7933_(key, scanCode, modifiers);
    }
}
