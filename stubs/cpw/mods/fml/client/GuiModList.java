// Stand-in for Forge's mod list screen, part of the game and not of this project.
package cpw.mods.fml.client;

import net.minecraft.client.gui.GuiScreen;

public class GuiModList extends GuiScreen {
}
