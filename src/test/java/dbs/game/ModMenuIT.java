/*
 * Checks that the mod list screens cannot be opened and that the mod buttons are removed. Each
 * test makes its own Minecraft, so current screens never carry over between tests. A refused
 * screen must leave the previous screen current, and ModMenu.removeButtons edits the list it is
 * given in place.
 */
package dbs.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import cpw.mods.fml.client.GuiIngameModOptions;
import cpw.mods.fml.client.GuiModList;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiScreen;

public class ModMenuIT {
    @Test
    public void keepsTheModListFromOpening() {
        Minecraft minecraft = new Minecraft();
        GuiScreen menu = new GuiMainMenu();
        minecraft.displayGuiScreen(menu);
        // The mod list must be refused, so the main menu stays current.
        minecraft.displayGuiScreen(new GuiModList());
        assertSame(menu, minecraft.currentScreen);
    }

    @Test
    public void blocksSubclassesOfModScreensButNotANullScreen() {
        Minecraft minecraft = new Minecraft();
        GuiScreen menu = new GuiMainMenu();
        minecraft.displayGuiScreen(menu);
        // The anonymous subclass shows that blocking goes by type, not only by the exact class.
        minecraft.displayGuiScreen(new GuiIngameModOptions() {
        });
        assertSame(menu, minecraft.currentScreen);
        // Null must still get through, because screens are closed this way.
        minecraft.displayGuiScreen(null);
        assertNull(minecraft.currentScreen);
    }

    @Test
    public void removesTheModsButtonFromTheMainMenu() {
        Minecraft minecraft = new Minecraft();
        minecraft.displayGuiScreen(new GuiMainMenu());
        List<String> labels = new ArrayList<>();
        for (Object button : minecraft.currentScreen.buttonList) labels.add(((GuiButton) button).displayString);
        // Only the Mods button is gone; the other four keep their order.
        assertEquals(Arrays.asList("Singleplayer", "Multiplayer", "Options...", "Quit Game"), labels);
    }

    @Test
    public void matchesLabelsWithEllipsesInAnyCaseAndKeepsEntriesWithoutOne() {
        Object unlabelled = new Object();
        GuiButton options = new GuiButton(0, "Options..."), blank = new GuiButton(1, null);
        // The mix covers a null entry, a non-button, a button with a null label, and two mod
        // labels: one with three dots, one with a leading space, upper case and the single
        // ellipsis character. Only those two go; the rest keep their order.
        List<Object> buttons = new ArrayList<>(Arrays.asList(null, unlabelled, new GuiButton(2, "Mods..."),
                                                             new GuiButton(3, " MOD OPTIONS\u2026"), options, blank));
        ModMenu.removeButtons(buttons);
        assertEquals(Arrays.asList(null, unlabelled, options, blank), buttons);
    }
}
