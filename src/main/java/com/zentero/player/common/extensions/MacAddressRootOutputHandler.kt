/*
 * Stores trimmed root command output as a MAC address in shared view-model fields, choosing the
 * field by the exact command text.
 */
package com.zentero.player.common.extensions

import com.zentero.player.presentation.MainViewModel

internal class MacAddressRootOutputHandler(private val command: String) : Function1<String, Unit> {
    override fun invoke(output: String) {
        // Only this exact eth0 command fills the Ethernet field; any other command fills the
        // general one. Each write is skipped when the output equals the other field.
        if (command == "busybox ifconfig -a | grep eth0 | grep -o -E '([[:xdigit:]]{1,2}:){5}[[:xdigit:]]{1,2}'") {
            if (output.trim() != MainViewModel.MAC_ADDRESS) {
                MainViewModel.ETH_MAC_ADDRESS = output.trim()
            }
        } else {
            if (output.trim() != MainViewModel.ETH_MAC_ADDRESS) {
                MainViewModel.MAC_ADDRESS = output.trim()
            }
        }
    }

}
