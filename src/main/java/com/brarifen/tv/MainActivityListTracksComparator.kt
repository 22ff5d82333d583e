package com.brarifen.tv

// Orders track choices by video height, highest first.
class MainActivityListTracksComparator : Comparator<MainActivity.TrackChoice> {
    /**
     * Equal heights compare as 0, so their order depends on the sort.
     */
    override fun compare(o1: MainActivity.TrackChoice, o2: MainActivity.TrackChoice): Int = compareValues(o2.group.getTrackFormat(o2.index).height, o1.group.getTrackFormat(o1.index).height)
}
