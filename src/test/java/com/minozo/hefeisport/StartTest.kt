package com.minozo.hefeisport

import com.minozo.hefeisport.module.WelcomeActivity
import com.minozo.hefeisport.module.common.MainActivity
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun launcherOpensMainScreen() {
        grantPermissions()
        open(WelcomeActivity::class.java)
        val main = next(MainActivity::class.java)
        waitUntil { texts(main.window.decorView).isNotEmpty() }
        println(texts(main.window.decorView))
    }
}
