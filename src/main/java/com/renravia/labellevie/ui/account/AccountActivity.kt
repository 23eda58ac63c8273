/*
 * Shows the account screen with a toolbar whose up arrow goes through Navigator.back, the same as
 * the system back button. After the layout is set, any extras the activity was started with are
 * passed to Navigator.navigateTo. setup is called on every resume, not only on first creation.
 */
package com.renravia.labellevie.ui.account

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.renravia.labellevie.R
import com.renravia.labellevie.ViewIds
import com.renravia.labellevie.ui.BaseActivity
import com.renravia.labellevie.ui.Navigator
import com.renravia.labellevie.ui.Screen
import timber.log.Timber

class AccountActivity: BaseActivity() {

    override fun onBackPressed() {
        Navigator.back(this)
    }

    override fun createScreen() = Screen.AccountScreen()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("====> onCreate")
        setContentView(R.layout.activity_account)
        // The toolbar must be found in activity_account before it can become the action bar that
        // shows the up arrow.
        val toolbar = getCachedView(ViewIds.toolbar) as Toolbar?
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        intent.extras?.let {
            Navigator.navigateTo(this, it)
        }
    }

    override fun onResume() {
        super.onResume()
        setup()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * Creates the map on first use and remembers each findViewById result by id. A null lookup is
     * stored too, but it reads back as null, so that id is searched again on the next call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]

        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }

        return view
    }
}
