package com.quarilor.spirityogaandroid

/**
 * Private to this file, so sibling files can reuse the names.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
