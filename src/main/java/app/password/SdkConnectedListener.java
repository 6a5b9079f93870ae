/*
 * Forwards the SDK's connected callback to the static MainActivity.handleSdkConnected; it holds no
 * state.
 */
package app.password;

import com.zentero.player.presentation.MainActivity;
import com.renvivex.sdk.interfaces.OnSdkConnected;

public final class SdkConnectedListener implements OnSdkConnected {
    @Override
    public final void onSdkConnected() { MainActivity.handleSdkConnected(); }
}
