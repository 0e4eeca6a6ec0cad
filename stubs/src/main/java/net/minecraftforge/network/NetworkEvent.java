// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {
    /** A received message's context on its receiving side. */
    public static class Context {
        /** Runs the work on the main thread; here there is one thread, so it runs now. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** Forge's own dispatch reads this; here each message goes straight to its handler. */
        public void setPacketHandled(boolean handled) {}
    }
}
