package com.zenvevan.lginterface;

import com.zenvevan.lgwifilib.LogicWiFi;

/**
 * The camera's SD card: its counts, its file list in pages (Even 1 first, 2 between, 3 last) and
 * the progress of a download (Even 1 start, 2 running, 3 done, negative failed).
 */
public interface SdcardFileNoteCallback {
    public void sdBaseInfo(int recordNum, int picNum);

    public void sdFileListInfo(LogicWiFi.lgSdCarFileNode[] FileNodeArray, int AllCount, byte IsNewPro, int Even);

    public void downloadInfo(int even, byte fileType, int fileId, long fileSize, long recvSize, String fileName);
}
