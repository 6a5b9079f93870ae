package com.zentero.player

import android.view.View
import com.zentero.player.databinding.FragmentSetupBinding
import com.zentero.player.presentation.setup.SetupFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    private val host = AppHost().apply { grantPermissions() }

    @After
    fun end() = host.close()

    private fun shownActivationCode(host: AppHost): String? {
        val setup = host.currentScreen() as? SetupFragment ?: return null
        val tv = FragmentSetupBinding.bind(setup.requireView()).screenTagInfoTv
        return tv.text.toString().takeIf { tv.visibility == View.VISIBLE && it.isNotEmpty() }
    }

    private fun startAndReadCode(host: AppHost): String {
        host.launch()
        assertTrue("setup screen with an activation code", host.runFor(20_000) { shownActivationCode(host) != null })
        return shownActivationCode(host)!!
    }

    @Test
    fun startsAtTheSetupScreenShowingAnActivationCode() {
        val code = startAndReadCode(host)
        assertTrue(code, code.matches(Regex("[A-Z0-9]{6}")))
    }

    @Test
    fun screenTagSurvivesARestart() {
        val first = startAndReadCode(host)
        host.stop()
        assertEquals(first, startAndReadCode(host))
    }
}
