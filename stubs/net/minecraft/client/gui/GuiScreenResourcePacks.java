// Stand-in for the game's resource packs screen, part of the game and not of this project: opening the
// folder only prints that it opens it.
package net.minecraft.client.gui;

public class GuiScreenResourcePacks extends GuiScreen {
    @Override
    public void initGui() {
        buttonList.add(new GuiButton(2, "resourcePack.openFolder"));
        buttonList.add(new GuiButton(1, "gui.done"));
    }

    @Override
    public void drawScreen(int mouseX, int mouseY, float partialTicks) {
        drawCenteredString(fontRendererObj, "resourcePack.title", width / 2, 16, 16777215);
        drawCenteredString(fontRendererObj, "resourcePack.folderInfo", width / 2 - 77, height - 26, 8421504);
    }

    @Override
    public void actionPerformed(GuiButton button) {
        // Done clears the screen to null here; the game's screen instead applies the chosen packs
        // and returns to the screen it was opened from.
        if (button.id == 2) System.out.println("Opening the resource pack folder");
        else if (button.id == 1) mc.displayGuiScreen(null);
    }
}
