/*
 * Shows a single login button that opens LoginActivity, with no other state or logic.
 */
package com.tordavel.app.ui.main

import android.content.Intent
import com.tordavel.app.R
import com.tordavel.app.base.BaseFragment
import com.tordavel.app.ui.sign.LoginActivity
import kotlinx.android.synthetic.main.fragment_to_login.*

class ToLoginFragment : BaseFragment() {

    override fun layout(): Int {
        return R.layout.fragment_to_login
    }

    override fun pageName(): String {
        return javaClass.simpleName
    }

    override fun initData() {
        // Each tap starts a new LoginActivity; this fragment does not wait for any result from it.
        btnLogin.setOnClickListener {
            startActivity(Intent(activity, LoginActivity::class.java))
        }
    }
}
