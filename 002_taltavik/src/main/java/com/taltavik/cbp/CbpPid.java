package com.taltavik.cbp;

/**
 * 模块pid宏定义
 */
public class CbpPid {

   //!!! 主函数处理
   public static final int JPID_BASE       = 0;

   /////Common Service协议
   public static final int JPID_SA       = 3;

   /////taltavik rd协议
   public static final int JPID_CBRD       = 4;

   /////cbp login协议
   public static final int JPID_LOGIN      = 5;

   /////taltavik cd协议
   public static final int JPID_CBCD       = 6;

   /////taltavik dt协议
   public static final int JPID_CBDT       = 7;

   /////Media Engine 转发服务器协议
   public static final int JPID_METF         = 9;

   /////taltavik media engine DT协议
   public static final int JPID_MEDT         = 10;

   /////taltavik monitor(monitor device) 协议
   public static final int JPID_CBMD = 11;

   /////taltavik dc协议
   public static final int JPID_CBDC        = 12;

   /////taltavik monitor(monitor terminal) 协议
   public static final int JPID_CBMT = 13;

   ////config协议
   public static final int JPID_CFG = 14;

   ////认证协议
   public static final int JPID_CBAU = 15;

   ////ptz控制协议
   public static final int JPID_CBPG_PTZ = 17;

   ////wifi配置协议
   public static final int JPID_CBPG_WIFI = 18;

   ////motion协议
   public static final int JPID_CBPG_MOTION = 19;

   ////SV Service协议
   public static final int JPID_CBSV          = 20;

   ////taltavik cd viewer协议
   public static final int JPID_CBCD_VIEWER = 26;

   ////cmd viewer协议
   public static final int JPID_OLD_CMD_CLIENT = 28;

   //监器播放器状态到jar
   public static final int EN_PID_CBST_PLAYER = 30;

   ////taltavik RR协议
   public static final int JPID_CBRR          = 32;

   ////taltavik DT_MOTION协议
   public static final int JPID_CBDT_MOTION          = 33;

}
