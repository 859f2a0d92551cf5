package com.ixveza.teosmobile.ui.mirroring

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

/** The displays dropdown; with NothingSelectedSpinnerAdapter it starts on no display. */
class NoDefaultSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Spinner(context, attrs)
