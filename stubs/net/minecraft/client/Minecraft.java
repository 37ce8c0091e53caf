// Stand-in for the game's Minecraft class, part of the game and not of this project: it only keeps the
// current screen, in a window of 854x480.
package net.minecraft.client;

import net.minecraft.client.gui.GuiScreen;

public class Minecraft {
    public GuiScreen currentScreen;

    public void displayGuiScreen(GuiScreen screen) {
        // Null stays null here, while the game opens a new main menu when no world is loaded.
        currentScreen = screen;
        if (screen != null) screen.setWorldAndResolution(this, 854, 480);
    }
}
