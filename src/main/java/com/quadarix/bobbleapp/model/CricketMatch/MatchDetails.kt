/*
 * Holds a cricket match's time and venue as mutable strings.
 */
package com.quadarix.bobbleapp.model.CricketMatch

data class MatchDetails (
    var matchTime: String,
    var matchVenue: String
)
