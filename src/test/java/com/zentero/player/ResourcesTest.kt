package com.zentero.player

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import com.zentero.player.databinding.DialogChangePasswordBinding
import com.zentero.player.databinding.FragmentConfigurationBinding
import com.zentero.player.databinding.FragmentMaintenanceBinding
import com.zentero.player.databinding.FragmentPlaylistBinding
import com.zentero.player.databinding.FragmentSettingsBinding
import com.zentero.player.databinding.FragmentSetupBinding
import com.zentero.player.databinding.ItemFolderBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Octopus)
    private val inflater = LayoutInflater.from(context)

    private fun inflate(layout: Int) = inflater.inflate(layout, null)

    @Test
    fun bindingsFindEveryViewTheirLayoutsHold() {
        assertNotNull(FragmentSetupBinding.bind(inflate(R.layout.fragment_setup)).screenTagInfoTv)
        assertNotNull(FragmentSettingsBinding.bind(inflate(R.layout.fragment_settings)).activateActivationCodeButton)
        assertNotNull(FragmentConfigurationBinding.bind(inflate(R.layout.fragment_configuration)).root)
        assertNotNull(FragmentMaintenanceBinding.bind(inflate(R.layout.fragment_maintenance)).root)
        assertNotNull(FragmentPlaylistBinding.bind(inflate(R.layout.fragment_playlist)).root)
        assertNotNull(ItemFolderBinding.bind(inflate(R.layout.item_folder)).root)
        assertNotNull(DialogChangePasswordBinding.inflate(inflater).root)
    }

    @Test
    fun navigationGraphsAndPinnedIdsResolve() {
        for (graph in listOf(R.navigation.app_navigation, R.navigation.app_navigation_2)) {
            val parser = context.resources.getXml(graph)
            while (parser.next() != org.xmlpull.v1.XmlPullParser.START_TAG) Unit
            assertEquals("navigation", parser.name)
        }
        assertEquals(0x7f0b0065, R.id.appModeTv)
        assertEquals("appModeTv", context.resources.getResourceEntryName(0x7f0b0065))
    }
}
