/*
 * Creates the main activity's view binding by inflating ActivityMainBinding with the activity's
 * own layout inflater. The result is returned as a general ViewBinding, and each call inflates a
 * new one.
 */
package com.zentero.player.presentation

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.zentero.player.databinding.ActivityMainBinding

internal class ActivityMainBindingFactory(private val activity: AppCompatActivity) : () -> ViewBinding {
    override fun invoke(): ViewBinding {
        val layoutInflater: LayoutInflater = activity.layoutInflater
        return ActivityMainBinding.inflate(layoutInflater)
    }
}
