// Stand-in for the game's GuiScreen, part of the game and not of this project: a screen with a list of
// buttons, drawn as text on standard output.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public class GuiScreen {
    public Minecraft mc;
    public int width;
    public int height;
    public List buttonList = new ArrayList();
    public FontRenderer fontRendererObj = new FontRenderer();

    public void setWorldAndResolution(Minecraft mc, int width, int height) {
        this.mc = mc;
        this.width = width;
        this.height = height;
        buttonList.clear();
        initGui();
    }

    public void initGui() {
    }

    /**
     * Empty here; the game's GuiScreen draws every button in buttonList from this method.
     */
    public void drawScreen(int mouseX, int mouseY, float partialTicks) {
    }

    public void actionPerformed(GuiButton button) {
    }

    public void drawCenteredString(FontRenderer font, String text, int x, int y, int color) {
        font.drawString(text, x, y, color);
    }
}
