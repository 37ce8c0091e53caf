/*
 * Installs a Java agent whose transformers rewrite game and library classes as they load: they
 * brand the window, align clash keys, hide mod-menu and resource-pack folder controls, fix the map
 * version string and signal the end of loading. Each transformer checks the internal class name
 * first and returns null for every other class, which leaves those bytes unchanged. Rewritten code
 * calls back into the public static loadingFinished and icons here, so this class must be
 * reachable from the class loaders of the patched classes. MapCompatibility stores the version
 * directly instead of parsing it from the window title that DisplayBranding replaces.
 */
package dbs.game;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.ProtectionDomain;
import java.util.List;

import javax.imageio.ImageIO;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public final class BrandAgent {
    /**
     * Runs before the game's main method, so every later class load passes through all six
     * transformers. Without an agent argument the map version defaults to "1.7.10".
     */
    public static void premain(String arg, Instrumentation inst) {
        inst.addTransformer(new DisplayBranding());
        inst.addTransformer(new GameInput());
        inst.addTransformer(new ModMenu());
        inst.addTransformer(new ResourcePackMenu());
        inst.addTransformer(new MapCompatibility(arg == null ? "1.7.10" : arg));
        inst.addTransformer(new LoadingSignal());
    }

    /**
     * Makes the splash screen's static finish() call loadingFinished just before each plain void
     * return, so the hook runs when finish completes normally but not when it exits by throwing.
     */
    private static final class LoadingSignal implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String name, Class<?> type, ProtectionDomain domain,
                                byte[] data) {
            if (!"cpw/mods/fml/client/SplashProgress".equals(name)) return null;

            ClassReader reader = new ClassReader(data);
            // Flags 0 skip recomputing stack sizes. The inserted call takes no arguments and
            // returns nothing, so the original maxima stay valid. Passing the reader lets
            // unchanged methods be copied as they are.
            ClassWriter writer = new ClassWriter(reader, 0);
            reader.accept(new ClassVisitor(Opcodes.ASM5, writer) {
                @Override
                public MethodVisitor visitMethod(int access, String method, String descriptor, String signature,
                                                 String[] exceptions) {
                    MethodVisitor visitor = super.visitMethod(access, method, descriptor, signature, exceptions);

                    // Instance methods and other names or signatures pass through unmodified.
                    if (!method.equals("finish") || !descriptor.equals("()V")
                        || (access & Opcodes.ACC_STATIC) == 0) return visitor;

                    return new MethodVisitor(Opcodes.ASM5, visitor) {
                        @Override
                        public void visitInsn(int opcode) {
                            if (opcode == Opcodes.RETURN)
                                super.visitMethodInsn(Opcodes.INVOKESTATIC, "dbs/game/BrandAgent",
                                                      "loadingFinished", "()V", false);
                            super.visitInsn(opcode);
                        }
                    };
                }
            }, 0);
            return writer.toByteArray();
        }
    }

    /**
     * Creates an empty marker file at the path named by the dbs.loading.finished property, which
     * another process can wait for; nothing happens when the property is unset. A second call
     * fails because the file exists, and that IOException is swallowed, as is a denied write.
     */
    public static void loadingFinished() {
        try {
            String flag = System.getProperty("dbs.loading.finished");
            if (flag != null) Files.createFile(Paths.get(flag));
        } catch (IOException | SecurityException ignored) {
        }
    }

    /**
     * Makes WorldData.load store the configured version in mc_version instead of splitting it out
     * of the window title.
     */
    private static final class MapCompatibility implements ClassFileTransformer {
        private final String version;

        MapCompatibility(String version) {
            this.version = version;
        }

        @Override
        public byte[] transform(ClassLoader loader, String name, Class<?> type, ProtectionDomain domain,
                                byte[] data) {
            if (!"journeymap/client/data/WorldData".equals(name)) return null;
            ClassReader reader = new ClassReader(data);
            ClassNode cn = new ClassNode();
            reader.accept(cn, 0);

            for (MethodNode method : (List<MethodNode>) cn.methods) {
                if (!method.name.equals("load") ||
                    !method.desc.equals("(Ljava/lang/Class;)Ljourneymap/client/data/WorldData;"))
                    continue;
                AbstractInsnNode[] ins = method.instructions.toArray();
                // Slides a six-instruction window over a snapshot array, so nodes removed below
                // stay reachable by index; the bound keeps index + 5 inside the array. For the
                // title "Minecraft 1.7.10", the original code splits on whitespace before a digit
                // into ["Minecraft", "1.7.10"] and stores element 1.
                for (int index = 0; index + 5 < ins.length; index++) {
                    if (!call(ins[index], Opcodes.INVOKESTATIC, "org/lwjgl/opengl/Display",
                              "getTitle", "()Ljava/lang/String;") ||
                        !(ins[index + 1] instanceof LdcInsnNode) ||
                        !"\\s(?=\\d)".equals(((LdcInsnNode) ins[index + 1]).cst) ||
                        !call(ins[index + 2], Opcodes.INVOKEVIRTUAL, "java/lang/String",
                              "split", "(Ljava/lang/String;)[Ljava/lang/String;") ||
                        ins[index + 3].getOpcode() != Opcodes.ICONST_1 ||
                        ins[index + 4].getOpcode() != Opcodes.AALOAD ||
                        !(ins[index + 5] instanceof FieldInsnNode) || ins[index + 5].getOpcode() != Opcodes.PUTFIELD ||
                        !((FieldInsnNode) ins[index + 5]).owner.equals(name) ||
                        !((FieldInsnNode) ins[index + 5]).desc.equals("Ljava/lang/String;") ||
                        !((FieldInsnNode) ins[index + 5]).name.equals("mc_version"))
                        continue;

                    // The version constant replaces the getTitle call, and the four following
                    // instructions are dropped. That leaves one String on the stack for the
                    // PUTFIELD, as before, so the receiver pushed earlier still lines up. Only the
                    // first match is rewritten; with no match, null keeps the class unchanged.
                    method.instructions.set(ins[index], new LdcInsnNode(version));
                    for (int next = index + 1; next <= index + 4; next++)
                        method.instructions.remove(ins[next]);
                    ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
                    cn.accept(writer);
                    return writer.toByteArray();
                }
            }
            return null;
        }

        /**
         * True when node is a method call with exactly this opcode, owner, name and descriptor.
         */
        private static boolean call(AbstractInsnNode node, int opcode, String owner, String method, String descriptor) {
            return node instanceof MethodInsnNode && node.getOpcode() == opcode &&
                   ((MethodInsnNode) node).owner.equals(owner) && ((MethodInsnNode) node).name.equals(method) &&
                   ((MethodInsnNode) node).desc.equals(descriptor);
        }
    }

    /**
     * Overwrites the first argument of the static Display.setTitle and Display.setIcon at method
     * entry. Every title becomes "DragonBlockSuper" and every icon set comes from icons(),
     * whatever the caller passed.
     */
    private static final class DisplayBranding implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String name, Class<?> type, ProtectionDomain domain,
                                byte[] data) {
            if (!"org/lwjgl/opengl/Display".equals(name)) return null;
            ClassReader reader = new ClassReader(data);
            // COMPUTE_MAXS because the new prologue pushes a value the original stack limit may
            // not allow for.
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            reader.accept(new ClassVisitor(Opcodes.ASM5, writer) {
                @Override
                public MethodVisitor visitMethod(int access, String method, String descriptor, String signature,
                                                 String[] exceptions) {
                    MethodVisitor visitor = super.visitMethod(access, method, descriptor, signature, exceptions);
                    boolean title = method.equals("setTitle") && descriptor.equals("(Ljava/lang/String;)V");
                    boolean icon = method.equals("setIcon") && descriptor.equals("([Ljava/nio/ByteBuffer;)I");
                    if ((!title && !icon) ||
                        (access & Opcodes.ACC_STATIC) == 0) return visitor;
                    return new MethodVisitor(Opcodes.ASM5, visitor) {
                        @Override
                        public void visitCode() {
                            super.visitCode();
                            if (title)
                                visitLdcInsn("DragonBlockSuper");
                            else {
                                // Slot 0 is the first parameter because both methods are static.
                                // The caller's icon array is handed to icons so it can come back
                                // as the fallback.
                                visitVarInsn(Opcodes.ALOAD, 0);
                                visitMethodInsn(Opcodes.INVOKESTATIC, "dbs/game/BrandAgent", "icons",
                                                "([Ljava/nio/ByteBuffer;)[Ljava/nio/ByteBuffer;", false);
                            }
                            visitVarInsn(Opcodes.ASTORE, 0);
                        }
                    };
                }
            }, 0);
            return writer.toByteArray();
        }
    }

    /**
     * Loads the game-icon-16 and game-icon-32 PNGs from this class's classpath and returns them as
     * pixel buffers. A missing resource, a file ImageIO cannot decode (read returns null) or a
     * read error returns the caller's array untouched, so the game keeps its own icons.
     */
    public static ByteBuffer[] icons(ByteBuffer[] original) {
        try (InputStream small = BrandAgent.class.getResourceAsStream("/game-icon-16.png");
             InputStream large = BrandAgent.class.getResourceAsStream("/game-icon-32.png")) {
            if (small == null || large == null) return original;
            BufferedImage image16 = ImageIO.read(small), image32 = ImageIO.read(large);
            if (image16 == null || image32 == null) return original;
            return new ByteBuffer[] { rgba(image16), rgba(image32) };
        } catch (IOException e) {
            return original;
        }
    }

    private static ByteBuffer rgba(BufferedImage image) {
        // The direct buffer holds four bytes per pixel and is filled row by row from the top.
        ByteBuffer buffer = ByteBuffer.allocateDirect(image.getWidth() * image.getHeight() * 4);
        for (int y = 0; y < image.getHeight(); ++y)
            for (int x = 0; x < image.getWidth(); ++x) {
                int pixel = image.getRGB(x, y);
                // getRGB yields packed ARGB, and the shifts emit R, G, B, A, so 0x80FF2010 becomes
                // the bytes FF 20 10 80.
                buffer.put((byte) (pixel >>> 16)).put((byte) (pixel >>> 8)).put((byte) pixel)
                        .put((byte) (pixel >>> 24));
            }
        // Flip sets the limit to the bytes written and the position to zero, so the reader
        // consumes the whole image.
        buffer.flip();
        return buffer;
    }
}
