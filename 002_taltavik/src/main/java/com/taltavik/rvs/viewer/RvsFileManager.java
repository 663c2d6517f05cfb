/*
 * Browses and deletes files on a remote device by sending custom commands through the viewer's
 * Command object and parsing the JSON replies. A single shared instance registers itself as that
 * command's custom-data listener when it is built, so replies arrive in onReceiveCustomData. There
 * the description "id=path" is split, the payload is parsed according to the command id, and the
 * resulting RvsFile objects or delete results go to the one RequestRvsFileManagerListener the
 * caller has set. Two static helpers turn byte counts into readable size strings.
 */
package com.taltavik.rvs.viewer;

import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.viewer.bean.RvsFile;
import com.taltavik.rvs.viewer.callback.CustomDataReceiveListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RvsFileManager implements CustomDataReceiveListener {

	/**
	 * These values pick the unit in the two-argument FormetFileSize; any other value makes it
	 * return an empty string.
	 */
	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;
		
	
	private Command mCommand; 	
	/**
	 * Command ids 0x04, 0x05 and 0x06 are sent with each request and matched against the number
	 * before "=" in the reply description.
	 */
	public static final int QUERYFILEID = 0x04;  //查询文件列表的指令
	public static final String FILESIZEKEY = "zy_file_size"; //文件大小
	public static final String FILENAMEKEY = "zy_file_name"; //文件名
	public static final String FILEPATHKEY = "zy_file_path"; //路径
	public static final String FILEISFOLDERKEY = "zy_file_is_folder"; //是否文件夹
	public static final String FILECREATETIMEKEY = "zy_file_create_time"; //文件创建时间
	public static final int DELETEFILEID = 0x05;
	public static final String ISSUCCESS  = "zy_is_success";	  //删除文件是否成功
	public static final String DELFILENAME = "zy_del_file_name"; //删除的文件名字
	public static final int QUERYROOTFILE = 0x06; //查询根目录文件夹，路径必须为/
	public static final String  ROOTPATHKEY = "kRootPathKey";
	
	private RequestRvsFileManagerListener requestFileManagerListener;
	private static RvsFileManager rvsFileManager;
	
	
	/**
	 * Creates the single instance on the first call; building it reads the command object from
	 * Viewer.getViewer(), so a viewer must already exist.
	 */
	public static RvsFileManager getInstance(){
		if(rvsFileManager == null){
			rvsFileManager = new RvsFileManager();
		}
		return rvsFileManager;
	}
	
	
	private RvsFileManager(){
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		mCommand = Viewer.getViewer().getCommand(); 
		// From here on, custom data received by this command is delivered to onReceiveCustomData
		// below.
		mCommand.setOnCustomDataReceiveListener(this);
	}

	/**
	 * 请求根目录文件
	 * @param remoteCID 被控端CID
	 */
	public void requestRootFolder(long remoteCID){
		AvsLog.d(RvsFileManager.class, "requestRootFolder()");
		// The root query always sends "/" as its path argument.
		mCommand.sendInternalCustomCommand(remoteCID, QUERYROOTFILE, "/");
	}
	
	/**
	 * 根据文件夹路径请求下面的文件 如果路径为根目录则为/
	 * 
	 *  @param remoteCID 被控端CID
	 *  @param folderPath 文件夹路径
	 */
	public void requestFiles(long remoteCID,String folderPath){
				
		AvsLog.d(RvsFileManager.class, "requestFiles()", "requestFiles -- "+  remoteCID + " -- "+ folderPath);
		
		mCommand.sendInternalCustomCommand(remoteCID, QUERYFILEID, folderPath);
		
	}
	
	/**
	 * Manager设置监听接口
	 */
	public void setRequestRvsFilemanagerListener(RequestRvsFileManagerListener requestRvsFileManagerListener){
		this.requestFileManagerListener = requestRvsFileManagerListener;
	}
	
	/**
	 * 请求根据文件路径来删除文件
	 * 
	 * @param remoteCID 被控端CID
	 * @param filePath 文件路径
	 */
	public void requestDelFile(long remoteCID,String filePath){
		AvsLog.d(RvsFileManager.class, "requestDelFile()", "requestDelFile -- "+remoteCID +" -- "+filePath);
		mCommand.sendInternalCustomCommand(remoteCID, DELETEFILEID, filePath);
	}
	
	
	/**
	 * 根据文件大小Long类型转换为文件大小String类型
	 */
	public static String FormetFileSize(long fileS) {
        // The "#.00" pattern drops the leading zero and keeps two decimals, e.g. 512 gives
        // "512.00B" and 1536 gives 1536/1024 = 1.5, shown as "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        String wrongSize = "0B";
        if(fileS == 0){
        	return wrongSize;
        }
        
        // Thresholds are powers of 1024: 1048576 = 1024^2 and 1073741824 = 1024^3. A negative size
        // falls into this first branch, e.g. -5 gives "-5.00B".
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }
	
	public static String FormetFileSize(long fileS,int sizeType) {
		// "#0.00" keeps a leading zero, so 512 bytes asked for in MB gives 512/1048576 ≈ 0.0005,
		// shown as "0.00MB". A zero size returns the bare unit, such as "0KB".
		DecimalFormat df = new DecimalFormat("#0.00");
		String fileSizeString = "";
		switch (sizeType) {
		case SIZETYPE_B:
			if(fileS == 0){
				return "0B";
			}
			fileSizeString = df.format((double) fileS) + "B";
			break;
		case SIZETYPE_KB:
			if(fileS == 0){
				return "0KB";
			}
			fileSizeString = df.format((double) fileS / 1024) + "KB";
			break;
		case SIZETYPE_MB:
			if(fileS == 0){
				return "0MB";
			}
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
			break;
		case SIZETYPE_GB:
			if(fileS == 0){
				return "0GB";
			}
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
			break;
		default:
			break;
		}
		
		return fileSizeString;
	}
	
	
	@Override
	public void onReceiveCustomData(long remoteCID, String dataDescription, byte[] data) {
		AvsLog.d(RvsFileManager.class, "onReceiveCustomData()", "remoteCID = " + remoteCID + " --dataDescription = "
				+ dataDescription + " -- data = " + new String(data));
		
		// Spaces are removed before splitting, so "4 = /sdcard" becomes "4=/sdcard", giving
		// command id 4 and path "/sdcard".
		dataDescription = dataDescription.replace(" ", "");
		String[] descStr = dataDescription.split("=");
		int commandId = Integer.parseInt(descStr[0]);
		String path = descStr[1];
		// The payload bytes are decoded with the platform default charset.
		String dataJson = new String(data);
		
		// Ids other than these three are ignored. Delete replies are parsed only while a listener
		// is set. List and root replies are always parsed but are delivered only when a listener
		// is set.
		if(QUERYFILEID == commandId){
			ArrayList<RvsFile> files = getFiles(dataJson);
			if(requestFileManagerListener != null&&files != null){
				requestFileManagerListener.rvsFileListsMsg(files);
			}
		}else if(DELETEFILEID == commandId && requestFileManagerListener != null){
			delFile(dataJson);
		}else if(QUERYROOTFILE == commandId){
			RvsFile file = getRootFile(dataJson);
			if(requestFileManagerListener != null&&file != null){
				requestFileManagerListener.rootFileMsg(file);
			}
		}
		
	}

	
	/**
	 * Missing keys default to "", 0 or false. If parsing fails, the partly filled RvsFile is still
	 * returned, so rootFileMsg also fires after error.
	 */
	private RvsFile getRootFile(String json){
		RvsFile file = new RvsFile();
		
		try {
			JSONObject jsonObj = new JSONObject(json);
			String name = jsonObj.has(FILENAMEKEY) ? jsonObj.getString(FILENAMEKEY) : "";
			String createTime = jsonObj.has(FILECREATETIMEKEY)?jsonObj.getString(FILECREATETIMEKEY) : "";
			String pathStr = jsonObj.has(FILEPATHKEY)?jsonObj.getString(FILEPATHKEY):"";
			long size = jsonObj.has(FILESIZEKEY)?jsonObj.getLong(FILESIZEKEY):0;
			boolean isFolder = jsonObj.has(FILEISFOLDERKEY)?jsonObj.getBoolean(FILEISFOLDERKEY):false;
			
			file.setFileName(name);
			file.setCreateTime(createTime);
			file.setFilePath(pathStr);
			file.setFileSize(size);
			file.setFolder(isFolder);
			
		} catch (JSONException e) {
			requestFileManagerListener.error("Root File jsonParser fail");
			e.printStackTrace();
		}
		
		return file;
	}
	
	/**
	 * An empty JSON array returns an empty list. If parsing fails partway, the entries added
	 * before the failure are returned. The result is never null, so rvsFileListsMsg may receive an
	 * empty or partial list.
	 */
	private ArrayList<RvsFile> getFiles(String json){
		
		ArrayList<RvsFile> files = new ArrayList<RvsFile>();
		
		try {
			JSONArray jsonArray = new JSONArray(json);
			
			if(jsonArray.length() > 0){
				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					RvsFile file = new RvsFile();
					
					String name = jsonObj.has(FILENAMEKEY) ? jsonObj.getString(FILENAMEKEY) : "";
					String createTime = jsonObj.has(FILECREATETIMEKEY)?jsonObj.getString(FILECREATETIMEKEY) : "";
					String pathStr = jsonObj.has(FILEPATHKEY)?jsonObj.getString(FILEPATHKEY):"";
					long size = jsonObj.has(FILESIZEKEY)?jsonObj.getLong(FILESIZEKEY):0;
					boolean isFolder = jsonObj.has(FILEISFOLDERKEY)?jsonObj.getBoolean(FILEISFOLDERKEY):false;
					
					file.setFileName(name);
					file.setCreateTime(createTime);
					file.setFilePath(pathStr);
					file.setFileSize(size);
					file.setFolder(isFolder);
					files.add(file);
				}
				return files;
			}
	
		} catch (JSONException e) {
			requestFileManagerListener.error("Files jsonParser fail");
			e.printStackTrace();
		}
		
		return files;
	}
	
	private void delFile(String json){
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			// A missing zy_is_success reads as a failed delete. onReceiveCustomData calls this only
			// while a listener is set.
			boolean isDel = jsonObj.has(ISSUCCESS)?jsonObj.getBoolean(ISSUCCESS):false;
			String delFileName = jsonObj.has(DELFILENAME)?jsonObj.getString(DELFILENAME):"";
			requestFileManagerListener.deleteFileMsg(isDel,delFileName);
			
		} catch (JSONException e) {
			requestFileManagerListener.error("DelFile jsonParser fail");
			e.printStackTrace();
		}
	}

	
	/**
	 * 文件相关信息的回调
	 * 
	 */
	public interface RequestRvsFileManagerListener {
		/**
		 * Called with the parsed root folder, even when it holds only default values after an
		 * error.
		 */
		public void rootFileMsg(RvsFile file);
		/**
		 * Receives each entry of the requested folder in the order of the reply's JSON array.
		 */
		public void rvsFileListsMsg(ArrayList<RvsFile> fileArray);
		public void deleteFileMsg(boolean isDel,String delFileName);
		/**
		 * Receives a short text naming which reply failed to parse: root, file list or delete.
		 */
		public void error(String msg);
	}

}
