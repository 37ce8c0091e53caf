/*
 * Checks the key bindings after the agent has acted: the clash key takes its code from
 * KiClashClient's shared binding and falls back to 49 when that binding is null, and the two
 * tournament keys get new labels and the codes 64 and 65.
 */
package dbs.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import fr.dbs.sagas.client.ClashKey;
import fr.dbs.tournoi.client.ClientHandler;
import fr.dragonblocksuper.minez.ki.clash.KiClashClient;
import net.minecraft.client.settings.KeyBinding;

public class GameInputIT {
    @Test
    public void clashKeySharesKiClashClientsKey() {
        // KiClashClient.get always returns the same instance, so each test sets key itself before
        // ClashKey.init reads it.
        KiClashClient.get().key = new KeyBinding("Ki clash", 19, "Ki");
        ClashKey.init();
        assertEquals(19, ClashKey.code());
    }

    @Test
    public void clashKeyFallsBackToNWhenKiClashClientHasNoKey() {
        KiClashClient.get().key = null;
        ClashKey.init();
        assertEquals(49, ClashKey.code());
    }

    @Test
    public void relabelsTheTournamentKeysAndMovesThemToF6AndF7() {
        ClientHandler.initKeys();
        assertEquals("Tournoi - Menu", ClientHandler.menu.getKeyDescription());
        assertEquals(64, ClientHandler.menu.func_151463_i());
        assertEquals("Tournoi - Spectateur", ClientHandler.spectate.getKeyDescription());
        assertEquals(65, ClientHandler.spectate.func_151463_i());
    }
}
