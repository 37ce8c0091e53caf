// Stand-in for the game's main menu, part of the game and not of this project.
package net.minecraft.client.gui;

public class GuiMainMenu extends GuiScreen {
    @Override
    public void initGui() {
        buttonList.add(new GuiButton(1, "Singleplayer"));
        buttonList.add(new GuiButton(2, "Multiplayer"));
        buttonList.add(new GuiButton(6, "Mods"));
        buttonList.add(new GuiButton(0, "Options..."));
        buttonList.add(new GuiButton(4, "Quit Game"));
    }
}
