/*
 * Switches touch input and the on-screen display flag, and manages no-touch areas registered per
 * widget. Adding an area sends the widget id and rectangle and keeps the area id decoded from the
 * reply in mWidgetIdAreaIdMap. Removal later looks that id up, so a widget's area can be removed
 * only through the same instance that added it. Removing all areas clears the map after the
 * command is sent.
 */
package com.renvivex.sdk;

import android.graphics.Rect;

import com.renvivex.sdk.internal.command.touch.CmdAddOrUpdateNoTouchArea;
import com.renvivex.sdk.internal.command.touch.CmdGetTouchPoint;
import com.renvivex.sdk.internal.command.touch.CmdGetTouchStatus;
import com.renvivex.sdk.internal.command.touch.CmdIsOsdOn;
import com.renvivex.sdk.internal.command.touch.CmdRemoveAllNoTouchAreaAndOsd;
import com.renvivex.sdk.internal.command.touch.CmdRemoveNoTouchArea;
import com.renvivex.sdk.internal.command.touch.CmdSetOsdStatus;
import com.renvivex.sdk.internal.command.touch.CmdSetTouchStatus;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.util.ParseUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SDKTouchHelper {

    public static final SDKTouchHelper I = new SDKTouchHelper();

    /**
     * 不触摸区域列表
     */
    private ConcurrentMap<Integer, Integer> mWidgetIdAreaIdMap = new ConcurrentHashMap<>();

    @Deprecated
    public SDKTouchHelper() {
        // do nothing
    }

    public void addOrUpdateNoTouchArea(int widgetID, Rect rectForTouch) {
        // Defaults needReport to true.
        addOrUpdateNoTouchArea(widgetID, rectForTouch, true);
    }

    public int getTouchPoint() {
        CmdGetTouchPoint cmd = new CmdGetTouchPoint();
        return ParseUtil.decodeIntResponse(OpenSDK.getInstance().sendCommand(cmd));
    }

    public boolean isOsdOn() {
        CmdIsOsdOn cmd = new CmdIsOsdOn();
        return ParseUtil.decodeBooleanResponse(OpenSDK.getInstance().sendCommand(cmd));
    }

    public boolean isTouchEnable() {
        CmdGetTouchStatus cmd = new CmdGetTouchStatus();
        RespBooleanResult result = ParseUtil.decodeJSON(OpenSDK.getInstance().sendCommand(cmd), RespBooleanResult.class);
        return result.getResult();
    }

    public void postOsdStatus(boolean osdOn) {
        // Sends the flag only; isOsdOn reads it back with a separate command.
        CmdSetOsdStatus cmd = new CmdSetOsdStatus(osdOn);
        OpenSDK.getInstance().sendCommand(cmd);
    }

    public void removeAllNoTouchAreaAndOsd() {
        CmdRemoveAllNoTouchAreaAndOsd cmd = new CmdRemoveAllNoTouchAreaAndOsd();
        OpenSDK.getInstance().sendCommand(cmd);
        // The map is cleared whatever the reply says, since the response is not inspected.
        mWidgetIdAreaIdMap.clear();
    }

    public void removeNoTouchArea(int widgetID) {
        // Widgets with no recorded area are ignored and no command is sent. Example: after area 3
        // was stored for widget 7, removeNoTouchArea(7) sends CmdRemoveNoTouchArea(3) and then
        // drops the entry.
        Integer areaID = mWidgetIdAreaIdMap.get(widgetID);
        if (areaID == null) {
            return;
        }

        CmdRemoveNoTouchArea cmd = new CmdRemoveNoTouchArea(areaID);
        OpenSDK.getInstance().sendCommand(cmd);

        mWidgetIdAreaIdMap.remove(widgetID);
    }

    public void setTouchStatus(boolean enabled) {
        CmdSetTouchStatus cmd = new CmdSetTouchStatus(enabled);
        OpenSDK.getInstance().sendCommand(cmd);
    }

    public void addOrUpdateNoTouchArea(int widgetID, Rect rectForTouch, boolean needReport) {
        CmdAddOrUpdateNoTouchArea cmd = new CmdAddOrUpdateNoTouchArea(widgetID, rectForTouch, needReport);
        SDKResponse response = OpenSDK.getInstance().sendCommand(cmd);
        // A negative id leaves the map unchanged, so an earlier area id for the same widget stays
        // recorded; any non-negative id, including 0, replaces it.
        int areaID = ParseUtil.decodeIntResponse(response);
        if (areaID < 0) {
            return;
        }

        mWidgetIdAreaIdMap.put(widgetID, areaID);
    }
}
