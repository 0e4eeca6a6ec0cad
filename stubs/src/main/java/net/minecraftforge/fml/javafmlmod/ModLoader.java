// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraftforge.fml.javafmlmod;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the mods on the classpath once, as FML does: each folder or jar holding META-INF/mods.toml
 * is scanned for @Mod and @Mod.EventBusSubscriber classes. Each mod is built with its own mod bus,
 * the subscribers go to the bus they name, then the registry and attribute events are fired.
 */
public final class ModLoader {
    private static boolean loaded;

    private ModLoader() {}

    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        try {
            IEventBus modBus = new EventBus();
            // One mod bus is shared by every mod found, unlike FML, which gives each mod its own.
            FMLJavaModLoadingContext.current = new FMLJavaModLoadingContext(modBus);
            List<Class<?>> classes = scan();
            for (Class<?> c : classes) {
                if (c.isAnnotationPresent(Mod.class)) c.getConstructor().newInstance();
            }
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
                // The subscriber's modid is ignored here, whereas FML registers it only for the
                // mod it names.
                if (subscriber == null) continue;
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
            // Only these two mod-bus events are fired, unlike FML's full lifecycle of setup
            // events.
            modBus.post(new RegisterEvent());
            modBus.post(new EntityAttributeCreationEvent());
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    private static List<Class<?>> scan() throws IOException, URISyntaxException, ClassNotFoundException {
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            List<String> names = new ArrayList<>();
            try (FileSystem jar = url.getProtocol().equals("jar") ? FileSystems.newFileSystem(url.toURI(), Map.of()) : null) {
                Path root = Path.of(url.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
                }
            }
            for (String name : names) {
                if (!name.endsWith(".class") || name.endsWith("module-info.class")) continue;
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
            }
        }
        return classes;
    }
}
