/*
 * Shows LogEntity records as notification rows in a RecyclerView. Lists given to the adapter are
 * compared by NotificationsDiff, so only changed rows are redrawn. For each row,
 * onCreateViewHolder inflates an ItemNotificationBinding and onBindViewHolder hands the entry to
 * NotificationsVH.bind. bind fills in the time and a bell icon, then picks a message from the log
 * type and event code.
 */
package com.zentero.player.presentation.maintenance.notification

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zentero.player.R
import com.zentero.player.databinding.ItemNotificationBinding
import com.zentero.player.domain.entity.LogEntity
import com.zentero.player.domain.entity.LogType

/**
 * ListAdapter holds the current list and works out updates from the lists it is given, so the
 * adapter keeps no list of its own.
 */
class NotificationsAdapter : ListAdapter<LogEntity, NotificationsAdapter.NotificationsVH>(NotificationsDiff) {

    /**
     * Rows are reused, so bind sets the time, icon and message again on each call for the listed
     * log types, and no value from an earlier entry stays on screen.
     */
    inner class NotificationsVH(private val binding: ItemNotificationBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: LogEntity) {
            binding.apply {
                notificationDateTv.text = item.time
                // Known event codes map to localized messages; any other code shows the raw record
                when (item.logType) {
                    // In this group some codes read differently than in the error group. For
                    // example, 3000 gives ll_connect_message here but ll_disconnect_message there,
                    // and 4000 gives a success rather than a lost-connection text.
                    LogType.INFO, LogType.NOTICE, LogType.DEBUG, LogType.REPORTABLE -> {
                        notificationIcon.setImageDrawable(
                            AppCompatResources.getDrawable(
                                itemView.context,
                                R.drawable.ic_notification_bell
                            )
                        )
                        // Example: an INFO entry with eventCode 5000 shows
                        // network_connect_message, while the same type with eventCode 1000 falls
                        // to else and shows item.record, since 1000 is only known in the error
                        // group.
                        notificationMessageTv.text = when (item.eventCode) {
                            2000 -> {
                                itemView.context.getString(R.string.mqtt_connect_message)
                            }
                            2001 -> {
                                itemView.context.getString(R.string.mqtt_error_message)
                            }
                            3000 -> {
                                itemView.context.getString(R.string.ll_connect_message)
                            }
                            4000 -> {
                                itemView.context.getString(R.string.video_wall_connection_success)
                            }
                            5000 -> {
                                itemView.context.getString(R.string.network_connect_message)
                            }
                            5001 -> {
                                itemView.context.getString(R.string.network_error_message)
                            }
                            7000 -> {
                                itemView.context.getString(R.string.update_program_message)
                            }
                            else -> {
                                item.record
                            }
                        }
                    }

                    // Codes 1000, 1200 and 6000 are only known in this group, while 2000 and 5000
                    // fall to item.record here.
                    LogType.ERROR, LogType.WARN, LogType.EMERGENCY, LogType.CRITICAL -> {
                        notificationIcon.setImageDrawable(
                            AppCompatResources.getDrawable(
                                itemView.context,
                                R.drawable.ic_notification_bell
                            )
                        )
                        notificationMessageTv.text = when (item.eventCode) {
                            1000 -> {
                                itemView.context.getString(R.string.item_cannot_player)
                            }
                            1200 -> {
                                itemView.context.getString(R.string.item_not_support_player)
                            }
                            2001 -> {
                                itemView.context.getString(R.string.mqtt_error_message)
                            }
                            3000 -> {
                                itemView.context.getString(R.string.ll_disconnect_message)
                            }
                            4000 -> {
                                itemView.context.getString(R.string.video_wall_connection_lost)
                            }
                            5001 -> {
                                itemView.context.getString(R.string.network_error_message)
                            }
                            6000 -> {
                                itemView.context.getString(R.string.json_error_message)
                            }
                            7000 -> {
                                itemView.context.getString(R.string.update_program_message)
                            }
                            else -> {
                                item.record
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationsVH {
        // The parent is passed so the root layout params from the row XML are used, and
        // attachToParent is false because RecyclerView adds the row itself.
        val binding = ItemNotificationBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return NotificationsVH(binding)
    }

    override fun onBindViewHolder(holder: NotificationsVH, position: Int) {
        // getItem reads from the list that ListAdapter holds at the time of binding.
        val item = getItem(position)
        holder.bind(item)
    }


    /**
     * Rows are matched by key first, and only matched pairs have their contents compared, so an
     * entry whose fields changed is rebound in place rather than removed and added again.
     */
    object NotificationsDiff : DiffUtil.ItemCallback<LogEntity>() {
        override fun areContentsTheSame(oldItem: LogEntity, newItem: LogEntity): Boolean {
            // Uses LogEntity's equals, so any field it compares, such as time, record or
            // eventCode, triggers a rebind when it changes.
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: LogEntity, newItem: LogEntity): Boolean {
            // Two entries with the same key count as one row, even if their other fields differ.
            return oldItem.key == newItem.key
        }
    }
}
