/*
 * Sends messages to Android's log under one fixed tag at verbose, debug, info, warning or error
 * level. Each message is prefixed with the simple name of a caller-supplied class and, in the
 * three-argument forms, a function name. A single static flag gates every method, so turning it
 * off silences all output process-wide.
 */
package com.taltavik.rvs.internal;

import android.util.Log;

public class AvsLog {
    private static final String TAG = "Viewer";
    /**
     * Shared by every method and caller; it starts true, so messages are written until
     * enableLog(false) is called.
     */
    private static boolean enableLog = true;

    public static void enableLog(boolean enable){
        enableLog = enable;
    }

    public static void v(Class<?> cls,String log){
        if(enableLog){
            // For v(Foo.class, "started") the message reads "Class : Foo , Log : started"; a null
            // cls throws NullPointerException here.
            Log.v(TAG,"Class : " + cls.getSimpleName() + " , Log : " +log);
        }
    }

    public static void v(Class<?> cls,String fun,String log){
        if(enableLog){
            // The function name sits between class and message, giving "Class : Foo , Function :
            // run , Log : started".
            Log.v(TAG,"Class : " + cls.getSimpleName() + " , Function : " + fun + " , Log : " +log);
        }
    }

    public static void d(Class<?> cls,String log){
        if(enableLog){
            Log.d(TAG,"Class : " + cls.getSimpleName() + " , Log : " +log);
        }
    }

    public static void d(Class<?> cls,String fun,String log){
        if(enableLog){
            Log.d(TAG,"Class : " +  cls.getSimpleName() + " , Function : " + fun + " , Log : " +log);
        }
    }

    public static void i(Class<?> cls,String log){
        if(enableLog){
            Log.i(TAG,"Class : " + cls.getSimpleName() + " , Log : " +log);
        }
    }

    public static void i(Class<?> cls,String fun,String log){
        if(enableLog){
            Log.i(TAG,"Class : " + cls.getSimpleName() + " , Function : " + fun + " , Log : " +log);
        }
    }

    public static void w(Class<?> cls,String log){
        if(enableLog){
            Log.w(TAG,"Class : " + cls.getSimpleName() + " , Log : " +log);
        }
    }

    public static void w(Class<?> cls,String fun,String log){
        if(enableLog){
            Log.w(TAG,"Class : " + cls.getSimpleName() + " , Function : " + fun + " , Log : " +log);
        }
    }

    public static void e(Class<?> cls,String log){
        if(enableLog){
            Log.e(TAG,"Class : " + cls.getSimpleName() + " , Log : " +log);
        }
    }

    public static void e(Class<?> cls,String fun,String log){
        if(enableLog){
            Log.e(TAG,"Class : " + cls.getSimpleName() + " , Function : " + fun + " , Log : " +log);
        }
    }
}
