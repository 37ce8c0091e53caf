// Stand-in for the game's FontRenderer, part of the game and not of this project: the stand-in's screen
// is standard output, so it prints the text it is given.
package net.minecraft.client.gui;

public class FontRenderer {
    public void drawString(String text, int x, int y, int color) {
        System.out.println("screen shows: " + text);
    }
}
