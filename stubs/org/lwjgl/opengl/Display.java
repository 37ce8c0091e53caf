// Stand-in for LWJGL 2's Display, part of the game and not of this project: it opens no window and
// only keeps the title and the icons it is given.
package org.lwjgl.opengl;

import java.nio.ByteBuffer;

public final class Display {
    private static String title = "";
    private static ByteBuffer[] icons = new ByteBuffer[0];

    public static void setTitle(String newTitle) {
        title = newTitle;
    }

    public static String getTitle() {
        return title;
    }

    public static int setIcon(ByteBuffer[] newIcons) {
        icons = newIcons;
        return newIcons.length;
    }

    public static ByteBuffer[] getIcons() {
        return icons;
    }
}
