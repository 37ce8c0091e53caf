/*
 * Hides the mod list and in-game mod options. Minecraft.displayGuiScreen refuses those screens,
 * and every GuiScreen strips buttons labelled as mod menus at the end of setWorldAndResolution.
 * Each target is matched under both the readable names and the short names as they stand, such as
 * "bao" and "bdw". The injected bytecode calls the public static blocked and removeButtons here,
 * so their signatures must keep matching the descriptors written below.
 */
package dbs.game;

import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Field;
import java.security.ProtectionDomain;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class ModMenu implements ClassFileTransformer, Opcodes {
    private static final String GAME = "net/minecraft/client/Minecraft";
    private static final String SCREEN = "net/minecraft/client/gui/GuiScreen";
    private static final String HOOK = "dbs/game/ModMenu";
    /**
     * Compared after normalisation in removeButtons, so entries must be lower case and free of
     * ellipses.
     */
    private static final List<String> LABELS = Arrays.asList(
            "mods", "mod options", "modifications", "options des mods",
            "options de mods", "options des modifications", "fml.menu.mods");
    /**
     * Caches, per class, the public String field that holds a button's label, trying three names.
     * getField also finds inherited public fields. A null result means the class has no such
     * field, and its buttons are never removed.
     */
    private static final ClassValue<Field> LABEL_FIELD = new ClassValue<Field>() {
        @Override
        protected Field computeValue(Class<?> type) {
            for (String name : Arrays.asList("field_146126_j", "displayString", "j"))
                try {
                    Field field = type.getField(name);
                    if (field.getType() == String.class) return field;
                } catch (NoSuchFieldException ignored) {
                }
            return null;
        }
    };

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> type,
                            ProtectionDomain domain, byte[] data) {
        boolean game = GAME.equals(name) || "bao".equals(name);
        boolean screen = SCREEN.equals(name) || "bdw".equals(name);
        if (!game && !screen) return null;

        ClassReader reader = new ClassReader(data);
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        // Owner of the GETFIELD emitted into the screen's own method.
        String owner = reader.getClassName();
        reader.accept(new ClassVisitor(Opcodes.ASM5, writer) {
            private String buttons;

            @Override
            public FieldVisitor visitField(int access, String field, String descriptor,
                                           String signature, Object value) {
                // The reader visits fields before methods, so buttons is known by the time
                // visitMethod runs. If no matching List field exists, no hook is injected.
                if (screen && descriptor.equals("Ljava/util/List;") &&
                    (field.equals("n") || field.equals("field_146292_n") || field.equals("buttonList")))
                    buttons = field;
                return super.visitField(access, field, descriptor, signature, value);
            }

            @Override
            public MethodVisitor visitMethod(int access, String method, String descriptor,
                                             String signature, String[] exceptions) {
                MethodVisitor visitor = super.visitMethod(access, method, descriptor, signature, exceptions);
                if (game && (method.equals("a") || method.equals("func_147108_a") ||
                             method.equals("displayGuiScreen")) &&
                    (descriptor.equals("(Lbdw;)V") || descriptor.equals("(Lnet/minecraft/client/gui/GuiScreen;)V")))
                    return guardScreen(visitor);
                if (buttons != null && (method.equals("a") || method.equals("func_146280_a") ||
                                        method.equals("setWorldAndResolution")) &&
                    (descriptor.equals("(Lbao;II)V") || descriptor.equals("(Lnet/minecraft/client/Minecraft;II)V")))
                    return new MethodVisitor(Opcodes.ASM5, visitor) {
                        @Override
                        public void visitInsn(int opcode) {
                            // Injected before each void return, so the buttons the method built
                            // are filtered on every normal exit.
                            if (opcode == RETURN) {
                                visitVarInsn(ALOAD, 0);
                                visitFieldInsn(GETFIELD, owner, buttons, "Ljava/util/List;");
                                visitMethodInsn(INVOKESTATIC, HOOK, "removeButtons", "(Ljava/util/List;)V", false);
                            }
                            super.visitInsn(opcode);
                        }
                    };
                return visitor;
            }
        }, 0);
        return writer.toByteArray();
    }

    /**
     * Prepends "if blocked(argument 1) return". Slot 1 is the screen because slot 0 is this, and
     * the F_SAME frame at the label is required because the writer does not compute frames.
     */
    private static MethodVisitor guardScreen(MethodVisitor visitor) {
        return new MethodVisitor(Opcodes.ASM5, visitor) {
            @Override
            public void visitCode() {
                super.visitCode();
                Label pass = new Label();
                visitVarInsn(ALOAD, 1);
                visitMethodInsn(INVOKESTATIC, HOOK, "blocked", "(Ljava/lang/Object;)Z", false);
                visitJumpInsn(IFEQ, pass);
                visitInsn(RETURN);
                visitLabel(pass);
                visitFrame(F_SAME, 0, null, 0, null);
            }
        };
    }

    /**
     * Walks the class and its superclasses, so subclasses of either mod screen are blocked too. A
     * null screen skips the loop and returns false, so clearing the screen still works.
     */
    public static boolean blocked(Object screen) {
        for (Class<?> type = screen == null ? null : screen.getClass(); type != null; type = type.getSuperclass()) {
            String name = type.getName();
            if (name.equals("cpw.mods.fml.client.GuiModList") ||
                name.equals("cpw.mods.fml.client.GuiIngameModOptions"))
                return true;
        }
        return false;
    }

    /**
     * Removes each entry whose label is in LABELS after "…" and "..." are stripped, the text is
     * trimmed and lower-cased in the root locale; "Mods..." becomes "mods" and is removed. Null
     * entries, classes without a label field, null labels and unreadable fields are kept.
     */
    public static void removeButtons(List<?> list) {
        list.removeIf(button -> {
            if (button == null) return false;
            Field field = LABEL_FIELD.get(button.getClass());
            if (field == null) return false;
            try {
                String label = (String) field.get(button);
                return label != null && LABELS.contains(label.replace("\u2026", "").replace("...", "")
                                                              .trim().toLowerCase(Locale.ROOT));
            } catch (IllegalAccessException ignored) {
                return false;
            }
        });
    }
}
