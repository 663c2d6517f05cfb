/*
 * Mutable bean for one entry on the remote device: name, creation time, path, size and whether it
 * is a folder. The setters fill it while a reply is read, and the getters hand it to callers.
 * Nothing in the class validates or ties these fields to one another.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * A file or folder on the remote device, as RvsFileManager reads it from a reply.
 */
public class RvsFile {

	private String fileName;
	private String createTime;
	private String filePath;
	private long fileSize;
	private boolean folder;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public boolean isFolder() {
		return folder;
	}

	public void setFolder(boolean folder) {
		this.folder = folder;
	}
}
