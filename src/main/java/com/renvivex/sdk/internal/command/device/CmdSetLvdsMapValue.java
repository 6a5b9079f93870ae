/*
 * Wraps one integer value for a command. The no-argument constructor sets it to zero, and setValue
 * can replace it later.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetLvdsMapValue implements SDKParsable {

  public CmdSetLvdsMapValue(){
    mValue=0;
  }

  public CmdSetLvdsMapValue(int value){
    mValue = value;
  }

  public void setValue(int value) {
    this.mValue = value;
  }

  public int getValue() {
    return mValue;
  }

  private int mValue;

}
