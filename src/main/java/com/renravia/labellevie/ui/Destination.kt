package com.renravia.labellevie.ui

/** The sections the legacy navigation keeps a path for. */
enum class Destination { SHIPPING }
