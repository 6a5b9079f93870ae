/*
 * Gives apps access to the device's input sources by wrapping each request in a command object,
 * sending it through OpenSDK.getInstance() and decoding the reply with ParseUtil. Most calls use
 * sendCommand and return the decoded value directly, while changeSource uses postCommand and hands
 * the new item to an OnSourceChanged callback. The list queries first try a typed CmdSource
 * request and, when its status is not SUCCESS, fall back to older commands, filtering visibility
 * locally when needed. Several deprecated methods simply forward to their newer counterparts.
 */
package com.renvivex.sdk;

import android.text.TextUtils;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.command.source.CmdChangeSource;
import com.renvivex.sdk.internal.command.source.CmdDisableForceSource;
import com.renvivex.sdk.internal.command.source.CmdGetAllSources;
import com.renvivex.sdk.internal.command.source.CmdGetCurrentSource;
import com.renvivex.sdk.internal.command.source.CmdGetForceSource;
import com.renvivex.sdk.internal.command.source.CmdGetLastSource;
import com.renvivex.sdk.internal.command.source.CmdIsAllowSourceAlias;
import com.renvivex.sdk.internal.command.source.CmdIsCurrentSourceStable;
import com.renvivex.sdk.internal.command.source.CmdIsForceSourceEnabled;
import com.renvivex.sdk.internal.command.source.CmdSaveAlias;
import com.renvivex.sdk.internal.command.source.CmdSetAllowSourceAlias;
import com.renvivex.sdk.internal.command.source.CmdSetForceSource;
import com.renvivex.sdk.internal.command.source.CmdSource;
import com.renvivex.sdk.internal.command.source.SDKSourceType;
import com.renvivex.sdk.internal.model.ResponseCallback;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.source.RespGetAllSources;
import com.renvivex.sdk.internal.response.source.RespSourceItemResult;
import com.renvivex.sdk.internal.response.source.RespSourceList;
import com.renvivex.sdk.model.SDKSourceModel;
import com.renvivex.sdk.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

public class SDKSourceHelper implements ISDKSourceHelper {

    /**
     * Shared instance; the only per-instance state is mListener.
     */
    public static final SDKSourceHelper I = new SDKSourceHelper();

    /**
     * Target of requestSignalSources; while it is null, that method returns without querying any
     * sources.
     */
    private CheckSignalSourcesListener mListener;

    /**
     * 从获取所有信号源接口过滤出其中已经显示的信号源
     */
    private List<SDKSourceModel> getAvailableSourceWithOldInterface() {
        // Fallback used by getAvailableSourceModelList when the visible-list command fails. The
        // full list comes from getAllSourceModelList, which may itself fall back to
        // CmdGetAllSources. A null full list is returned as null, not as an empty list. Example:
        // three models with visible true, false, true give a two-item list in their original
        // order.
        List<SDKSourceModel> availableList = new ArrayList<>();
        List<SDKSourceModel> totalList = getAllSourceModelList();
        if (null == totalList) {
            return null;
        }

        for (SDKSourceModel source : totalList) {
            if (source.visible) {
                availableList.add(source);
            }
        }

        return availableList;
    }

    @Override
    @Deprecated
    public void release() {
        // do nothing
    }


    @Override
    public boolean changeSource(SDKSourceItem sourceItem) {
        // Passes a null callback, so the reply is still decoded but no one is notified.
        return changeSource(sourceItem, null);
    }

    @Override
    public boolean changeSource(final SDKSourceItem sourceItem, final OnSourceChanged callback) {
        // Returns whatever postCommand reports for posting the command; the item from the reply
        // reaches the caller only inside onCall.
        return OpenSDK.getInstance().postCommand(new CmdChangeSource(sourceItem), new ResponseCallback() {
            @Override
            public void onCall(SDKResponse response) {
                // Decoding happens even when callback is null, and the item passed on is taken
                // from the reply, not from sourceItem.
                RespSourceItemResult result = ParseUtil.decodeJSON(response, RespSourceItemResult.class);
                if (callback != null) {
                    callback.onSourceChanged(result.getSdkSourceItem());
                }
            }
        });
    }

    @Override
    public boolean changeToLastSource() {
        // Reads the last source with sendCommand first, then switches to it without a callback.
        return changeSource(getLastSource());
    }

    @Override
    public void disableForceSource() {
        CmdDisableForceSource cmd = new CmdDisableForceSource();
        OpenSDK.getInstance().sendCommand(cmd);
    }

    @Override
    public List<SDKSourceModel> getAllSourceModelList() {
        // Newer path: a generic CmdSource request of type GET_ALL_SOURCE_MODEL_LIST, answered as a
        // RespSourceList.
        SDKResponse response = OpenSDK.getInstance()
                .sendCommand(CmdSource.obtain(SDKSourceType.GET_ALL_SOURCE_MODEL_LIST));
        if (response.getStatus() == SDKResponse.Status.SUCCESS) {
            return ParseUtil.decodeJSON(response, RespSourceList.class).getList();
        }

        // Any status other than SUCCESS drops to the dedicated CmdGetAllSources command, whose
        // reply is decoded with a different class, RespGetAllSources.
        CmdGetAllSources cmd = new CmdGetAllSources();
        RespGetAllSources result = ParseUtil.decodeJSON(OpenSDK.getInstance().sendCommand(cmd), RespGetAllSources.class);
        return result.getList();
    }

    @Override
    public List<SDKSourceModel> getAvailableSourceModelList() {
        // Same two-stage pattern as getAllSourceModelList, but this asks only for visible sources.
        SDKResponse response = OpenSDK.getInstance()
                .sendCommand(CmdSource.obtain(SDKSourceType.GET_VISIBLE_SOURCE_MODEL_LIST));
        if (response.getStatus() == SDKResponse.Status.SUCCESS) {
            return ParseUtil.decodeJSON(response, RespSourceList.class).getList();
        }

        // The fallback filters the full list on the visible flag locally and can return null.
        return getAvailableSourceWithOldInterface();
    }

    @Override
    public List<String> getAvailableSourceNameList() {
        // Always returns a non-null list: empty when the model list is null, otherwise one name
        // per model in the same order, with duplicates kept.
        List<String> availableSourceNameList = new ArrayList<>();

        List<SDKSourceModel> availableSourceList = getAvailableSourceModelList();
        if (null == availableSourceList) {
            return availableSourceNameList;
        }

        for (SDKSourceModel model : availableSourceList) {
            availableSourceNameList.add(model.name);
        }

        return availableSourceNameList;
    }

    @Override
    public SDKSourceItem getCurrentSource() {
        CmdGetCurrentSource cmd = new CmdGetCurrentSource();
        RespSourceItemResult result = ParseUtil.decodeJSON(OpenSDK.getInstance().sendCommand(cmd), RespSourceItemResult.class);
        return result.getSdkSourceItem();
    }

    @Override
    public List<SDKSourceModel> getExistentSourceModelList() {
        // Uses the GET_AVAILABLE_SOURCE_MODEL_LIST type, a different query from the visible list
        // behind getAvailableSourceModelList, and has no fallback command.
        CmdSource cmd = CmdSource.obtain(SDKSourceType.GET_AVAILABLE_SOURCE_MODEL_LIST);
        RespSourceList result = ParseUtil.decodeJSON(OpenSDK.getInstance().sendCommand(cmd), RespSourceList.class);
        return result.getList();
    }

    @Override
    public List<String> getExistentSourceNameList() {
        // Names follow the order of getExistentSourceModelList.
        List<String> availableSourceNameList = new ArrayList<>();

        List<SDKSourceModel> availableSourceList = getExistentSourceModelList();

        for (SDKSourceModel model : availableSourceList) {
            availableSourceNameList.add(model.name);
        }

        return availableSourceNameList;
    }

    @Override
    @Deprecated
    public List<String> getForcePowerChannelList() {
        // Deprecated alias that returns the visible source names.
        return getAvailableSourceNameList();
    }

    @Override
    @Deprecated
    public String getForcePowerChannelName() {
        // Deprecated; derives the string from getForceSource().name() rather than sending a
        // separate query.
        return getForceSource().name();
    }

    @Override
    public SDKSourceItem getForceSource() {
        CmdGetForceSource cmd = new CmdGetForceSource();
        RespSourceItemResult result = ParseUtil.decodeJSON(OpenSDK.getInstance().sendCommand(cmd), RespSourceItemResult.class);
        return result.getSdkSourceItem();
    }

    @Override
    public SDKSourceItem getLastSource() {
        CmdGetLastSource cmd = new CmdGetLastSource();
        RespSourceItemResult result = ParseUtil.decodeJSON(OpenSDK.getInstance().sendCommand(cmd), RespSourceItemResult.class);
        return result.getSdkSourceItem();
    }

    @Override
    public List<SDKSourceItem> getSignalSources() {
        // Keeps the sourceItem of each visible model whose hasSignal is set. Returns null when the
        // visible list is null, but an empty list when no model has a signal. Example: visible
        // models A (hasSignal) and B (no signal) yield a list holding only A's item.
        List<SDKSourceItem> signalSourceList = new ArrayList<>();

        List<SDKSourceModel> availableSourceList = getAvailableSourceModelList();
        if(null == availableSourceList){
            return null;
        }

        for (SDKSourceModel source : availableSourceList) {
            if (source.hasSignal) {
                signalSourceList.add(source.sourceItem);
            }
        }

        return signalSourceList;
    }

    @Override
    public boolean isAllowSourceAlias() {
        CmdIsAllowSourceAlias cmd = new CmdIsAllowSourceAlias();
        // Decoded with decodeBooleanResponse, while the other boolean queries in this class decode
        // a RespBooleanResult object.
        return ParseUtil.decodeBooleanResponse(OpenSDK.getInstance().sendCommand(cmd));
    }

    @Override
    public boolean isCurrentSourceStable() {
        CmdIsCurrentSourceStable cmd = new CmdIsCurrentSourceStable();
        RespBooleanResult result = ParseUtil.decodeJSON(OpenSDK.getInstance().sendCommand(cmd), RespBooleanResult.class);
        return result.getResult();
    }

    @Override
    @Deprecated
    public boolean isForceChoice() {
        // Sends the same command as isForceSourceEnabled and returns the same value.
        CmdIsForceSourceEnabled cmd = new CmdIsForceSourceEnabled();
        RespBooleanResult result = ParseUtil.decodeJSON(OpenSDK.getInstance().sendCommand(cmd), RespBooleanResult.class);
        return result.getResult();
    }

    @Override
    public boolean isForceSourceEnabled() {
        CmdIsForceSourceEnabled cmd = new CmdIsForceSourceEnabled();
        RespBooleanResult result = ParseUtil.decodeJSON(OpenSDK.getInstance().sendCommand(cmd), RespBooleanResult.class);
        return result.getResult();
    }

    @Override
    @Deprecated
    public void requestSignalSources() {
        // Runs getSignalSources directly on the calling thread and hands its result, possibly
        // null, to the listener.
        if (null != mListener) {
            mListener.onSignalChecked(getSignalSources());
        }
    }

    @Override
    public void saveAlias(List<SDKSourceModel> sdkSourceModelList) {
        // Sends the whole list in one command and stores nothing locally.
        CmdSaveAlias cmd = new CmdSaveAlias(sdkSourceModelList);
        OpenSDK.getInstance().sendCommand(cmd);
    }

    @Override
    public void setAllowSourceAlias(boolean allow) {
        CmdSetAllowSourceAlias cmd = new CmdSetAllowSourceAlias(allow);
        OpenSDK.getInstance().sendCommand(cmd);
    }

    @Override
    @Deprecated
    public void setForcePowerChannel(String name) {
        // Null or empty names are ignored; otherwise the name is looked up with
        // SDKSourceItem.valueOf, and the force source is set only when a non-null item comes back.
        if (!TextUtils.isEmpty(name)) {
            SDKSourceItem targetSourceItem = SDKSourceItem.valueOf(name);
            if (targetSourceItem != null) {
                setForceSource(targetSourceItem);
            }
        }
    }

    @Override
    public void setForceSource(SDKSourceItem sdkSourceItem) {
        CmdSetForceSource cmd = new CmdSetForceSource(sdkSourceItem);
        OpenSDK.getInstance().sendCommand(cmd);
    }

    @Override
    @Deprecated
    public void setPowerChannelWithLast() {
        // Deprecated; its whole effect is to clear the force source.
        disableForceSource();
    }
}
