// Stand-in for the game's KeyBinding, part of the game and not of this project.
package net.minecraft.client.settings;

public class KeyBinding {
    private final String description;
    private final int keyCode;

    /**
     * The category is dropped and nothing is registered, while the game's KeyBinding keeps the
     * category and adds itself to its shared lists.
     */
    public KeyBinding(String description, int keyCode, String category) {
        this.description = description;
        this.keyCode = keyCode;
    }

    public String getKeyDescription() {
        return description;
    }

    public int func_151463_i() {
        return keyCode;
    }
}
