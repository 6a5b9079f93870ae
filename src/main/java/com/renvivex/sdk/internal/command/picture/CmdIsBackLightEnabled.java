/*
 * An SDKParsable with no fields, so it carries no data of its own.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdIsBackLightEnabled implements SDKParsable {
}
