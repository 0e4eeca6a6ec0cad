// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** A class subscribes its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);

    /** Calls every listener whose event type the event is; false as nothing is cancelled here. */
    boolean post(Event event);
}
