// Stand-in for the game's ki clash mod client, part of the game and not of this project.
package fr.dragonblocksuper.minez.ki.clash;

import net.minecraft.client.settings.KeyBinding;

public class KiClashClient {
    private static final KiClashClient INSTANCE = new KiClashClient();
    public KeyBinding key;

    public static KiClashClient get() {
        return INSTANCE;
    }
}
