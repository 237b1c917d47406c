/*
 * Holds the root, backup, package and temp directory paths for an update. They are set once in the
 * constructor and there are no setters, so an instance keeps the paths it was built with.
 */
package space.core.dev.service.action.update.common.bean;

import java.io.Serializable;

/**
 * 更新 根目录
 */
public class UpdatePathBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String rootDirectory;
	private String backupDirectory;
	private String packageDirectory;
	private String tempDirectory;
	
	
	public String getRootDirectory() {
		return rootDirectory;
	}

	public String getBackupDirectory() {
		return backupDirectory;
	}

	public String getPackageDirectory() {
		return packageDirectory;
	}

	public String getTempDirectory() {
		return tempDirectory;
	}


	/**
	 * The paths are stored exactly as given, with no null check or normalisation.
	 */
	public UpdatePathBean(String rootDirectory, String backupDirectory, String packageDirectory, String tempDirectory) {
		super();
		
		this.rootDirectory = rootDirectory;
		this.backupDirectory = backupDirectory;
		this.packageDirectory = packageDirectory;
		this.tempDirectory = tempDirectory;
	}
	
	
	
	
}
