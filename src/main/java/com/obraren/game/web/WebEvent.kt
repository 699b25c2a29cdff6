package com.obraren.game.web

import org.json.JSONObject

/**
 * Posted on EventBus: 10000 when the home game has loaded, 10001 when the game asks for a
 * notification (json holds its title and content).
 */
data class WebEvent(val code: Int, val json: JSONObject? = null)
