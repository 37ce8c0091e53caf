// Stand-in for the sagas mod's clash key, part of the game and not of this project: it has a binding of
// its own, on C (46).
package fr.dbs.sagas.client;

import net.minecraft.client.settings.KeyBinding;

public class ClashKey {
    private static KeyBinding binding;

    public static void init() {
        binding = new KeyBinding("Clash", 46, "Sagas");
    }

    public static int code() {
        return binding.func_151463_i();
    }
}
