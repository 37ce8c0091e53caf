// Stand-in for the map mod's WorldData, part of the game and not of this project: load reads the game
// version from the window title, such as "1.7.10" from "Minecraft 1.7.10".
package journeymap.client.data;

import org.lwjgl.opengl.Display;

public class WorldData {
    public String mc_version;

    public WorldData load(Class<?> type) {
        mc_version = Display.getTitle().split("\\s(?=\\d)")[1];
        return this;
    }
}
