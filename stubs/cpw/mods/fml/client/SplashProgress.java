// Stand-in for Forge's SplashProgress, part of the game and not of this project: it draws no splash,
// so finishing it has nothing to stop.
package cpw.mods.fml.client;

public class SplashProgress {
    public static void finish() {
    }
}
