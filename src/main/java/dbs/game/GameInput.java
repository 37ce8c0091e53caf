/*
 * Aligns the clash keys of three mod classes. The sagas key loses its own setup and reports the
 * combat key's code, and the tournament key labels and default keys are changed. The combat class
 * gains a synthetic static dbsClashKeyCode(), which the rewritten ClashKey.code() calls. The
 * combat class must therefore pass through this transformer before that code runs, or the call
 * fails with NoSuchMethodError.
 */
package dbs.game;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

final class GameInput implements ClassFileTransformer, Opcodes {
    private static final String SAGAS = "fr/dbs/sagas/client/ClashKey";
    private static final String COMBAT = "fr/dragonblocksuper/minez/ki/clash/KiClashClient";
    private static final String TOURNAMENT = "fr/dbs/tournoi/client/ClientHandler";
    private static final String BINDING = "net/minecraft/client/settings/KeyBinding";
    private static final String SHARED = "dbsClashKeyCode";

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> type, ProtectionDomain domain, byte[] data) {
        if (!SAGAS.equals(name) && !COMBAT.equals(name) && !TOURNAMENT.equals(name)) return null;

        ClassReader reader = new ClassReader(data);
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM5, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String method, String descriptor, String signature, String[] exceptions) {
                MethodVisitor visitor = super.visitMethod(access, method, descriptor, signature, exceptions);
                // The replacement body goes straight into the writer's method. Returning null
                // makes the reader skip the original code, so init() becomes an empty method.
                if (SAGAS.equals(name) && method.equals("init") && descriptor.equals("()V")) {
                    visitor.visitCode();
                    visitor.visitInsn(RETURN);
                    visitor.visitMaxs(0, 0);
                    visitor.visitEnd();
                    return null;
                }
                if (SAGAS.equals(name) && method.equals("code") && descriptor.equals("()I")) {
                    visitor.visitCode();
                    visitor.visitMethodInsn(INVOKESTATIC, COMBAT, SHARED, "()I", false);
                    visitor.visitInsn(IRETURN);
                    // The declared sizes are placeholders; COMPUTE_MAXS recalculates them when the
                    // class is written.
                    visitor.visitMaxs(1, 0);
                    visitor.visitEnd();
                    return null;
                }
                if (TOURNAMENT.equals(name) && method.equals("initKeys") && descriptor.equals("()V")) {
                    return new MethodVisitor(Opcodes.ASM5, visitor) {
                        @Override
                        public void visitLdcInsn(Object value) {
                            // Only the separator after the prefix changes, so "Tournoi : Duel"
                            // becomes "Tournoi - Duel"; other constants pass through.
                            if (value instanceof String && ((String) value).startsWith("Tournoi : "))
                                value = ((String) value).replace("Tournoi : ", "Tournoi - ");
                            super.visitLdcInsn(value);
                        }

                        // LWJGL key codes: 6 (7) becomes F6 (64), 7 (8) becomes F7 (65)
                        @Override
                        public void visitIntInsn(int opcode, int value) {
                            if (opcode == BIPUSH && value == 7) value = 64;
                            else if (opcode == BIPUSH && value == 8) value = 65;
                            super.visitIntInsn(opcode, value);
                        }
                    };
                }
                return visitor;
            }

            @Override
            public void visitEnd() {
                // Appends the synthetic method after all existing members, and only for the combat
                // class.
                if (COMBAT.equals(name)) addSharedBinding(this);
                super.visitEnd();
            }
        }, 0);
        return writer.toByteArray();
    }

    /**
     * Emits dbsClashKeyCode(), which fetches the client through get(), reads its key binding and
     * returns that binding's key code, or 49 when the binding is null.
     */
    private static void addSharedBinding(ClassVisitor visitor) {
        MethodVisitor method = visitor.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC | Opcodes.ACC_SYNTHETIC,
                                                   SHARED, "()I", null, null);
        method.visitCode();
        method.visitMethodInsn(INVOKESTATIC, COMBAT, "get",
                               "()Lfr/dragonblocksuper/minez/ki/clash/KiClashClient;", false);
        method.visitFieldInsn(GETFIELD, COMBAT, "key", "Lnet/minecraft/client/settings/KeyBinding;");
        // DUP keeps a copy of the binding for the call after the null test; on the null path that
        // copy is popped before the fallback is pushed.
        method.visitInsn(DUP);
        Label defined = new Label();
        method.visitJumpInsn(IFNONNULL, defined);
        method.visitInsn(POP);
        // falls back to the LWJGL code of N when no binding exists
        method.visitIntInsn(BIPUSH, 49);
        method.visitInsn(IRETURN);
        method.visitLabel(defined);
        // The writer does not compute frames, so the jump target needs an explicit frame with the
        // same locals and one KeyBinding on the stack.
        method.visitFrame(F_SAME1, 0, null, 1, new Object[] { BINDING });
        method.visitMethodInsn(INVOKEVIRTUAL, BINDING, "func_151463_i", "()I", false);
        method.visitInsn(IRETURN);
        // A stack depth of two comes from the DUP; there are no locals.
        method.visitMaxs(2, 0);
        method.visitEnd();
    }
}
