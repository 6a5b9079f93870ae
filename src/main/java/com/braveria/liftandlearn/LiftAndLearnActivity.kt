package com.braveria.liftandlearn

import android.os.Bundle
import com.braveria.liftandlearn.databinding.ActivityLiftandlearnBinding
import dagger.hilt.android.AndroidEntryPoint

/**
 * The Lift & Learn screen: shows its layout.
 */
@AndroidEntryPoint
class LiftAndLearnActivity : Hilt_LiftAndLearnActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityLiftandlearnBinding.inflate(layoutInflater).root)
    }
}
