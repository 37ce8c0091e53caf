// Stand-in for the tournament mod's client handler, part of the game and not of this project: its keys
// default to 6 (7) and 7 (8).
package fr.dbs.tournoi.client;

import net.minecraft.client.settings.KeyBinding;

public class ClientHandler {
    public static KeyBinding menu;
    public static KeyBinding spectate;

    public static void initKeys() {
        menu = new KeyBinding("Tournoi : Menu", 7, "Tournoi");
        spectate = new KeyBinding("Tournoi : Spectateur", 8, "Tournoi");
    }
}
