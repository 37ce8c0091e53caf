/*
 * Removes the resource-pack screen's open-folder button and its hint text, and neutralises the
 * click branch that tests for button value 2. initGui and drawScreen are matched by descriptor
 * plus readable or short names, the click handler by descriptor alone. A method is left unchanged
 * when its pattern is not found.
 */
package dbs.game;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

final class ResourcePackMenu implements ClassFileTransformer, Opcodes {
    private static final String SCREEN = "net/minecraft/client/gui/GuiScreenResourcePacks";

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> type, ProtectionDomain domain, byte[] data) {
        if (!SCREEN.equals(name) && !"bgf".equals(name)) return null;

        ClassReader reader = new ClassReader(data);
        ClassNode cn = new ClassNode();
        reader.accept(cn, 0);
        for (MethodNode method : (List<MethodNode>) cn.methods)
            if (method.desc.equals("()V") &&
                (method.name.equals("b") || method.name.equals("func_73866_w_") || method.name.equals("initGui")))
                omitFolderElement(method, "resourcePack.openFolder", true);
            else if (method.desc.equals("(IIF)V") &&
                     (method.name.equals("a") || method.name.equals("func_73863_a") || method.name.equals("drawScreen")))
                omitFolderElement(method, "resourcePack.folderInfo", false);
            else if (method.desc.equals("(Lbcb;)V") || method.desc.equals("(Lnet/minecraft/client/gui/GuiButton;)V"))
                disableFolderAction(method);

        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        cn.accept(writer);
        return writer.toByteArray();
    }

    /**
     * The search starts at the constant that loads the label, so earlier calls are untouched. Only
     * the first matching call after it is changed, and nothing happens if the label is absent.
     */
    private static void omitFolderElement(MethodNode method, String label, boolean button) {
        boolean found = false;
        for (AbstractInsnNode node : method.instructions.toArray()) {
            if (node instanceof LdcInsnNode && label.equals(((LdcInsnNode) node).cst)) found = true;
            if (!found || !(node instanceof MethodInsnNode)) continue;
            MethodInsnNode call = (MethodInsnNode) node;
            if (button && call.getOpcode() == INVOKEINTERFACE && call.owner.equals("java/util/List") &&
                call.name.equals("add") && call.desc.equals("(Ljava/lang/Object;)Z")) {
                // List.add consumes the list and the button and leaves a boolean; POP2 plus
                // ICONST_0 has the same stack effect but adds nothing.
                method.instructions.insertBefore(call, new InsnNode(POP2));
                method.instructions.set(call, new InsnNode(ICONST_0));
                return;
            }
            if (!button && call.getOpcode() == INVOKEVIRTUAL &&
                (call.desc.equals("(Lbbu;Ljava/lang/String;III)V") ||
                 call.desc.equals("(Lnet/minecraft/client/gui/FontRenderer;Ljava/lang/String;III)V"))) {
                // The draw call takes a receiver and five one-slot arguments; three POP2 remove
                // all six values, so the text is not drawn.
                method.instructions.insertBefore(call, new InsnNode(POP2));
                method.instructions.insertBefore(call, new InsnNode(POP2));
                method.instructions.set(call, new InsnNode(POP2));
                return;
            }
        }
    }

    private static void disableFolderAction(MethodNode method) {
        // Internal name of the handler's button parameter, used to match the GETFIELD of its int
        // field.
        String owner = Type.getArgumentTypes(method.desc)[0].getInternalName();
        AbstractInsnNode previous = null, candidate = null;
        for (AbstractInsnNode node : method.instructions.toArray()) {
            // Negative opcodes are labels, line numbers and frames; skipping them keeps previous
            // and candidate on the last two real instructions.
            if (node.getOpcode() < 0) continue;
            // Matches GETFIELD of an int on the button, then ICONST_2, then IF_ICMPNE, which is a
            // test that the field equals 2.
            if (node.getOpcode() == IF_ICMPNE && previous != null && previous.getOpcode() == ICONST_2 &&
                candidate instanceof FieldInsnNode) {
                FieldInsnNode field = (FieldInsnNode) candidate;
                if (field.getOpcode() == GETFIELD && field.owner.equals(owner) && field.desc.equals("I")) {
                    // Becomes POP, ICONST_0, ICONST_1. The field value is discarded and 0 != 1
                    // always jumps, so the branch for value 2 never runs. Stack depth at the jump
                    // is unchanged, so the existing frames stay valid.
                    method.instructions.insertBefore(previous, new InsnNode(POP));
                    method.instructions.insertBefore(previous, new InsnNode(ICONST_0));
                    method.instructions.set(previous, new InsnNode(ICONST_1));
                    return;
                }
            }
            candidate = previous;
            previous = node;
        }
    }
}
