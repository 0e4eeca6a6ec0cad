// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** What reached this player's client, in order: chat and action-bar text, sounds, network messages. */
    public final List<Object> received = new ArrayList<>();

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public void m_213846_(Component message) { received.add(message); }

    @Override
    public void m_5661_(Component message, boolean actionBar) { received.add(message); }
}
