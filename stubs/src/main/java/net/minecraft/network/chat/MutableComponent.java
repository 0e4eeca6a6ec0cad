// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.ChatFormatting;

/** Literal text, or a translation key read from assets/(namespace)/lang/en_us.json. */
public class MutableComponent implements Component {
    private static final Map<String, Map<String, String>> LANGUAGE = new ConcurrentHashMap<>();

    private final String text;
    private final String key;
    private final Object[] args;
    private ChatFormatting style;

    MutableComponent(String text, String key, Object... args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting style) {
        this.style = style;
        return this;
    }

    @Override
    public String getString() {
        if (key == null) return text;
        String[] parts = key.split("\\.");
        // Searches only the lang file named by the key's second dot part, where the game merges
        // every namespace's file.
        String pattern = LANGUAGE.computeIfAbsent(parts.length > 1 ? parts[1] : "minecraft", MutableComponent::load).get(key);
        if (pattern == null) return key;
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        // Java formatting here; the game's translations take only %s-style placeholders.
        return String.format(Locale.ROOT, pattern, shown);
    }

    private static Map<String, String> load(String namespace) {
        Map<String, String> lang = new HashMap<>();
        try (InputStream in = MutableComponent.class.getClassLoader()
                .getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return lang;
            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .entrySet().forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return lang;
    }

    @Override
    public String toString() { return getString(); }
}
