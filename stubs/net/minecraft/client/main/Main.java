// Stand-in for the game's start, part of the game and not of this project: it plays, in order, the
// steps of the game's start that the agent acts on, and prints one line for what a player would see.
package net.minecraft.client.main;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import cpw.mods.fml.client.GuiModList;
import cpw.mods.fml.client.SplashProgress;
import fr.dbs.sagas.client.ClashKey;
import fr.dbs.tournoi.client.ClientHandler;
import fr.dragonblocksuper.minez.ki.clash.KiClashClient;
import journeymap.client.data.WorldData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiScreenResourcePacks;
import net.minecraft.client.settings.KeyBinding;
import org.lwjgl.opengl.Display;

public class Main {
    /**
     * The args are ignored here; the game's Main reads its launch options from them.
     */
    public static void main(String[] args) {
        // The stand-in's own icons are one pixel each.
        Display.setTitle("Minecraft 1.7.10");
        Display.setIcon(new ByteBuffer[] { ByteBuffer.allocate(4), ByteBuffer.allocate(4) });
        System.out.println("Window title: " + Display.getTitle());
        List<Integer> sizes = new ArrayList<>();
        for (ByteBuffer icon : Display.getIcons()) sizes.add(icon.remaining());
        System.out.println("Window icons (bytes): " + sizes);

        String marker = System.getProperty("dbs.loading.finished");
        boolean before = marker != null && Files.exists(Paths.get(marker));
        SplashProgress.finish();
        System.out.println("Loading-finished marker: " + (marker == null ? "none asked for" : before ? marker + " was already there"
                                                          : marker + (Files.exists(Paths.get(marker)) ? " created" : " not created")));
        System.out.println("Map mc_version: " + new WorldData().load(Main.class).mc_version);

        Minecraft minecraft = new Minecraft();
        minecraft.displayGuiScreen(new GuiMainMenu());
        System.out.println("Main menu buttons: " + labels(minecraft.currentScreen));
        minecraft.displayGuiScreen(new GuiModList());
        System.out.println("After opening the mod list, current screen: " + minecraft.currentScreen.getClass().getSimpleName());

        minecraft.displayGuiScreen(new GuiScreenResourcePacks());
        System.out.println("Resource packs buttons: " + labels(minecraft.currentScreen));
        minecraft.currentScreen.drawScreen(0, 0, 0);
        System.out.println("Pressing button 2");
        minecraft.currentScreen.actionPerformed(new GuiButton(2, "resourcePack.openFolder"));

        KiClashClient.get().key = new KeyBinding("Ki clash", 19, "Ki");
        ClashKey.init();
        ClientHandler.initKeys();
        for (KeyBinding key : new KeyBinding[] { KiClashClient.get().key, ClientHandler.menu, ClientHandler.spectate })
            System.out.println("Key " + key.getKeyDescription() + ": " + key.func_151463_i());
        System.out.println("ClashKey.code(): " + ClashKey.code());
    }

    private static List<String> labels(GuiScreen screen) {
        List<String> labels = new ArrayList<>();
        for (Object button : screen.buttonList) labels.add(((GuiButton) button).displayString);
        return labels;
    }
}
