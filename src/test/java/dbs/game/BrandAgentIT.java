/*
 * Checks, from inside the game's own classes, what the brand agent changes at run time: the window
 * title and icons set through Display, the marker file written when SplashProgress.finish runs,
 * and the game version the map code reports. All tests share the static Display state and the
 * marker system property, so each test sets the title, icons or file state it depends on rather
 * than relying on test order. The last test starts a second JVM with an agent argument and checks
 * what that JVM prints.
 */
package dbs.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.lwjgl.opengl.Display;

import cpw.mods.fml.client.SplashProgress;
import journeymap.client.data.WorldData;
import net.minecraft.client.main.Main;

/** Runs in a JVM started with the agent jar (see pom.xml), so the stand-in's classes load transformed. */
public class BrandAgentIT {
    /**
     * Holds the marker file path and must be set when this JVM is launched: Paths.get fails with a
     * NullPointerException if it is unset, and one test clears it and then restores it.
     */
    private static final String MARKER = "dbs.loading.finished";

    @Test
    public void brandsTheWindowTitle() {
        // Whatever title the game sets, Display is expected to report the brand instead.
        Display.setTitle("Minecraft 1.7.10");
        assertEquals("DragonBlockSuper", Display.getTitle());
    }

    @Test
    public void replacesTheWindowIconsWithTheAgentsRgbaIcons() throws IOException {
        // One 4-byte buffer goes in, yet exactly two icons must come out, built from the agent's
        // 16 and 32 pixel images.
        Display.setIcon(new ByteBuffer[] { ByteBuffer.allocate(4) });
        ByteBuffer[] icons = Display.getIcons();
        assertEquals(2, icons.length);
        assertRgba("/game-icon-16.png", icons[0]);
        assertRgba("/game-icon-32.png", icons[1]);
    }

    /**
     * Rebuilds the expected bytes from the PNG: getRGB packs ARGB into an int, and rotating left
     * by 8 moves alpha to the low byte, so putInt, which is big-endian by default, writes RGBA.
     * For example 0x80FF0000 becomes 0xFF000080, written as FF 00 00 80.
     */
    private static void assertRgba(String resource, ByteBuffer icon) throws IOException {
        BufferedImage image = ImageIO.read(BrandAgent.class.getResource(resource));
        ByteBuffer expected = ByteBuffer.allocate(image.getWidth() * image.getHeight() * 4);
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                expected.putInt(Integer.rotateLeft(image.getRGB(x, y), 8));
        byte[] actual = new byte[icon.remaining()];
        // duplicate reads the bytes without moving the icon buffer's own position, so later reads
        // of the same shared buffer still see every byte.
        icon.duplicate().get(actual);
        assertArrayEquals(expected.array(), actual);
    }

    @Test
    public void createsTheMarkerFileWhenLoadingFinishes() throws IOException {
        Path marker = Paths.get(System.getProperty(MARKER));
        // Deleting first means the assertion proves that this call to finish created the file, not
        // an earlier test.
        Files.deleteIfExists(marker);
        SplashProgress.finish();
        assertTrue(Files.exists(marker));
    }

    @Test
    public void ignoresASecondFinishAndAnUnsetMarkerProperty() throws IOException {
        String marker = System.getProperty(MARKER);
        SplashProgress.finish();
        SplashProgress.finish();
        // Files.delete throws if the file is absent, so this also checks that the two finishes
        // left the marker in place and that the second one did not fail.
        Files.delete(Paths.get(marker));
        // With the property cleared, finish must neither throw nor write the old path; the finally
        // restores the property so later tests still find it.
        System.clearProperty(MARKER);
        try {
            SplashProgress.finish();
        } finally {
            System.setProperty(MARKER, marker);
        }
        assertFalse(Files.exists(Paths.get(marker)));
    }

    @Test
    public void reportsMapVersion1710WithNoAgentArgument() {
        // The expected 1.7.10 cannot come from this 1.8.9 title, so the version must come from the
        // agent's default when no argument is given.
        Display.setTitle("Minecraft 1.8.9");
        assertEquals("1.7.10", new WorldData().load(WorldData.class).mc_version);
    }

    @Test
    public void reportsTheMapVersionGivenToTheAgent() throws Exception {
        // Same Java, class path and agent jar as this JVM, with 1.6.4 as the agent argument; the
        // agent.jar property must be set.
        Process game = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                                          "-javaagent:" + System.getProperty("agent.jar") + "=1.6.4",
                                          "-cp", System.getProperty("java.class.path"), Main.class.getName())
                .redirectErrorStream(true).start();
        // The \A delimiter makes next() return the whole stream as one token. Reading to the end
        // before waitFor keeps the child from blocking on a full pipe, and stderr is merged in so
        // crash output shows up in the failure message.
        String output = new Scanner(game.getInputStream()).useDelimiter("\\A").next();
        assertEquals(output, 0, game.waitFor());
        assertTrue(output, output.contains("Map mc_version: 1.6.4"));
    }
}
