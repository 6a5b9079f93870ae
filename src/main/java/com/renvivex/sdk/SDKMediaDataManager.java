/*
 * Keeps one lazily created manager that binds to the "opensdk_media_data" service and relays its
 * screen-data callbacks to client callbacks keyed by client id. Arrays framed with two 0xFF 0xFF
 * marker bytes at both ends are queued per client. An array framed with 0xFF 0xFE closes the
 * sequence: all queued segments are stripped of their markers, joined and delivered as one array.
 * Unframed arrays pass straight through. The service reference is only set by init, which
 * reConnect calls before replaying every stored registration.
 */
package com.renvivex.sdk;

import android.os.RemoteException;

import com.renvivex.sdk.interfaces.ISDKMediaDataCallback;
import com.renvivex.sdk.internal.utils.SDKServiceManager;
import com.renvivex.sdk.media.IMediaDataCallback;
import com.renvivex.sdk.media.IMediaDataService;
import com.renvivex.sdk.util.RLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SDKMediaDataManager {

    private static volatile SDKMediaDataManager mInstance;
    /**
     * Stays null until init runs. While it is null, registerCallback only reports an error and
     * registers nothing.
     */
    private IMediaDataService mMediaDataService;
    /**
     * Holds only clients whose remote registration returned without a RemoteException; reConnect
     * replays exactly these.
     */
    private ConcurrentHashMap<String, ISDKMediaDataCallback> mClientList = new ConcurrentHashMap<>();
    /**
     * One list per client, as each client's callback gets every segment. Segments pile up in a
     * client's list until the last one arrives.
     */
    private final Map<String, List<byte[]>> mSegmentedDataCache = new ConcurrentHashMap<>();
    // 表示分段的数据标志头尾
    private static final byte[] SEGMENTED_DATA_WRAP = {(byte) 0xFF, (byte) 0xFF};
    // 表示分段数据的最后一段
    private static final byte[] SEGMENTED_LAST_DATA_WRAP = {(byte) 0xFF, (byte) 0xFE};

    private SDKMediaDataManager() {
    }

    /**
     * Each segment carries a two-byte marker at each end, so four bytes are dropped per segment.
     * For example, segments of 10 and 6 bytes yield a 6 + 2 = 8 byte result. The final 0xFF 0xFE
     * segment is stripped the same way because its marker is also two bytes.
     */
    private byte[] getAndClearCache(List<byte[]> segmentedDataCache) {
        int length = 0;
        for (byte[] byteArray : segmentedDataCache) {
            //两边都要去掉
            length += byteArray.length - SEGMENTED_DATA_WRAP.length * 2;
        }
        // 创建目标字节数组
        byte[] result = new byte[length];

        // 使用 System.arraycopy() 将数据复制到目标数组中
        int destPos = 0;
        for (byte[] byteArray : segmentedDataCache) {
            //两边都要去掉
            int copyLength = byteArray.length - SEGMENTED_DATA_WRAP.length * 2;
            // 从第SEGMENTED_DATA_WRAP.length位开始，然后总长度减去两倍的SEGMENTED_DATA_WRAP.length
            System.arraycopy(byteArray, SEGMENTED_DATA_WRAP.length,
                    result, destPos, copyLength);
            destPos += copyLength;
        }

        // The list is emptied but stays in the map, so the client's next sequence starts fresh in
        // the same list.
        segmentedDataCache.clear();

        return result;
    }

    public static SDKMediaDataManager getInstance() {
        // Double-checked locking. The volatile field makes threads that skip the lock see a fully
        // constructed instance.
        if (mInstance == null) {
            synchronized (SDKMediaDataManager.class) {
                if (mInstance == null) {
                    mInstance = new SDKMediaDataManager();
                }
            }
        }

        return mInstance;
    }

    private void init() {
        mMediaDataService = IMediaDataService.Stub
                .asInterface(SDKServiceManager.i().getService("opensdk_media_data"));
    }

    // 判断是否是分段数据的最后一段
    private static boolean isLastSegmentedData(byte[] data) {
        return isWrapWith(data, SEGMENTED_LAST_DATA_WRAP);
    }

    // 是否是分段数据
    private static boolean isSegmentedData(byte[] data) {
        return isWrapWith(data, SEGMENTED_DATA_WRAP);
    }

    private static boolean isWrapWith(byte[] data, byte[] wrapMark) {
        // A null array, or one too short to hold both markers (under 4 bytes here), counts as
        // unframed.
        if (data == null || data.length < wrapMark.length * 2)
            return false;

        for (int i = 0; i < wrapMark.length; i++) {
            // Compares the first and the last wrapMark.length bytes against the mark. For example,
            // {FF,FF,1,2,FF,FF} matches, and {FF,FF,FF,FF} also matches with an empty payload.
            if (data[i] != wrapMark[i] || data[data.length - wrapMark.length + i] != wrapMark[i])
                return false;
        }

        return true;
    }

    public void reConnect() {
        RLog.i("SDKMediaDataManager", "reConnect: ");
        init();
        if (mClientList != null && !mClientList.isEmpty()) {
            // Re-registering puts the same keys back into the map during iteration.
            // ConcurrentHashMap's weakly consistent iterator allows this without throwing.
            for (Map.Entry<String, ISDKMediaDataCallback> entry : mClientList.entrySet()) {
                String clientId = entry.getKey();
                registerCallback(clientId, mClientList.get(clientId));
            }
        }
    }

    public void registerCallback(String clientId, ISDKMediaDataCallback callback) {
        RLog.d("SDKMediaDataManager", "registerCallback: " + clientId);

        if (!OpenSDK.getInstance().isConnected() || mMediaDataService == null) {
            // Execution continues after the error. If the service is bound while OpenSDK reports
            // disconnected, registration is still attempted.
            callback.onError(0, clientId + "OpenSDKService unable connection to get data.");
        }

        // 如果当前没有在获取屏幕数据，需要清除缓存，防止上一次的脏数据
        if (!SDKMediaHelper.I.obtainingScreenData())
            mSegmentedDataCache.clear();

        if (mMediaDataService != null) {
            try {
                mMediaDataService.registerCallback(clientId, new IMediaDataCallback.Stub() {
                    @Override
                    public void onError(int errorCode, String message) {
                        callback.onError(errorCode, message);
                    }

                    @Override
                    public void onGetScreenData(byte[] data) {
                        // A client's list is created on its first callback and reused for every
                        // later sequence.
                        List<byte[]> cache = mSegmentedDataCache.computeIfAbsent(clientId, id -> new ArrayList<>());
                        // Markers decide the case: 0xFF 0xFF queues the array, 0xFF 0xFE completes
                        // it, and anything else is delivered as-is. Segments already queued stay
                        // cached in that last case.
                        if (isSegmentedData(data)) {
                            // 如果当前数据是分段的数据，但还没到最后一个，需要先缓存
                            cache.add(data);
                        } else if (isLastSegmentedData(data)) {
                            // 分段数据的最后一段，需要重新组成新数据并且清除缓存
                            cache.add(data);
                            // Joins the queued segments, including this final one, and empties the
                            // cache before the client sees the data.
                            callback.onGetScreenData(getAndClearCache(cache));
                        } else {
                            callback.onGetScreenData(data);
                        }
                    }
                });
                // The client is stored only after the remote call succeeds, so a failed
                // registration is not replayed on reConnect.
                mClientList.put(clientId, callback);
            } catch (RemoteException e) {
                RLog.e("SDKMediaDataManager", "registerCallback: ", e);
            }
        }
    }
}
