package com.mirarel.sbc;

import java.io.File;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Build step for the tests: writes a copy of the android-all jar whose ITelephony has a default
 * endCall(), which SDK 35 no longer declares and the app calls to end a blocked call (the
 * phone's telephony interface, a device, is not rebuilt). robolectric-deps.properties names the
 * copy. Skipped when the copy is newer than the jar. Arguments: the jar, the copy.
 */
public class TelephonyJar {

	private static final String ITELEPHONY = "com/android/internal/telephony/ITelephony.class";

	public static void main(String[] args) throws Exception {
		File jar = new File(args[0]);
		File copy = new File(args[1]);
		if (copy.lastModified() > jar.lastModified())
			return;
		Path tmp = new File(copy.getPath() + ".tmp").toPath();
		Files.copy(jar.toPath(), tmp, StandardCopyOption.REPLACE_EXISTING);
		try (FileSystem zip = FileSystems.newFileSystem(tmp)) {
			Path entry = zip.getPath(ITELEPHONY);
			ClassReader reader = new ClassReader(Files.readAllBytes(entry));
			ClassWriter writer = new ClassWriter(reader, 0);
			reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
				@Override
				public void visitEnd() {
					MethodVisitor mv = super.visitMethod(Opcodes.ACC_PUBLIC, "endCall", "()Z", null, null);
					mv.visitCode();
					mv.visitInsn(Opcodes.ICONST_1);
					mv.visitInsn(Opcodes.IRETURN);
					mv.visitMaxs(1, 1);
					mv.visitEnd();
					super.visitEnd();
				}
			}, 0);
			Files.write(entry, writer.toByteArray());
		}
		Files.move(tmp, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
