// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.network.chat;

public interface Component {
    /** The text as an en_us client shows it. */
    String getString();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null); }

    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key); }

    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }
}
