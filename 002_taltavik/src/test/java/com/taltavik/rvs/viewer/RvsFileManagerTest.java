/*
 * Browses and deletes files on streamer 1001 through the RvsFileManager singleton, whose listener
 * turns every reply into lines in got. It also checks the static size formatter in its default and
 * fixed-unit forms.
 */
package com.taltavik.rvs.viewer;

import static org.junit.Assert.assertEquals;

import com.taltavik.rvs.viewer.bean.RvsFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RvsFileManagerTest extends Session {
	private static final String RECORD = "/sdcard/record/20261215_080000_0.mp4";

	private final RvsFileManager.RequestRvsFileManagerListener listener = new RvsFileManager.RequestRvsFileManagerListener() {
		public void rootFileMsg(RvsFile file) { got.add("root " + file.getFileName() + " " + file.getFilePath() + " " + file.isFolder()); }
		public void rvsFileListsMsg(ArrayList<RvsFile> files) {
			for (RvsFile f : files) got.add(f.getFilePath() + " " + f.getFileSize() + " " + f.getCreateTime());
			got.add(files.size() + " files");
		}
		public void deleteFileMsg(boolean isDel, String name) { got.add("deleted " + isDel + " " + name); }
		public void error(String msg) { got.add("error " + msg); }
	};

	@Test
	public void browseAndDeleteFiles() {
		connect();
		RvsFileManager files = RvsFileManager.getInstance();
		files.setRequestRvsFilemanagerListener(listener);
		files.requestRootFolder(1001);
		files.requestFiles(1001, "/sdcard");
		files.requestDelFile(1001, RECORD);
		files.requestDelFile(1001, RECORD);
		files.requestFiles(1001, "/sdcard/record");
		files.requestFiles(1001, "/nowhere");
		idle();
		// Traced: the root is the sdcard folder. Listing it gives two folders of size 0. The first
		// delete succeeds and the second fails. The record folder then holds three 4194304-byte
		// files. An unknown path reports a parse error and also an empty list.
		assertEquals(Arrays.asList("root sdcard /sdcard true",
				"/sdcard/record 0 2026-01-01 00:00:00", "/sdcard/snapshot 0 2026-01-01 00:00:00", "2 files",
				"deleted true 20261215_080000_0.mp4", "deleted false 20261215_080000_0.mp4",
				"/sdcard/record/20261215_090000_1.mp4 4194304 2026-12-15 09:00:00",
				"/sdcard/record/20261215_100000_0.mp4 4194304 2026-12-15 10:00:00",
				"/sdcard/record/20261215_110000_1.mp4 4194304 2026-12-15 11:00:00", "3 files",
				"error Files jsonParser fail", "0 files"), got);
		files.setRequestRvsFilemanagerListener(null);
		// The delete goes ahead with no listener set and reports nothing. The later listing shows
		// the folder down from 3 files to 2.
		files.requestDelFile(1001, "/sdcard/record/20261215_090000_1.mp4");
		idle();
		files.setRequestRvsFilemanagerListener(listener);
		files.requestFiles(1001, "/sdcard/record");
		idle();
		assertEquals("2 files", got.get(got.size() - 1));
	}

	@Test
	public void formatFileSize() {
		start(null);
		// 1536 / 1024 gives 1.50KB, 1572864 / 1048576 gives 1.50MB, and 2L << 30 = 2147483648
		// gives 2.00GB. Zero prints as "0B" with no decimals, while 512 prints "512.00B".
		assertEquals(Arrays.asList("0B", "512.00B", "1.50KB", "1.50MB", "2.00GB"), Arrays.asList(RvsFileManager.FormetFileSize(0),
				RvsFileManager.FormetFileSize(512), RvsFileManager.FormetFileSize(1536), RvsFileManager.FormetFileSize(1572864),
				RvsFileManager.FormetFileSize(2L << 30)));
		// With a fixed unit, 1024 bytes in GB rounds to 0.00GB. An unknown size type such as 9
		// returns an empty string.
		assertEquals(Arrays.asList("0KB", "0.50KB", "3.00MB", "0.00GB", ""), Arrays.asList(RvsFileManager.FormetFileSize(0, RvsFileManager.SIZETYPE_KB),
				RvsFileManager.FormetFileSize(512, RvsFileManager.SIZETYPE_KB), RvsFileManager.FormetFileSize(3 << 20, RvsFileManager.SIZETYPE_MB),
				RvsFileManager.FormetFileSize(1024, RvsFileManager.SIZETYPE_GB), RvsFileManager.FormetFileSize(1, 9)));
	}
}
