/*
 * Runs an OTA update over BLE through an OTAManager that sits on a BluzDevice connection.
 * initOTAManager tears down the previous run and installs the new listener. It then registers
 * three UUIDs with the device factory, builds the connector and the manager, loads the file and
 * connects. Connection-state callbacks either start the update (state 11) or reconnect (state 14).
 * updateOTA prepares the manager, and once it reports status 3 the upgrade runs. Progress, errors,
 * the final status and disconnects reach the UpdateOTAListener, and the ending paths call release,
 * which cancels the manager and resets the retry count.
 */
package com.fenrorex.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.actions.bluetooth.ota.OTAManager;
import com.actions.bluetooth.ota.RemoteStatus;
import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;

import java.util.HashMap;
import java.util.UUID;

/**
 * Lazily created single instance. Its fields carry over from one OTA run to the next; each run
 * sets its own listener.
 */
public class BleOTAUtils {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static BleOTAUtils instance ;

    private BleOTAUtils() {
    }

    public static BleOTAUtils getInstance() {
        if (instance == null) {
            instance = new BleOTAUtils();
        }
        return instance;
    }

    private static final String BLE_UUID_SERVICE = "e49a25f8-f69a-11e8-8eb2-f2801f1b9fd1";

    private static final String BLE_UUID_SERVICE_READ = "e49a28e1-f69a-11e8-8eb2-f2801f1b9fd1";

    private static final String BLE_UUID_SERVICE_WRITE = "e49a25e0-f69a-11e8-8eb2-f2801f1b9fd1";

    /**
     * Replaced on every initOTAManager call; release cancels and releases the old manager but
     * leaves this reference in place.
     */
    private OTAManager mOTAManager;
    private IBluzDevice mBluzConnector;

    /**
     * Reconnect attempts for the current run; release sets it back to 0.
     */
    private int connectCount;

    /**
     * Last status reported by the OTA manager; only statuses 3 and 0 lead to any action.
     */
    private int mStatus;
    /**
     * Kept so that reconnects after state 14 go to the same device.
     */
    private String mDeviceAddress;

    public void initOTAManager(Context context,String mFilePath,String mDeviceAddress,UpdateOTAListener updateOTAListener) {
        Log.i("TAG", "----BleOTAUtils-----initOTAManager()-----");

        this.mDeviceAddress = mDeviceAddress;

        // Runs before the new listener is assigned, cancelling any manager left from an earlier
        // run and zeroing connectCount.
        release();

        // Each run reports to the listener given for it.
        this.updateOTAListener = updateOTAListener;
        // The service, read and write characteristic UUIDs go to the factory under fixed keys
        // before the BLE device is obtained.
        HashMap<String, UUID> mInitMap = new HashMap<>();
        mInitMap.put("keyServiceUUID", UUID.fromString(BLE_UUID_SERVICE));
        mInitMap.put("keyReadCharacteristicUUID", UUID.fromString(BLE_UUID_SERVICE_READ));
        mInitMap.put("keyWriteCharacteristicUUID", UUID.fromString(BLE_UUID_SERVICE_WRITE));
        BluzDeviceFactory.setUUID(mInitMap);

        mBluzConnector = BluzDeviceFactory.getDevice(context, "BLE");
        mBluzConnector.setOnConnectionListener(mOnConnectionListener);
        mBluzConnector.setOnDiscoveryListener(mOnDiscoveryListener);


        // Built on the connector's IO, so the connector must exist first. The file is set before
        // connecting, so it is in place when state 11 starts the update.
        mOTAManager = new OTAManager(mBluzConnector.getIO());

        mOTAManager.setOTAFile(mFilePath);

        // The outcome arrives later through mOnDiscoveryListener, not as a return value.
        connectBleDevice(mDeviceAddress);

    }

    private IBluzDevice.OnConnectionListener mOnConnectionListener = new IBluzDevice.OnConnectionListener() {
        @Override
        public void onConnected(BluetoothDevice device) {
            Log.i("TAG", "----BleOTAUtils---onConnected--1111--"+device.getName());
        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            Log.i("TAG", "---BleOTAUtils---onDisconnected--2222--"+device.getName());
            if (updateOTAListener != null) {
                Log.i("TAG", "---BleOTAUtils---onDisconnected--OTAManager.STATE_TRANSFERRED---");

                // Any disconnect while a listener is set is reported as status 5 and ends the run,
                // with no check of how far the transfer got.
                updateOTAListener.onStatus(5);
                release();
            }

        }
    };

    private IBluzDevice.OnDiscoveryListener mOnDiscoveryListener = new IBluzDevice.OnDiscoveryListener() {
        @Override
        public void onConnectionStateChanged(BluetoothDevice device, int state) {
            Log.i("TAG", "---BleOTAUtil--onConnectionStateChanged--AAA--state--"+state);
            // State 11 starts the update and state 14 either reconnects or gives up; all other
            // states are only logged.
            if (state == 11) {
                updateOTA();
            } else if (state == 14) {
                // retry the connection up to three times before reporting failure
                if (connectCount < 3) {
                    connectBleDevice(mDeviceAddress);
                }else {
                    if (updateOTAListener != null) {
                        updateOTAListener.onStatus(0);
                        release();
                    }
                }
                // Worked example: with counts 0, 1 and 2, each state 14 reconnects and the count
                // rises to 3; the next state 14 finds 3, reports 0 and releases.
                connectCount++;
            }
        }

        @Override
        public void onDiscoveryStarted() {
            Log.i("TAG", "---BleOTAUtil----onDiscoveryStarted--4444--");
        }

        @Override
        public void onDiscoveryFinished() {
            Log.i("TAG", "---BleOTAUtil----onDiscoveryFinished----");

        }

        @Override
        public void onFound(BluetoothDevice device) {
            Log.i("TAG", "---BleOTAUtil----onFound---deviceName---"+device.getName());

        }
    };


     BluetoothDevice bluetoothDevice;

    /**
     * Needs initOTAManager to have run, since it uses mBluzConnector; the resolved device is kept
     * in bluetoothDevice.
     */
    public void connectBleDevice(String mAddress) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothDevice = mBluetoothAdapter.getRemoteDevice(mAddress);
        mBluzConnector.connect(bluetoothDevice);
    }

    public void updateOTA() {
        Log.i("TAG", "----BleOTAUtils-----updateOTA()-----");
        // Set before prepare so that the statuses prepare leads to reach this listener. Status 3
        // starts the upgrade, status 0 is forwarded and ends the run, and other statuses are only
        // stored.
        mOTAManager.setListener(new OTAManager.OTAListener() {
            @Override
            public void onStatus(int status) {
                mStatus = status;
                Log.i("TAG", "---BleOTAUtil----mOTAManager.onStatus-----"+status);
                switch (mStatus) {
                    case 3:
                        mOTAManager.upgrade();
                        break;
                    case 0:
                        if (updateOTAListener != null) {
                            updateOTAListener.onStatus(status);
                            release();
                        }
                        break;
                }
            }

            @Override
            public void onProgress(int progress, int total) {
                Log.i("TAG", "---BleOTAUtil---onProgress---var1---"+progress+",---total---"+total);
                if (updateOTAListener != null) {
                    updateOTAListener.onProgress(progress, total);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (updateOTAListener != null) {
                    updateOTAListener.onError(code, message);
                }
                // Release runs even when no listener is set, unlike the status-0 and disconnect
                // paths.
                release();
            }

            @Override
            public void onRemoteStatusReceived(RemoteStatus status) {

            }

            @Override
            public void onAudioDataReceived(int i, int i1, byte[] bytes) {

            }
        });
        mOTAManager.prepare();
    }

    /**
     * When no manager exists yet, only the counter is reset.
     */
    public void release(){
        Log.i("TAG", "--BleOTAUtils----release----8888---");
        if (mOTAManager != null) {
            mOTAManager.cancel();
            mOTAManager.release();
        }
        connectCount = 0;
    }

    /**
     * Shared by all callbacks and null-checked before each use; every initOTAManager call replaces
     * it.
     */
    UpdateOTAListener updateOTAListener;
}
