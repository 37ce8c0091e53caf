// Stand-in for Forge's in-game mod options screen, part of the game and not of this project.
package cpw.mods.fml.client;

import net.minecraft.client.gui.GuiScreen;

public class GuiIngameModOptions extends GuiScreen {
}
