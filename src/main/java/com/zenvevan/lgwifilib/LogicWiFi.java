/*
 * Binds Java to the lgffmpeg and logicWiFiLib native libraries through one eagerly built instance.
 * Class initialisation loads both libraries, and the private constructor then initialises the
 * native side, sets its own ID and logs the library version. Commands, queries and playback
 * control are native methods on that instance. The private lgCallback methods, which nothing in
 * this Java code calls, log what they receive and pass it to whichever listener or LgPlayInterface
 * is registered at that moment. Events that arrive while that field is null are only logged.
 */
package com.zenvevan.lgwifilib;

import android.os.Environment;
import android.util.Log;

import com.zenvevan.lginterface.ConnectStatusCallback;
import com.zenvevan.lginterface.LgCallbackParametersListener;
import com.zenvevan.lginterface.LgPlayInterface;
import com.zenvevan.lginterface.SdcardFileNoteCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class LogicWiFi {
    static {
        // Load errors are caught and only logged, so class initialisation goes on to build the
        // instance either way; lgffmpeg is loaded before logicWiFiLib.
        try {
            System.loadLibrary("lgffmpeg");
            System.loadLibrary("logicWiFiLib");
         } catch (UnsatisfiedLinkError e) {
            Log.e("lgError", "Can not load liblogicWifiLib.so"); }
        // Built here, after both loads, because the constructor immediately calls native methods.
        SingleClass = new LogicWiFi();
    }

    /**
     * Assigned once in the static block above, which Java allows before this declaration; the JVM
     * runs class initialisation exactly once even with several threads.
     */
    private static final LogicWiFi SingleClass;
    int count = 0,falg = 0;
    public boolean PrintfLibInFo = true;
    /**
     * Each path is built when the singleton is created, from the external storage root, and ends
     * in a slash so a file name can be appended directly; all four are public and may be
     * reassigned.
     */
    public String CapturePhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/LgWiFiLib/Photo/";
    public String LocalRecordPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/LgWiFiLib/Record/";
    public String SdPhotoDlPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/LgWiFiLib/SdPIC/";
    public String SdRecordDlPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/LgWiFiLib/SdREC/";

    public long ConnetTimeOut = 500; //连接超时时间(默认500)
    public int RecvTimeOutMs = 4000; //接收超时设置 毫秒 (默认4000)
   
    public int DecodeType = 1; //解码类型
    public boolean EnableListBuffer = false; //使能数据列表缓存
    public int ListCount = 1; //数据列表最大数目
    public boolean EnableSendData = false;  //使能发送数据
    /**
     * A Java byte is signed, so values from 0 to 127 fit; the default 50 lies inside that range.
     */
    public byte AudioPlay = 50; //声音大小 (默认50)
    public boolean AudioCapture = true; //采集声音
    public int AudioRecType = 2; //采集声音类型
    public int AudioPushType = 2; //推流声音类型
    public boolean AutoGetPriv = false; //自动获取控制权限(默认false)
    public boolean EableFlyDbugData = false; //是否使能飞控调试数据

    /**
     * Each listener starts null, and the callbacks check for null, so events that arrive before
     * registration are only logged.
     */
    private ConnectStatusCallback connectStatusListener;
    private SdcardFileNoteCallback sdcardFileNoteListener;
    /**
     * Public, so it can be set directly as well as through registerLgPlay; lgCallbackStreamYUV
     * reads it for each frame.
     */
    public LgPlayInterface lgPlayInterface;
    private LgCallbackParametersListener lgCallbackParametersListener;

	/**
	 * The constructor calls this with port 0 and a one-element LibId array holding 0; because the
	 * argument is an array, native code can write results back into it.
	 */
	public native int InitLogicWiFi(int UdpCtrlPort,int[] LibId);
	public native void ReleaseLogicWiFi();

	public native void SetSelfId(byte id);  //设置自己的ID

	/* 命令 */
    public native int GetSdCarPathInfo(int PathType); // 获取文件路径信息
    public native int CleanSdFilePath(int PathType); //清除路径
    public native int SetSdCarFileIsCover(boolean IsCover); // 是否覆盖设置
    public native int SetSdCarRecorSubsection(int TimeMin); // 分段时间
    public native int ResetDefaultsSetting(); // 重置默认设置
    public native int DeleteSdCarFile(String FileName); // 删除SD卡文件
    public native int SdCarFileDownloadStart(String FileName); // SD卡文件下载开始
    public native int SdCarFileDownloadStartOfs(String FileName, long Ofs); // SD卡文件下载开始 带偏移
    public native int SdCarFileDownloadPause(); // SD卡文件下载暂停
    public native int SdCarFileDownloadContinue(String FileName, long Ofs); // SD卡文件下载继续
    public native int SdCarFileDownloadStop(); // SD卡文件下载结束
    public native int StartSdCarRecord(); // SD卡录像开始
    public native int StopSdCarRecord(); // SD卡录像结束
    public native int SdCarGeneralPhoto(int Count); // SD卡常规拍照
    public native int SdCarVODStart(String FileName); // SD卡回放
    public native int SdCarVODPause(); //  SD卡回放 暂停
    public native int SdCarVODContinue(); //  SD卡回放 继续
    public native int SdCarVODStop(); //  SD卡回放 停止
    public native int SdCarVODSeek(long TimeS); //  SD卡回放 跳转
    public native int GetSdCarBasicInfo(); //  获取SD卡基本信息
    public native int  StartRecord(String SaveFilePath); // 开始本地录像
    public native int  StopRecord(); // 停止本地录像
    public native int  CapturePhoto(String SaveFilePath , int PhotoType,int PhotoCount); // 抓取图像
    public native int  GetParameters(int[] Ids); // 使用ID获取数据
    /**
     * lgRecvInFo is an inner, non-static class, so entries must be created through an instance,
     * for example getInstance().new lgRecvInFo(id, data).
     */
    public native int  SetParameters(ArrayList<lgRecvInFo> SetSend); // ID数据设置，可多个设置
    public native int  SendEncryptinCtrlData(byte[] DataArr); // 发送数据
    public native int  SendCtrlData(byte[] DataArr, int Type); // 发送数据
    public native int  lgSetPrivilege(boolean IsCotrl); // 设置控制权限
    public native int  SetSdCarFileFormat(int PicForm, String RecForm); // 设置SD卡图片录像文件格式
    public native int  SetSdCarPanoramaAngle(int Angle); // 设置全景摄像头角度
    public native int  SdCarFormat(); // SD卡格式化
    public native int  SdCarRecordThumbnail(String FileName); // SD卡录像文件缩略图
    public native int  StartPushUrl(String PushUrl); // 开始推流
    public native void  StopPushUrl(); // 停止推流

    public native String LibVersion(); // 库版本
    public native int LibMainID(); // 主ID
    public native int BoardMainID(); // 模块主ID
    public native int BoardID(); // 模块ID
    public native boolean BoardIsSupportAudioRec(); // 模块是否支持音频录像
    public native boolean BoardSdCarIsOnLine(); // 模块SD卡是否在线
    public native int BoardVersion(); // 固件版本
    public native boolean IsMjxBoard();
    public native boolean BoardIsSupportSdCar(); // 是否支持SD卡
    public native int getBoardTypeKId();
    public native int getBoardIDKId();
    public native int getBoardVersionKId();
    public native int getWiFiNameKId(); // WiFi名称
    public native int getWiFiPassWordKId(); // WiFi密码
    public native int getWiFiAllNameKId(); // WiFi全名
    public native int getStWiFiNameKId();
    public native int getStWiFiPassWordKId();
    public native int getWiFiChannelKId(); // WiFi频道
    public native int getWiFiPowerKId(); // WiFi信号强度
    public native int getWiFiModeKId(); // WiFi工作模式
    public native int getStResolutionKId(); // 分辩率
    public native int getStBitRateKId(); //码流率
    public native int getStSharpnessKId(); //锐利度 水平
    public native int getStSaturationKId(); //饱和度
    public native int getStContrastsKId(); //对比度
    public native int getStBrightnessKId(); //亮度
    public native int getStMirrorImgKId(); //镜像图像
    public native int getSdCmdFormatKId();//SD格式
    public native int getSdCmdSubsectionKId();//SD分段
    public native int getSdCmdFileCoverKId();//SD文件覆盖
    public native int getSdCmdFileDeleteKId();//SD删除文件
    public native int getSdCmdFileFormatKId();//SD文件格式
    public native int getSdCmdCleanKId();//SD清除
    public native int getSetToAppPhtotKId(); // 拍照到手机
    public native int getSetToAppRecordKId(); // 录像到手机
    public native int getSetToAppDbugDataKId();// 调试数据
    public native int getSetToAppFlyDbugDataKId();// 飞控调试数据
    public native int getSerialNFCDataKid(); // NFC数据
    /**
     * Returned as a Java char, an unsigned 16-bit value, as are the four methods after it.
     */
    public native char BoardIcType(); // 模块IC型号
    public native char BoardMaxResolution(); // 模块IC最大分辩率
    public native char Protocol(); //  协议
    public native char SdCarPathNewPro(); //  文件路径新协议
    public native char IsConnect(); //  连接状态
    public native int SdRecTimeS(); //  录像时间

    public native boolean SdRecing(); //  SD录像中
    public native boolean SdOnLine(); //  SD在线
    public native boolean SdCover(); //  SD自动覆盖
    public native boolean SdIsFull(); //  SD空间满
    public native boolean IsFreePrivilege(); //  是否主控权限
    public native boolean IsCtrlPrivilege(); //  是否获取过控制权限

    public native void StartPlay(int DecodeType,int DefDelayMs); //开始播放
    public native void StopPlay(); //停止播放
    public native void RestartPlay(); //重新播放
    public native int PlayFps(); //  播放Fps
    public native int AudioFps(); //  音频Fps
    public native int StreamFps(); //  数据流Fps
    public native int StreamBps();
    public native int WiFiAudioState(); //  WiFi音频状态
    public native int PushState(); //  推流状态
    public native long PushTimeMs(); // ms

    public native int GopSize();
    public native long FrameIntervalTime(); // 帧间隔时间
    public native int VideoWidth(); //  视频宽
    public native int VideoHeight(); //  视频高
    public native long VRecvBgCont();
    public native long VMissBgCont();
    public native long ARecvBgCont();
    public native long AMissBgCont();
    public native long RecordTimes(); // 录像时间
    public native int RecordState(); //  录像状态

    public native int getRecvBroadcastStatus();
    public native int setRecvBroadcast(boolean IsEnable);

    /* 系统回调 */
    private void lgCallbackSdCarStatus(lgSdCarStatusInFo SCSInFo){
         // The status is logged only; no listener receives it.
         Log.i("lgSdCarStatusInFo"," Recording:"+SCSInFo.Recording+"  RecTimes:"+SCSInFo.RecTimes+"   IsCover:"+SCSInFo.IsCover+"   IsFull:"+SCSInFo.IsFull+
                         " IsOnLine:"+SCSInFo.IsOnLine+" IsCtrl:"+SCSInFo.IsCtrl+" IsFree:"+SCSInFo.IsFree);
    }
    private void lgCallbackSdCarBasicInFo(lgSdCarBasicInFo InFo){
         // Only RecCount and PicCount reach the listener; the online state, usage percent and
         // capacity appear only in the log.
         Log.i("lgApp","Sd卡基本信息回调"+"  是否在线: "+InFo.IsOnLine+"  录像:" + InFo.RecCount+"个   图片:" + InFo.PicCount+"个   已用:" + InFo.UsePerSent +"%  ("+ InFo.Capacity+")");
        if(sdcardFileNoteListener != null){
            sdcardFileNoteListener.sdBaseInfo(InFo.RecCount,InFo.PicCount);
        }
    }
    private void lgCallbackSdCarDownLoadlStatus(lgSdCarDlStatus ScdlStatus){
         Log.i("lgApp","文件下载信息回调"+"  事件:"+ScdlStatus.Even+"  文件类型:" + ScdlStatus.FileType+"   文件ID:" + ScdlStatus.FileId+"    大小: " + ScdlStatus.RecvSize +" / "+ ScdlStatus.FileSize+"   名字:" + ScdlStatus.FileName);
        // The total size is forwarded before the received size, which is the reverse of the
        // received/total order in the log line.
        if(sdcardFileNoteListener != null){
            sdcardFileNoteListener.downloadInfo(ScdlStatus.Even,ScdlStatus.FileType,ScdlStatus.FileId,ScdlStatus.FileSize,ScdlStatus.RecvSize,ScdlStatus.FileName);
        }
    }

    private void lgCallbackSdCarFileList(lgSdCarFileNode[] FileNodeArray,int AllCount,byte IsNewPro,int Even){
        // Expects a non-null array and a non-null FileName in every node, because both are
        // dereferenced before the listener check; with 3 nodes and AllCount 10, the log reads
        // 共3/10个节点.
        Log.i("lgApp","文件节点信息回调 " + "共" + FileNodeArray.length+"/"+AllCount+"个节点" +"   使能文件大小: "+IsNewPro + "    Even: "+Even);
        for (int j = 0; j < FileNodeArray.length; j++) {
            Log.i("lgApp", "文件大小：" + FileNodeArray[j].FileSize + " \t类型: " + FileNodeArray[j].FileType+" \t名字: "+"["+FileNodeArray[j].FileName.length()+"] "+FileNodeArray[j].FileName);
        }
        if(sdcardFileNoteListener != null){
            sdcardFileNoteListener.sdFileListInfo(FileNodeArray,AllCount,IsNewPro,Even);
        }
    }

    private void lgCallbackBroadcastInFo(int BId, int CId, int IpAddr,String WiFiName){
        // Logged only; the IP int is shown as unpadded hex, so 255 prints Ip:0xff and a negative
        // value prints all eight digits.
        Log.i("lgBroadcastInFo"," Bid:"+BId + "  Cid:"+CId +"   Ip:0x"+ Integer.toHexString(IpAddr) + "   Name:"+WiFiName);
    }

    private void lgCallbackConnectStatus(int status) {
        final String SStatus[] = { "0-图像连接中", "1-图像已连接", "2-图像断开", "3-操控连接中", "4-操控已连接","5-操控断开","6-操控停止","7-连接校验失败","8-连接校验成功","9-开始播放"};
        // Only status 9 adds the firmware version query, printed in hex; every status value is
        // forwarded unchanged.
        if (status == 9) { // 开始播了
            Log.i("lgApp", "固件版本：" + Integer.toHexString(BoardVersion()));
        }
        if(connectStatusListener != null){
            connectStatusListener.connectStatus(status);
        }
    }

    public class lgRecvInFo{
        public int KeyId;
        public byte Type;
        public byte[] Data;
        /**
         * Only KeyId and Data are set, and Data is stored by reference; Type stays 0 unless it is
         * assigned later.
         */
        public lgRecvInFo(int ID, byte[] data){
            KeyId= ID;
            Data = data;
        }
    }
    private void lgCallbackParameters(lgRecvInFo[] RecvInFoArray) {
        // A null array is dropped without reaching the listener; null entries inside a non-null
        // array are skipped in the log but are still passed on in the array.
        if(RecvInFoArray != null){
            for (int j = 0; j < RecvInFoArray.length; j++) {
                lgRecvInFo RecvInFo = RecvInFoArray[j];
                if(RecvInFo != null){
                    // Data is rendered in decimal and capped at 100 bytes; the helper does not log
                    // it itself.
                    String DataStr = lgShowByteArray(RecvInFo.Data, false, false);
                    Log.i("lgCallbackParameters", " KeyId: " + RecvInFo.KeyId + "  Type：" + RecvInFo.Type + "  " + DataStr);
                }
            }
            if(lgCallbackParametersListener != null){
                lgCallbackParametersListener.CallbackParameters(RecvInFoArray);
            }
        }
    }

    private void lgCallbackStreamYUV(lgFrameInFo InFo,byte[] FrameBuf){
        // A frame is dropped when the info, the buffer or the play interface is null; the buffer
        // is handed over by reference.
        if(InFo != null && FrameBuf != null  && lgPlayInterface != null){
            lgPlayInterface.playYua(InFo, FrameBuf);
        }
    }

    public static LogicWiFi getInstance(){
        // Always returns the instance built during class initialisation, so no lazy creation or
        // locking is needed here.
        return SingleClass;
    }

    private LogicWiFi() {
        int[] libid = new int[1];
         libid[0] = 0;
         // Native initialisation comes first, with UDP control port 0 and LibId {0}; only after it
         // are the self ID 21 set and the version read.
         InitLogicWiFi(0, libid);
         SetSelfId((byte) 21);
        Log.i("lgInFo", "构造函数 logicWiFiLib.Version: " + LibVersion());
     }

    /**
     * H264流信息结构体
     */
    public class lgH264StreamInFo {
        /**
         * These fields are package-private, unlike the public fields of the other info classes.
         */
        long Pts; // 时间戳
        int Width; // 宽
        int Height; // 高
        int FrameType; // 帧类型
    }

    /**
     * SD卡状态信息
     */
    public class lgSdCarStatusInFo {
        public boolean Recording; // 在录像
        public boolean IsOnLine; // SD 卡在线
        public boolean IsFull; // SD 卡满
        public boolean IsCover; // SD 卡自动覆盖
        public boolean IsCtrl; // 获取了操控权限
        public boolean IsFree; // 主控权限
        public int RecTimes; // 录像时间
    }

    /**
     * SD卡基本信息
     */
    public class lgSdCarBasicInFo {
        /**
         * This is a byte here, while lgSdCarStatusInFo reports online state as a boolean; the log
         * prints the byte's numeric value.
         */
        public byte IsOnLine; // SD卡是否在线
        /**
         * A signed byte holds -128 to 127, which covers a 0 to 100 percent; the log appends the %
         * sign.
         */
        public byte UsePerSent; // 已使用百分比
        public int PicCount; // 图片个数
        public int RecCount; // 录像个数
        public int Capacity; // 总容量
        public int Reserv; // 保留
    }

    /**
     * SD卡文件节点信息
     */
    public class lgSdCarFileNode{
        public byte FileType; // 文件类型
        /**
         * A long, so sizes above the int range still fit.
         */
        public long FileSize; // 文件大小
        public String FileName; // 文件名
    }

    /**
     * SD卡下载状态信息
     */
    public class lgSdCarDlStatus{
        /**
         * Passed as the first argument to SdcardFileNoteCallback.downloadInfo.
         */
        public int Even; // 事件
        public byte FileType; // 类型
        public int FileId; // 下载文件ID
        public long FileSize; // 文件大小
        public long RecvSize; // 已接收大小
        public String FileName; // 文件名
    }

    /**
     * 公开方法
     */
    public void registerLgPlay(LgPlayInterface lgPlayInterface){
        // Replaces any earlier interface; passing null stops frame delivery from
        // lgCallbackStreamYUV.
        this.lgPlayInterface = lgPlayInterface;
    }
    public void setConnectStatusListener(ConnectStatusCallback connectStatusListener){
        // Replaces any earlier listener; with null, statuses are only logged, and status 9 still
        // logs the firmware version.
        this.connectStatusListener = connectStatusListener;
    }
    public void setSdcardFileNoteListener(SdcardFileNoteCallback sdcardFileNoteListener){
        // Shared by the basic-info, download and file-list callbacks; null makes all three log
        // only.
        this.sdcardFileNoteListener = sdcardFileNoteListener;
    }
    public void setlgCallbackParametersListener(LgCallbackParametersListener lgCallbackParametersListener){
        // With null, received parameters are only logged.
        this.lgCallbackParametersListener = lgCallbackParametersListener;
    }

    /** 显示数据 返回字符串 */
    public String lgShowByteArray(byte[] Data,boolean IsShowHEX,boolean IsShowLog) {
        // Null input yields an empty string and no log line, even when IsShowLog is true.
        if (Data == null) return "";
        // At most 100 bytes are shown: for a 150-byte array the header reads [100/150], and a
        // trailing note says 50 bytes were not shown.
        int ShowCount = Math.min(100, Data.length);
        String Strt = " [" + ShowCount + "/" + Data.length + "] " + (IsShowHEX ? "HEX" : "DEC") + "->{ ";
        for (int i = 0; i < ShowCount; i++) {
            // Masking with 0xFF prints bytes as unsigned, so -1 shows as ff in HEX or 255 in DEC;
            // hex is not zero-padded, so 10 shows as a.
            if (IsShowHEX) Strt += Integer.toHexString(Data[i] & 0xFF) + " ";
            else Strt += (Data[i] & 0xFF) + " ";
        }
        if (ShowCount < Data.length) Strt += " ...(还有" + (Data.length - ShowCount) + "个字节没显示) ";
        Strt += "}";
        if (IsShowLog) Log.i("lgShowByteArray", Strt);
        return Strt;
    }

    /** 字节保存文件 */
    public void lgSaveByteToFileWithPath(byte[] Data, String outputFile) {
        // Stays null until the stream opens, so finally closes only a stream that was actually
        // opened.
        BufferedOutputStream out = null;
        try {
            // Overwrites an existing file; a missing parent directory makes the open fail, which
            // the catch below logs, so the caller gets no error signal.
            out = new BufferedOutputStream(new FileOutputStream(new File(outputFile)));
            // A null Data array throws here and is handled by the same catch.
            out.write(Data);
        } catch (Exception e) {
            Log.e("SaveByteToFile", "helper:get file from byte process error!");
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    // Closing flushes the buffer, so a write error can first surface here.
                    out.close();
                } catch (IOException e) {
                    Log.e("SaveByteToFile", "helper:get file from byte process error!");
                    e.printStackTrace();
                }
           }
       }
    }
}
