package com.lorromex.utils;

import com.zenvevan.lgwifilib.LogicWiFi;

import java.text.SimpleDateFormat;

/**
 * The phone's folders for snapshots and recordings are the SDK's own, and end in "/" so that a
 * file name can be appended.
 */
public class FileManageSys {
    public static SimpleDateFormat y_sformat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    public static String get_snapshot_path() {
        return LogicWiFi.getInstance().CapturePhotoPath;
    }

    public static String get_record_path() {
        return LogicWiFi.getInstance().LocalRecordPath;
    }
}
