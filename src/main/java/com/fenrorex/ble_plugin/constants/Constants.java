package com.fenrorex.ble_plugin.constants;

/**
 * Names shared with the Flutter side over platform channels. Each string is part of the protocol,
 * so renaming one breaks the matching call on the other side.
 */
public interface Constants {

    /**
     * Scanning and GPS/Bluetooth state messages, all sent on CHANNEL.
     */
    interface BleSearch {

        /**
         * Channel name for scan messages; it must match the name the Flutter side opens.
         */
        String CHANNEL = "flutter.fenrorex.ble";

        /**
         * Flutter -> Android
         * 判断gps设备是否打开
         */
        String IS_OPEN_GPS = "is_open_gps";


        /**
         * Android -> Flutter
         * 打开GPS设置
         */
        String OPEN_GPS_SETTING = "open_gps_setting";

        /**
         * Android -> Flutter
         * gps设备状态
         */
        String GPS_STATUS = "gps_status";

        /**
         * 蓝牙设备是否打开
         */
        String IS_OPEN_BLE = "is_open_ble";

        /**
         * Flutter -> Android
         * 开始扫描蓝牙
         */
        String BLE_START = "ble_start";

        /**
         * Flutter -> Android
         * 结束扫描蓝牙
         */
        String BLE_STOP = "ble_stop";

        /**
         * Android -> Flutter
         * 获取搜索到的蓝牙
         */
        String BLE_DEVICES = "ble_devices";

    }


    /**
     * Connection, notify, command and status messages, all sent on this group's CHANNEL.
     */
    interface BleConnect {

        /**
         * Channel name for connection messages; it must match the name used by Flutter.
         */
        String CHANNEL = "flutter.fenrorex.ble.connect";

        /**
         * Connection state message.
         */
        String CONNECT_STATUS = "connect_status";


        /**
         * Flutter -> Android
         * 是否需要注册连接蓝牙监听
         */
        String REGISTER_CONNECT_LISTENER = "register_connect_listener";

        /**
         * Flutter -> Android
         * 移除连接蓝牙监听
         */
        String REMOVE_CONNECT_LISTENER = "remove_connect_listener";

        /**
         * Flutter -> Android
         * 连接蓝牙
         */
        String CONNECT = "connect";

        /**
         * Android -> Flutter
         * 连接蓝牙失败
         */
        String CONNECT_FAIL = "connect_fail";

        /**
         * Android -> Flutter
         * 连接蓝牙成功
         */
        String CONNECT_SUCCESS = "connect_success";

        /**
         * Flutter -> Android
         * 开启notify
         */
        String SET_NOTIFY = "set_notify";

        /**
         * Flutter -> Android
         * 关闭notify
         */
        String REMOVE_NOTIFY = "remove_notify";

        /**
         * Flutter -> Android
         * 发送上行指令
         */
        String CMD_SEND = "cmd_send";

        /**
         * Android -> Flutter
         * 上行指令回调
         */
        String CMD_RECEIVE = "cmd_receive";

        /**
         * Flutter -> Android
         * 断开蓝牙连接
         */
        String DISCONNECT = "disconnect";

        /**
         * Flutter -> Android
         * 停止识别
         */
        String STOP_RECOGNIZE = "stop_recognize";

        /**
         * Android -> Flutter
         * 蓝牙状态回调
         */
        String BLE_STATUS = "ble_status";

        /**
         * Flutter -> Android
         * 显示log
         */
        String SHOW_LOG = "show_log";

    }

    /**
     * Recording, recognition and decode messages. The first block is called from Flutter and the
     * second is sent to Flutter.
     */
    interface BleRecorder {

        /**
         * Channel name for recorder messages; it must match the Flutter side.
         */
        String CHANNEL = "flutter.fenrorex.ble.recorder";

        // ---------------------------------Flutter -> Android---------------------------------

        /**
         * Flutter -> Android
         * 设置数据接收器
         */
        String SET_PROVIDER = "set_provider";

        /**
         * Flutter -> Android
         * 开始录音
         */
        String START_RECORD = "start_record";

        /**
         * Flutter -> Android
         * 结束录音
         */
        String STOP_RECORD = "stop_record";

        /**
         * Flutter -> Android
         * 释放Record
         */
        String RELEASE_RECORD = "release_record";

        /**
         * Flutter -> Android
         * 注册观察者
         */
        String REGISTER_OBSERVER = "register_observer";

        /**
         * Flutter -> Android
         * 移除观察者
         */
        String REMOVE_OBSERVER = "remove_observer";

        /**
         * Flutter -> Android
         * 开始translate、transcribe
         */
        String START = "start";

        /**
         * Flutter -> Android
         * 停止translate、transcribe
         */
        String STOP = "stop";


        /**
         * Flutter -> Android
         * 开始decode传输数据
         */
        String START_TRANSFER = "start_transfer";

        /**
         * Flutter -> Android
         * 停止decode
         */
        String CANCEL_DECODE = "cancel_decode";

        /**
         * Flutter -> Android
         * 删除临时文件
         */
        String DELETE_TEMP = "delete_temp";

        // ---------------------------------Android -> Flutter---------------------------------

        /**
         * Android -> Flutter
         * 录音音量
         */
        String VOLUME = "volume";

        /**
         * Android -> Flutter
         * translate、transcribe结果 final
         */
        String RESULT = "result";

        /**
         * Android -> Flutter
         * translate、transcribe结果 interim
         */
        String INTERIM = "interim";

        /**
         * Android -> Flutter
         * 将数据传输给APP端进行网络请求
         */
        String TRANSFER_DATA = "transfer_data";

        /**
         * Android -> Flutter
         * 数据接收
         */
        String DATA_RECEIVE = "data_receive";

        /**
         * Android -> Flutter
         * 解码开始
         */
        String DECODE = "decode";

        /**
         * Android -> Flutter
         * 结束录音
         */
        String FINISH_RECORD = "finish_record";

        /**
         * Android -> Flutter
         * 解码对应的文件路径
         */
        String FILE_PATH = "file_path";

        /**
         * Android -> Flutter
         * 解码进度
         */
        String DECODE_PROGRESS = "decode_progress";

        /**
         * Android -> Flutter
         * 解码失败
         */
        String DECODE_ERROR = "decode_error";

        /**
         * 音频数据
         */
        String AUDIO_DATA = "audio_data";

        /**
         * 源语言
         */
        String SRC_LANGUAGE = "src_language";

        /**
         * 目标语言
         */
        String DST_LANGUAGE = "dst_language";
    }

    /**
     * OTA update messages: start, cancel, progress, finish and error replies.
     */
    interface BleOTA {
        /**
         * Channel name for OTA messages; it must match the Flutter side.
         */
        String CHANNEL = "flutter.fenrorex.ble.ota";

        /**
         * Flutter -> Android
         * 开始升级ota
         */
        String UPDATE_OTA = "update_ota";

        /**
         * Flutter -> Android
         * 开始ota
         */
        String UPDATE_OTA_02 = "update_ota_02";

        /**
         * Flutter -> Android
         * 取消正在升级ota
         */
        String CANCEL_UPDATE_OTA = "cancel_update_ota";

        /**
         * Android -> Flutter
         * ota升级结束
         */
        String REPLY_UPDATE_OTA = "reply_update_ota";

        /**
         * Android -> Flutter
         * ota升级错误
         */
        String REPLY_UPDATE_OTA_ERROR = "reply_update_ota_error";

        /**
         * 正在升级ota
         */
        String ON_PROGRESS_UPDATE_OTA = "on_progress_update_ota";

    }


}
