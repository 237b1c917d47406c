/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.pvm.internal.repository;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessDefinitionQuery;
import org.jbpm.jpdl.internal.model.JpdlProcessDefinition;

/**
 * Finds published process definitions. Process key "<dm>.<key>" is published as
 * <appsDirectory>/<dm>/bpm/.../<version>/<key>.jpdl.xml (the flow folder plus the version number);
 * the definition id is "<dm>.<key>-<version>". Parsed definitions are kept for the life of the
 * application and shared by all engines.
 */
public class RepositoryServiceImpl {

	private static final Map<String, JpdlProcessDefinition> processDefinitions = new ConcurrentHashMap<String, JpdlProcessDefinition>();

	private File appsDirectory;

	public RepositoryServiceImpl(File appsDirectory) {
		this.appsDirectory = appsDirectory;
	}

	public ProcessDefinitionQuery createProcessDefinitionQuery() {
		// The query supports only a processDefinitionId filter and uniqueResult, while the jBPM
		// query also filters by key, name and more and can return a list.
		return new ProcessDefinitionQuery() {
			private String processDefinitionId;

			@Override
			public ProcessDefinitionQuery processDefinitionId(String processDefinitionId) {
				this.processDefinitionId = processDefinitionId;
				return this;
			}

			@Override
			public ProcessDefinition uniqueResult() throws Exception {
				return findProcessDefinitionById(processDefinitionId);
			}
		};
	}

	/**
	 * The highest published version of the key, or null.
	 */
	public JpdlProcessDefinition findLatestProcessDefinitionByKey(String key) throws Exception {
		File file = findJpdlFile(key, null);
		return file == null ? null : load(key + "-" + file.getParentFile().getName(), file);
	}

	public JpdlProcessDefinition findProcessDefinitionById(String id) throws Exception {
		JpdlProcessDefinition processDefinition = processDefinitions.get(id);
		if (processDefinition != null || id == null || id.lastIndexOf('-') < 0) {
			return processDefinition;
		}
		File file = findJpdlFile(id.substring(0, id.lastIndexOf('-')), id.substring(id.lastIndexOf('-') + 1));
		return file == null ? null : load(id, file);
	}

	private JpdlProcessDefinition load(String id, File file) throws Exception {
		JpdlProcessDefinition processDefinition = processDefinitions.get(id);
		if (processDefinition == null) {
			processDefinition = new JpdlProcessDefinition(id, file);
			JpdlProcessDefinition loaded = processDefinitions.putIfAbsent(id, processDefinition);
			if (loaded != null) {
				processDefinition = loaded;
			}
		}
		return processDefinition;
	}

	/**
	 * The file of that version, or of the highest version when version is null.
	 */
	private File findJpdlFile(String key, String version) throws Exception {
		int dot = key.lastIndexOf('.');
		File directory = new File(appsDirectory, key.substring(0, Math.max(dot, 0)) + "/bpm");
		if (dot < 0 || !directory.isDirectory()) {
			return null;
		}
		String fileName = key.substring(dot + 1) + ".jpdl.xml";
		File found = null;
		try (Stream<Path> paths = Files.walk(directory.toPath())) {
			for (Iterator<Path> i = paths.iterator(); i.hasNext();) {
				File file = i.next().toFile();
				String fileVersion = file.getParentFile().getName();
				if (!file.getName().equals(fileName) || !fileVersion.matches("\\d+")) {
					continue;
				}
				if (version == null ? found == null || Long.parseLong(fileVersion) > Long.parseLong(found.getParentFile().getName())
						: version.equals(fileVersion)) {
					found = file;
				}
			}
		}
		return found;
	}
}
