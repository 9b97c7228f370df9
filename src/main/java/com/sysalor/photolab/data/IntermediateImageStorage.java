package com.sysalor.photolab.data;

import androidx.annotation.NonNull;

import com.sysalor.photolab.Iphotolab;
import com.sysalor.photolab.utils.Util;
import com.sysalor.photolab.utils.exceptions.PlCantCreateFileException;

import java.io.File;

/**
 * Provides access to effect's prompts intermediate files storage.
 */
public class IntermediateImageStorage {

	private @NonNull String intermediatePromptFilesFolder() {
		// Layout: <files dir>/Intermediate/prompts/<effect>/<prompt>.<suffix>.
		return Iphotolab.getPFFilesDir() + "/Intermediate/prompts";
	}

	private @NonNull String intermediatePromptFilesFolderForEffect(String effectName) {
		return intermediatePromptFilesFolder() + "/" + effectName;
	}

	/**
	 * Clear all files, except of those, that related to given effect.
	 */
	public void clearAllFilesExceptOfEffect(String effectName) {
		File intermediateFolder = new File(intermediatePromptFilesFolder());
		if (intermediateFolder.isDirectory() && intermediateFolder.exists()) {
			String[] effectsIntermediates = intermediateFolder.list();
			if (null != effectsIntermediates) {
				for (String file : effectsIntermediates) {
					// Only the entry whose name exactly matches the effect is kept. Every other
					// entry, file or folder, is removed recursively.
					if (!file.equals(effectName))
						Util.deleteFilesRecursively(new File(intermediateFolder, file));
				}
			}
		}
	}

	/**
	 * Returns path for an intermediate prompt file, creating the effect's folder if needed.
	 * @param promptName Name of prompt
	 * @param effectName Name of effect, to which prompt related
	 * @param fileSuffix File extension
	 */
	public String pathForIntermediatePromptFile(String promptName, String effectName, String fileSuffix) throws PlCantCreateFileException {
		File folder = new File(intermediatePromptFilesFolderForEffect(effectName));
		// An existing folder is accepted. The exception is thrown only when a missing folder can't
		// be created.
		if (!folder.exists() && !folder.mkdirs()) {
			throw new PlCantCreateFileException("Can't create folder " + folder);
		}
		// Only the path is returned; the file itself is not created.
		return intermediatePromptFilesFolderForEffect(effectName) + "/" + promptName + "." + fileSuffix;
	}
}
