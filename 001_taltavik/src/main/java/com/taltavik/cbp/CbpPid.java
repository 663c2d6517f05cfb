package com.taltavik.cbp;

/**
 * 模块进程ID
 * 
 */
public class CbpPid{
	/**
	 * 基础模块进程ID号
	 */
	public static final int JPID_BASE = 0;
	
	/**
	 * 系统模块ID号
	 */
	public static final int JPID_SA = 3;
	
	/**
	 * 评级模块进程ID
	 */
	public static final int JPID_CBRD = 4;
	
	/**
	 * 登录模块进程ID
	 */
	public static final int JPID_LOGIN = 5;
	
	/**
	 * 命令模块进程ID(Client)
	 */
	public static final int JPID_CBCD = 6;
	
	/**
	 * 检测模块进程ID
	 */
	public static final int JPID_CBDT = 7;
	
	/**
	 * 消息拓扑查询进程ID
	 */
	public static final int JPID_METF = 9; 
	
	/** 
	 * 媒体拓扑进程ID
	 */
	public static final int JPID_MEDT = 10; 
	
	/**
	 * 媒体模块进程ID(Client)
	 */
	public static final int JPID_CBMD = 11;
	
	/**
	 * 通道模块进程ID(Client)
	 */
	public static final int JPID_CBDC = 12;
	
	/**
	 * 监视模块进程ID(Client)
	 */
	public static final int JPID_CBMT = 13;
	
	/**
	 * 配置模块进程ID
	 */
	public static final int JPID_CFG = 14;
	
	/**
	 * 鉴权模块进程ID(Client)
	 */
	public static final int JPID_CBAU = 15;
	
	/**
	 * pg云台模块ID
	 */
	public static final int JPID_CBPG_PTZ= 17;
	
	/**
	 * pg_wifi模块ID
	 */
	public static final int JPID_CBPG_WIFI= 18;

	/**
	 * pg_motion模块ID
	 */
	public static final int JPID_CBPG_MOTION= 19;
	
	/**
	 * 命令模块进程ID(Client)
	 */
	public static final int JPID_CBCD_VIEWER = 26;
	
	/**
	 * 命令模块旧版本进程ID(Client)
	 */
	public static final int JPID_OLD_CMD_CLIENT = 28;
	
}
