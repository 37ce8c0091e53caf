// Stand-in for the game's GuiButton, part of the game and not of this project.
package net.minecraft.client.gui;

public class GuiButton {
    public int id;
    public String displayString;

    public GuiButton(int id, String displayString) {
        this.id = id;
        this.displayString = displayString;
    }
}
