/*
 * Checks the resource pack screen after the agent's changes: only the Done button, with id 1,
 * remains, only the title is drawn, the open-folder action does nothing, and Done still closes the
 * screen.
 */
package dbs.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreenResourcePacks;

public class ResourcePackMenuIT {
    @Test
    public void hidesTheFolderButtonAndHintAndDisablesTheFolderAction() {
        Minecraft minecraft = new Minecraft();
        GuiScreenResourcePacks screen = new GuiScreenResourcePacks();
        minecraft.displayGuiScreen(screen);
        assertEquals(1, screen.buttonList.size());
        assertEquals(1, ((GuiButton) screen.buttonList.get(0)).id);

        // Drawing reaches standard output, so it is captured here; the finally puts the console
        // back even if drawing or the action throws.
        PrintStream console = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        System.setOut(new PrintStream(shown, true));
        try {
            screen.drawScreen(0, 0, 0);
            // A new id-2 button is needed because the screen no longer holds one; any line this
            // printed would break the equality check below.
            screen.actionPerformed(new GuiButton(2, "resourcePack.openFolder"));
        } finally {
            System.setOut(console);
        }
        assertEquals("screen shows: resourcePack.title" + System.lineSeparator(), shown.toString());

        screen.actionPerformed((GuiButton) screen.buttonList.get(0));
        assertNull(minecraft.currentScreen);
    }
}
